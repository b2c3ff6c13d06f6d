/*
 * Builds and drives a 54-slot chest menu in which an admin pages through the accounts, four per
 * page, and changes balances with one click. open renders a page and records the page each admin
 * is viewing in openPages. handleClick turns a slot into page navigation or an action, reading the
 * target account's UUID from the clicked item's lore rather than from its position. handleClose
 * drops the recorded page. The menu is recognised only by its title text, so open, isAdminGui and
 * the listener all depend on GUI_TITLE_STR.
 */
package de.dalbevex.gui;

import de.dalbevex.EconomyManager;
import de.dalbevex.EconomyPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class AdminGui {

    private static final String GUI_TITLE_STR = "§6§lEconomy Admin";
    /**
     * Zero-based page of each admin's open menu; handleClick treats an admin with no entry as
     * being on page 0.
     */
    private static final Map<UUID, Integer> openPages = new HashMap<>();

    /**
     * Serializes the view title back to legacy section-sign text and compares it exactly with
     * GUI_TITLE_STR, the same text open deserializes for the title.
     */
    public static boolean isAdminGui(Component title) {
        return LegacyComponentSerializer.legacySection().serialize(title).equals(GUI_TITLE_STR);
    }

    /**
     * The requested page is clamped into range, so callers may pass page - 1 or page + 1 without
     * bounds checks.
     */
    public static void open(EconomyPlugin plugin, Player admin, int page) {
        List<Map.Entry<UUID, Double>> top = plugin.getEconomyManager().getTopPlayers(Integer.MAX_VALUE);

        int playersPerPage = 4;
        // Ceiling division with a floor of 1: 9 accounts give ceil(2.25) = 3 pages, and an empty
        // list still gives one page. The clamp below then turns -1 into 0, and 5 into 2 when there
        // are 3 pages.
        int totalPages = Math.max(1, (int) Math.ceil(top.size() / (double) playersPerPage));
        page = Math.max(0, Math.min(page, totalPages - 1));

        Inventory inv = Bukkit.createInventory(null, 54,
            LegacyComponentSerializer.legacySection().deserialize(GUI_TITLE_STR));

        ItemStack grayGlass = makeItem(Material.GRAY_STAINED_GLASS_PANE, " ");
        ItemStack goldGlass = makeItem(Material.YELLOW_STAINED_GLASS_PANE, " ");

        // Gold fills the top and bottom rows; gray fills columns 0 and 8 of rows 1-4, leaving
        // columns 1-7 of those rows for player rows. Navigation items set later overwrite
        // bottom-row panes.
        for (int i = 0; i < 9; i++) inv.setItem(i, goldGlass);
        for (int i = 45; i < 54; i++) inv.setItem(i, goldGlass);
        for (int i = 9; i < 45; i += 9) { inv.setItem(i, grayGlass); inv.setItem(i + 8, grayGlass); }

        // Each entry has its head at a base slot and five action slots at offsets 1-5 (from slot
        // 10: 11 give, 12 take, 13 set zero, 14 reset, 15 log). handleClick and handleAction rely
        // on exactly these offsets.
        int[] playerSlots = {10, 19, 28, 37};
        int startIdx = page * playersPerPage;

        for (int i = 0; i < playersPerPage; i++) {
            int entryIdx = startIdx + i;
            // Stops early on the last page and leaves the remaining rows empty; for example, 9
            // accounts show a single row on page 3.
            if (entryIdx >= top.size()) break;

            UUID uid = top.get(entryIdx).getKey();
            double bal = top.get(entryIdx).getValue();
            OfflinePlayer op = Bukkit.getOfflinePlayer(uid);
            // If the player name is unknown, the first 8 characters of the UUID are shown instead.
            String name = op.getName() != null ? op.getName() : uid.toString().substring(0, 8);

            ItemStack skull = new ItemStack(Material.PLAYER_HEAD);
            SkullMeta meta = (SkullMeta) skull.getItemMeta();
            meta.setOwningPlayer(op);
            // The rank is the position in the full list, so the second entry on page 2 shows #6.
            meta.displayName(Component.text("#" + (entryIdx + 1) + " " + name)
                .color(NamedTextColor.YELLOW).decoration(TextDecoration.ITALIC, false));
            List<Component> lore = new ArrayList<>();
            lore.add(Component.text("Guthaben: §a$" + EconomyManager.fmt(bal))
                .decoration(TextDecoration.ITALIC, false));
            lore.add(Component.empty());
            lore.add(Component.text("§a[+] §7Geld geben").decoration(TextDecoration.ITALIC, false));
            lore.add(Component.text("§c[-] §7Geld abziehen").decoration(TextDecoration.ITALIC, false));
            lore.add(Component.text("§e[=] §7Geld setzen").decoration(TextDecoration.ITALIC, false));
            lore.add(Component.text("§4[x] §7Konto loeschen").decoration(TextDecoration.ITALIC, false));
            meta.lore(lore);
            skull.setItemMeta(meta);
            inv.setItem(playerSlots[i], skull);

            inv.setItem(playerSlots[i] + 1, makeActionItem(Material.LIME_DYE,
                "§a+$100  geben", uid));

            inv.setItem(playerSlots[i] + 2, makeActionItem(Material.RED_DYE,
                "§c-$100  abziehen", uid));

            inv.setItem(playerSlots[i] + 3, makeActionItem(Material.GOLD_NUGGET,
                "§eSaldo $0 setzen", uid));

            inv.setItem(playerSlots[i] + 4, makeActionItem(Material.BARRIER,
                "§4Konto loeschen", uid));

            inv.setItem(playerSlots[i] + 5, makeLogItem(uid, plugin));
        }

        if (page > 0) inv.setItem(45, makeItem(Material.ARROW, "§7← Zurueck  (Seite " + page + ")"));
        inv.setItem(49, makeItem(Material.PAPER,
            "§fSeite " + (page + 1) + " / " + totalPages + "  §7(" + top.size() + " Spieler)"));
        if (page < totalPages - 1)
            inv.setItem(53, makeItem(Material.ARROW, "§7Weiter →  (Seite " + (page + 2) + ")"));
        inv.setItem(47, makeItem(Material.OAK_DOOR, "§cSchliessen"));

        admin.openInventory(inv);
        // Stored once the new view is open: opening it closes the old one, and handleClose drops the page.
        openPages.put(admin.getUniqueId(), page);
    }

    public static void handleClick(EconomyPlugin plugin, InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player admin)) return;
        ItemStack clicked = event.getCurrentItem();
        if (clicked == null || clicked.getType() == Material.AIR) return;

        int slot = event.getSlot();

        // Slots 45 and 53 navigate even when they hold only a gold pane; open's clamp then redraws
        // the same page.
        if (slot == 45) { open(plugin, admin, openPages.getOrDefault(admin.getUniqueId(), 0) - 1); return; }
        if (slot == 53) { open(plugin, admin, openPages.getOrDefault(admin.getUniqueId(), 0) + 1); return; }
        if (slot == 47) { admin.closeInventory(); return; }

        int[] playerSlots = {10, 19, 28, 37};
        // Only offsets 1-5 act, so a click on the head at the base slot does nothing.
        for (int base : playerSlots) {
            for (int off = 1; off <= 5; off++) {
                if (slot == base + off) {
                    UUID target = getUUIDFromItem(clicked);
                    if (target == null) return;
                    handleAction(plugin, admin, target, off);
                    // Redraws one tick later, outside the click event, so the changed balance
                    // shows; the page is looked up when the task runs.
                    Bukkit.getScheduler().runTaskLater(plugin, () -> open(plugin, admin, openPages.getOrDefault(admin.getUniqueId(), 0)), 1L);
                    return;
                }
            }
        }
    }

    /**
     * actionOffset is the slot's distance from its row's head: 1 adds 100, 2 removes 100 if the
     * balance allows it, 3 and 4 set the balance to 0, and 5 shows the log to the admin only.
     */
    private static void handleAction(EconomyPlugin plugin, Player admin, UUID target, int actionOffset) {
        EconomyManager eco = plugin.getEconomyManager();
        OfflinePlayer op = Bukkit.getOfflinePlayer(target);
        String name = op.getName() != null ? op.getName() : "???";

        switch (actionOffset) {
            case 1 -> {
                eco.addBalance(target, 100, "Admin-GUI-Give");
                admin.sendMessage(ok("§a+$100 an §e" + name + "§a gegeben."));
                if (op.isOnline()) op.getPlayer().sendMessage(ok("Admin hat dir §a+$100§f gegeben."));
            }
            case 2 -> {
                // removeBalance reports whether the withdrawal happened; on false the admin gets
                // an error and the target is not notified.
                boolean ok = eco.removeBalance(target, 100, "Admin-GUI-Take");
                if (ok) {
                    admin.sendMessage(ok("§c$100 von §e" + name + "§f abgezogen."));
                    if (op.isOnline()) op.getPlayer().sendMessage(ok("Admin hat dir §c-$100§f abgezogen."));
                } else admin.sendMessage(Component.text("§c" + name + " hat nicht genug Geld!"));
            }
            case 3 -> {
                double previous = eco.getBalance(target);
                eco.setBalance(target, 0.0);
                // The logged amount is the negated old balance, so a balance of 250 is logged as
                // -250.
                eco.addLog(target, "Admin-GUI-Set-Zero", -previous);
                admin.sendMessage(ok("Guthaben von §e" + name + "§f auf $0 gesetzt."));
            }
            case 4 -> {
                // Same balance effect as offset 3, but the log amount is 0 and the target is not
                // notified.
                eco.setBalance(target, 0.0);
                eco.addLog(target, "Admin-GUI-Reset", 0);
                admin.sendMessage(ok("Konto von §e" + name + "§f geloescht."));
            }
            case 5 -> {
                List<String> log = eco.getLog(target);
                admin.sendMessage(Component.text("§6§l--- Kontoauszug: " + name + " ---"));
                if (log.isEmpty()) {
                    admin.sendMessage(Component.text("§7Keine Eintraege."));
                } else {
                    log.forEach(e -> admin.sendMessage(Component.text("§7" + e)));
                }
            }
        }
        // Runs after every action, including the read-only log view, so an online target's
        // scoreboard shows the current balance.
        if (op.isOnline()) plugin.getBoardManager().updateScoreboard(op.getPlayer());
    }

    /**
     * Ignores closes of other menus, so only this GUI's pages are forgotten.
     */
    public static void handleClose(InventoryCloseEvent event) {
        if (!(event.getPlayer() instanceof Player p)) return;
        if (!isAdminGui(event.getView().title())) return;
        openPages.remove(p.getUniqueId());
    }

    private static ItemStack makeItem(Material mat, String name) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(LegacyComponentSerializer.legacySection().deserialize(name)
            .decoration(TextDecoration.ITALIC, false));
        item.setItemMeta(meta);
        return item;
    }

    // The target player's UUID is stored in the first lore line
    private static ItemStack makeActionItem(Material mat, String name, UUID uuid) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(LegacyComponentSerializer.legacySection().deserialize(name)
            .decoration(TextDecoration.ITALIC, false));
        meta.lore(List.of(Component.text("§8" + uuid.toString()).decoration(TextDecoration.ITALIC, false)));
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Uses the same dark-gray UUID lore line as the action items, so getUUIDFromItem also finds
     * the target for offset 5.
     */
    private static ItemStack makeLogItem(UUID uuid, EconomyPlugin plugin) {
        ItemStack item = new ItemStack(Material.BOOK);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(Component.text("§7Kontoauszug anzeigen").decoration(TextDecoration.ITALIC, false));
        meta.lore(List.of(Component.text("§8" + uuid.toString()).decoration(TextDecoration.ITALIC, false)));
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Reverses the lore encoding: it serializes the first lore line, strips the §8 code and parses
     * the rest. An item without lore, or with text that is not a UUID, yields null, and
     * handleClick then ignores the click.
     */
    private static UUID getUUIDFromItem(ItemStack item) {
        if (item == null || !item.hasItemMeta()) return null;
        List<Component> lore = item.getItemMeta().lore();
        if (lore == null || lore.isEmpty()) return null;
        String raw = LegacyComponentSerializer.legacySection().serialize(lore.get(0))
            .replace("§8", "").trim();
        try { return UUID.fromString(raw); } catch (IllegalArgumentException e) { return null; }
    }

    private static Component ok(String text) {
        return Component.text("§a[Economy] §f" + text);
    }
}
