// Stand-in for the Paper server (stubs/): only what the plug-in calls.
package org.bukkit;

public enum Sound { ENTITY_PLAYER_LEVELUP, UI_BUTTON_CLICK }
