/*
 * On each join, registers the player's account under their UUID and current name, then redraws
 * their sidebar, which reads that account's balance and the ranking.
 */
package de.dalbevex.listener;

import de.dalbevex.EconomyPlugin;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class JoinListener implements Listener {

    private final EconomyPlugin plugin;

    public JoinListener(EconomyPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        // A new player gets the starting balance; the board then shows it.
        Player player = event.getPlayer();
        plugin.getEconomyManager().initPlayer(player.getUniqueId(), player.getName());
        plugin.getBoardManager().updateScoreboard(player);
    }
}
