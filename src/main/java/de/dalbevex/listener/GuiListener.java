package de.dalbevex.listener;

import de.dalbevex.EconomyPlugin;
import de.dalbevex.gui.SellGui;
import de.dalbevex.gui.SettingsGui;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;

/** Hands the clicks and closes of the sell and settings GUIs to SellGui and SettingsGui. */
public class GuiListener implements Listener {

    private final EconomyPlugin plugin;

    public GuiListener(EconomyPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        Inventory inv = event.getView().getTopInventory();
        int slot = event.getRawSlot();
        if (SellGui.isSellGui(player, inv)) {
            // The bottom row (45..53) holds the buttons and takes no items.
            if (slot >= 45 && slot < 54) event.setCancelled(true);
            SellGui.handleClick(plugin, player, slot, inv);
            // One tick later the moved items are in place, so the shown total follows them.
            Bukkit.getScheduler().runTaskLater(plugin, () -> SellGui.buildBar(plugin, player, inv), 1L);
        } else if (SettingsGui.isSettingsGui(player, inv)) {
            event.setCancelled(true);
            SettingsGui.handleClick(plugin, player, slot, inv);
        }
    }

    @EventHandler
    public void onClose(InventoryCloseEvent event) {
        if (!(event.getPlayer() instanceof Player player)) return;
        Inventory inv = event.getInventory();
        if (SellGui.isSellGui(player, inv)) SellGui.onClose(plugin, player, inv);
        else if (SettingsGui.isSettingsGui(player, inv)) SettingsGui.close(player);
    }
}
