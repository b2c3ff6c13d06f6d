// Stand-in for the Paper server (stubs/): only what the plug-in calls.
package org.bukkit;

import java.util.UUID;
import net.kyori.adventure.text.Component;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;
import standin.Server;
import standin.Slots;

public final class Bukkit {
    private Bukkit() {}

    /**
     * The owner is ignored here, unlike Bukkit, whose inventory keeps it as its holder.
     */
    public static Inventory createInventory(InventoryHolder owner, int size, Component title) { return new Slots(size, title); }
    public static OfflinePlayer getOfflinePlayer(UUID uuid) { return Server.current.offlinePlayer(uuid); }
    public static BukkitScheduler getScheduler() { return Server.current; }
    public static PluginManager getPluginManager() { return Server.current; }
    public static ScoreboardManager getScoreboardManager() { return Server.current; }
}
