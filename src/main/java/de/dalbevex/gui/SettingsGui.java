/*
 * Shows a 27-slot settings menu with two language buttons, a scoreboard toggle and a close button,
 * each drawn from the player's stored choices in EconomyManager. open builds the inventory,
 * registers it per player in a static map and opens it. handleClick applies a click to the stored
 * settings and then runs populate again on the same inventory, so the buttons show the new state
 * without reopening. isSettingsGui lets callers recognise the registered inventory, and close
 * drops the registration.
 */
package de.dalbevex.gui;

import de.dalbevex.EconomyPlugin;
import de.dalbevex.util.Lang;

import java.util.HashMap;
import java.util.List;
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

/** Settings menu: language selection and scoreboard toggle. */
public class SettingsGui {

    private static final int SIZE = 27;
    private static final Map<UUID, Inventory> openGuis = new HashMap<>();

    public static void open(EconomyPlugin plugin, Player player) {
        String title = plugin.getLang().get(player, "settings.title");
        Inventory inv = Bukkit.createInventory(null, SIZE, LegacyComponentSerializer.legacyAmpersand().deserialize(title));
        populate(plugin, player, inv);
        openGuis.put(player.getUniqueId(), inv);
        player.openInventory(inv);
    }

    /**
     * Rebuilds everything from scratch: clears, covers all 27 slots with filler, then places
     * buttons at 10, 12, 14 and 16, the slot numbers handleClick switches on.
     */
    private static void populate(EconomyPlugin plugin, Player player, Inventory inv) {
        inv.clear();
        ItemStack filler = make(Material.GRAY_STAINED_GLASS_PANE, " ");
        for (int i = 0; i < SIZE; i++) inv.setItem(i, filler);

        String currentLang = plugin.getEconomyManager().getLanguage(player.getUniqueId());
        boolean scoreOff = plugin.getEconomyManager().isScoreboardOff(player.getUniqueId());

        // The active language's button is lime wool with green text; the other is white wool with
        // grey text.
        ItemStack de = new ItemStack(currentLang.equals("de") ? Material.LIME_WOOL : Material.WHITE_WOOL);
        ItemMeta deMeta = de.getItemMeta();
        // Each button's name is looked up in its own language ("de" or "en"), not the player's, so
        // each button reads the same whichever language is selected.
        deMeta.displayName(LegacyComponentSerializer.legacyAmpersand().deserialize((currentLang.equals("de") ? "&a" : "&7")
                + plugin.getLang().get("de", "settings.lang_de")));
        // The lore lines are fixed text, one German and one English, not looked up through Lang.
        deMeta.lore(List.of(LegacyComponentSerializer.legacyAmpersand().deserialize(currentLang.equals("de") ? "&aAktuell ausgewaehlt" : "&7Klicken zum Auswaehlen")));
        de.setItemMeta(deMeta);
        inv.setItem(10, de);

        ItemStack en = new ItemStack(currentLang.equals("en") ? Material.LIME_WOOL : Material.WHITE_WOOL);
        ItemMeta enMeta = en.getItemMeta();
        enMeta.displayName(LegacyComponentSerializer.legacyAmpersand().deserialize((currentLang.equals("en") ? "&a" : "&7")
                + plugin.getLang().get("en", "settings.lang_en")));
        enMeta.lore(List.of(LegacyComponentSerializer.legacyAmpersand().deserialize(currentLang.equals("en") ? "&aCurrently selected" : "&7Click to select")));
        en.setItemMeta(enMeta);
        inv.setItem(12, en);

        // A red pane means the scoreboard is currently off and a green pane that it is on; the
        // label key follows the same flag.
        ItemStack score = new ItemStack(scoreOff ? Material.RED_STAINED_GLASS_PANE : Material.GREEN_STAINED_GLASS_PANE);
        ItemMeta scoreMeta = score.getItemMeta();
        String key = scoreOff ? "settings.scoreboard_off" : "settings.scoreboard_on";
        scoreMeta.displayName(LegacyComponentSerializer.legacyAmpersand().deserialize(plugin.getLang().get(player, key)));
        score.setItemMeta(scoreMeta);
        inv.setItem(14, score);

        ItemStack close = new ItemStack(Material.BARRIER);
        ItemMeta closeMeta = close.getItemMeta();
        closeMeta.displayName(LegacyComponentSerializer.legacyAmpersand().deserialize(plugin.getLang().get(player, "gui.close")));
        close.setItemMeta(closeMeta);
        inv.setItem(16, close);
    }

    public static void handleClick(EconomyPlugin plugin, Player player, int slot, Inventory inv) {
        // Cases 10 and 12 must match where populate places the language buttons; moving a button
        // means changing both places.
        switch (slot) {
            case 10 -> {
                // The new language is stored before the confirmation text is looked up for the
                // player.
                plugin.getEconomyManager().setLanguage(player.getUniqueId(), "de");
                player.sendMessage(Lang.color(plugin.getLang().get(player, "settings.saved")));
                player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1f, 1f);
                // The scoreboard is redrawn only for players who have not turned it off, so a
                // language change does not bring a hidden board back.
                if (!plugin.getEconomyManager().isScoreboardOff(player.getUniqueId())) {
                    plugin.getBoardManager().updateScoreboard(player);
                }
                populate(plugin, player, inv);
            }
            case 12 -> {
                plugin.getEconomyManager().setLanguage(player.getUniqueId(), "en");
                player.sendMessage(Lang.color(plugin.getLang().get(player, "settings.saved")));
                player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1f, 1f);
                if (!plugin.getEconomyManager().isScoreboardOff(player.getUniqueId())) {
                    plugin.getBoardManager().updateScoreboard(player);
                }
                populate(plugin, player, inv);
            }
            case 14 -> {
                // off is the value before toggling: if it was false, the board is now turned off
                // and removed; otherwise it is turned back on and redrawn.
                boolean off = plugin.getEconomyManager().isScoreboardOff(player.getUniqueId());
                plugin.getEconomyManager().setScoreboardOff(player.getUniqueId(), !off);
                if (!off) {
                    plugin.getBoardManager().removeScoreboard(player);
                } else {
                    plugin.getBoardManager().updateScoreboard(player);
                }
                player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1f, 1f);
                populate(plugin, player, inv);
            }
            // Only closes the view; the registration stays until close(Player) is called.
            case 16 -> player.closeInventory();
            default -> { /* filler etc. */ }
        }
    }

    public static boolean isSettingsGui(Player player, Inventory inv) {
        // False when the player has nothing registered, since the comparison against null fails.
        return inv.equals(openGuis.get(player.getUniqueId()));
    }

    public static void close(Player player) {
        openGuis.remove(player.getUniqueId());
    }

    private static ItemStack make(Material mat, String name) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(LegacyComponentSerializer.legacyAmpersand().deserialize(name));
        item.setItemMeta(meta);
        return item;
    }
}
