// Stand-in for the Paper server (stubs/): only what the plug-in calls.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.scoreboard.Scoreboard;

public interface Player extends HumanEntity, OfflinePlayer, CommandSender {
    Location getLocation();
    World getWorld();
    void playSound(Location location, Sound sound, float volume, float pitch);
    void setScoreboard(Scoreboard scoreboard);
}
