// Stand-in for the Paper server (stubs/): only what the plug-in calls.
package org.bukkit.event;

public interface Listener {}
