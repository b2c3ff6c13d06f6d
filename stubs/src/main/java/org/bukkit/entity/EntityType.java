// Stand-in for the Paper server (stubs/): only what the plug-in calls.
package org.bukkit.entity;

public enum EntityType { CREEPER, SKELETON, ZOMBIE }
