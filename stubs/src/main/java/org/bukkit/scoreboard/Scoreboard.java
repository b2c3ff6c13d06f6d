// Stand-in for the Paper server (stubs/): only what the plug-in calls.
package org.bukkit.scoreboard;

import net.kyori.adventure.text.Component;

public interface Scoreboard {
    Objective registerNewObjective(String name, String criteria, Component displayName);
}
