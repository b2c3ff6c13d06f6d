/*
 * Forwards inventory events to AdminGui: clicks in a view with the admin menu's title are
 * cancelled before they are handled, and every close is passed on for AdminGui to filter.
 */
package de.dalbevex.listener;

import de.dalbevex.EconomyPlugin;
import de.dalbevex.gui.AdminGui;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;

public class AdminGuiListener implements Listener {

    private final EconomyPlugin plugin;

    public AdminGuiListener(EconomyPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        if (AdminGui.isAdminGui(event.getView().title())) {
            // Cancelling stops items from moving in either inventory of the view.
            event.setCancelled(true);
            AdminGui.handleClick(plugin, event);
        }
    }

    @EventHandler
    public void onClose(InventoryCloseEvent event) {
        AdminGui.handleClose(event);
    }
}
