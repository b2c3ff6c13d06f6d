/*
 * Runs a 54-slot chest GUI in which a player collects items to sell: slots 0-44 hold items, and
 * the bottom row holds a close button, a live payout total and a sell-all button. A static map
 * ties each player to the inventory of their open GUI; isSellGui checks against it, and onClose or
 * close clears it. buildBar recomputes the total from the current contents and redraws the bottom
 * row, and handleClick reacts to the buttons. onClose and the close button give all collected
 * items back through giveBack.
 */
package de.dalbevex.gui;

import de.dalbevex.EconomyManager;
import de.dalbevex.EconomyPlugin;
import de.dalbevex.util.Lang;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Chest-style sell GUI: the player puts items into the upper slots (0-44),
 * the bottom row shows the payout sum, a close button and a button to sell
 * everything in one go. Items left in the GUI are NEVER sold – only the
 * "sell all" button does that. They are returned on close.
 */
public class SellGui {

    /**
     * Six rows of nine: the first five rows are slots 0-44 for items, and the last row is slots
     * 45-53.
     */
    private static final int SIZE = 54;
    private static final int SLOTS = 45;          // slots 0..44 collect items
    private static final int INFO_SLOT = 49;
    private static final int SELL_ALL_SLOT = 53;
    private static final int CLOSE_SLOT = 45;

    /**
     * One registered GUI per player; a new open replaces the previous entry.
     */
    private static final Map<UUID, Inventory> openGuis = new HashMap<>();

    public static void open(EconomyPlugin plugin, Player player) {
        String title = plugin.getLang().get(player, "gui.sell_title");
        Inventory inv = Bukkit.createInventory(null, SIZE, LegacyComponentSerializer.legacyAmpersand().deserialize(title));
        buildBar(plugin, player, inv);
        // Registered once open: opening it closes a sell GUI still open, which gives its items back.
        player.openInventory(inv);
        openGuis.put(player.getUniqueId(), inv);
    }

    /**
     * The payout counts price times stack size for every filled item slot via getSellPrice, so
     * unlisted materials count at the default sell price. The whole bottom row is first covered
     * with filler panes, then three of its slots are overwritten with the buttons.
     */
    public static void buildBar(EconomyPlugin plugin, Player player, Inventory inv) {
        EconomyManager economy = plugin.getEconomyManager();

        // Calculate current payout.
        double total = 0;
        for (int i = 0; i < SLOTS; i++) {
            ItemStack item = inv.getItem(i);
            if (item == null || item.getType() == Material.AIR) continue;
            Double price = economy.getSellPrice(item.getType());
            if (price != null) total += price * item.getAmount();
        }

        // Fill bottom row.
        ItemStack filler = makeGlass(Material.GRAY_STAINED_GLASS_PANE, " ");
        for (int i = SLOTS; i < SIZE; i++) {
            inv.setItem(i, filler);
        }

        // Close button.
        ItemStack close = new ItemStack(Material.RED_STAINED_GLASS_PANE);
        ItemMeta closeMeta = close.getItemMeta();
        closeMeta.displayName(LegacyComponentSerializer.legacyAmpersand().deserialize(plugin.getLang().get(player, "gui.close")));
        close.setItemMeta(closeMeta);
        inv.setItem(CLOSE_SLOT, close);

        // Info: current sum.
        ItemStack info = new ItemStack(Material.GOLD_NUGGET);
        ItemMeta infoMeta = info.getItemMeta();
        // The total is shown through fmt, so 65.0 reads as "65,00".
        infoMeta.displayName(LegacyComponentSerializer.legacyAmpersand().deserialize(plugin.getLang().get(player, "gui.sell_total", EconomyManager.fmt(total))));
        info.setItemMeta(infoMeta);
        inv.setItem(INFO_SLOT, info);

        // Sell-all button.
        ItemStack sell = new ItemStack(Material.LIME_STAINED_GLASS_PANE);
        ItemMeta sellMeta = sell.getItemMeta();
        sellMeta.displayName(LegacyComponentSerializer.legacyAmpersand().deserialize(plugin.getLang().get(player, "gui.sell_all_btn")));
        sell.setItemMeta(sellMeta);
        inv.setItem(SELL_ALL_SLOT, sell);
    }

    public static void handleClick(EconomyPlugin plugin, Player player, int slot, Inventory inv) {
        // Items are returned and their slots cleared before closing, so a later onClose finds the
        // item slots empty and hands nothing out twice.
        if (slot == CLOSE_SLOT) {
            returnItems(player, inv);
            player.closeInventory();
            return;
        }
        // Any slot above 44 other than sell-all is ignored; item slots 0-44 also end up doing
        // nothing in this method.
        if (slot > SLOTS - 1 && slot != SELL_ALL_SLOT) {
            return; // bottom row except sell-all: protected
        }
        if (slot == SELL_ALL_SLOT) {
            EconomyManager economy = plugin.getEconomyManager();
            double total = 0;
            int count = 0;
            // Every filled item slot is emptied: priced stacks are summed into the payout, and
            // stacks without a price go back to the player. For example, 10 items at 0.5 and 3 at
            // 20 give a total of 65.0 and a count of 13.
            for (int i = 0; i < SLOTS; i++) {
                ItemStack item = inv.getItem(i);
                if (item == null || item.getType() == Material.AIR) continue;
                Double price = economy.getSellPrice(item.getType());
                if (price == null) {
                    // not worth anything -> straight back
                    giveBack(player, item);
                } else {
                    total += price * item.getAmount();
                    count += item.getAmount();
                }
                inv.setItem(i, null);
            }
            // count stays 0 when nothing had a price, so no balance change, message or sound
            // happens; addBalance still caps the new balance at max_balance.
            if (count > 0) {
                economy.addBalance(player.getUniqueId(), total, "Sammelverkauf (GUI)");
                player.sendMessage(Lang.color(plugin.getLang().get(player, "sell.sold_all",
                        count, EconomyManager.fmt(total))));
                player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 0.7f, 1.2f);
                plugin.getBoardManager().updateScoreboard(player);
            }
            // Redraws the bar so the info slot shows the now-empty total.
            buildBar(plugin, player, inv);
        }
    }

    /**
     * Collected items are given back before the registration is dropped.
     */
    public static void onClose(EconomyPlugin plugin, Player player, Inventory inv) {
        returnItems(player, inv);
        openGuis.remove(player.getUniqueId());
    }

    private static void returnItems(Player player, Inventory inv) {
        for (int i = 0; i < SLOTS; i++) {
            ItemStack item = inv.getItem(i);
            if (item == null || item.getType() == Material.AIR) continue;
            giveBack(player, item);
            inv.setItem(i, null);
        }
    }

    private static void giveBack(Player player, ItemStack item) {
        // A copy is offered to the player's inventory; addItem returns whatever did not fit, and
        // each such leftover stack is dropped at the player's location.
        for (ItemStack leftover : player.getInventory().addItem(item.clone()).values()) {
            player.getWorld().dropItemNaturally(player.getLocation(), leftover);
        }
    }

    public static boolean isSellGui(Player player, Inventory inv) {
        // False when the player has no registered GUI, since the comparison against null fails.
        return inv.equals(openGuis.get(player.getUniqueId()));
    }

    /**
     * Drops the registration only; unlike onClose it returns no items.
     */
    public static void close(Player player) {
        openGuis.remove(player.getUniqueId());
    }

    private static ItemStack makeGlass(Material mat, String name) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(LegacyComponentSerializer.legacyAmpersand().deserialize(name));
        item.setItemMeta(meta);
        return item;
    }
}
