/*
 * Runs the whole plug-in on the test server from standin.Server and drives it with console lines:
 * joins, commands, clicks, item moves and show. Each test starts a fresh server in a temporary
 * folder, reads what it prints and checks the EconomyManager's state. start runs before each test
 * and stop after it. accountsSurviveARestart also sends stop itself and calls start again, so a
 * second server opens the same folder and its saved database.
 */
package de.dalbevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Server;

/** The plug-in as the stand-in server loads it (plugin.yml, onEnable), driven by console lines. */
class EconomyTest {

    /**
     * JUnit makes a new empty folder for each test, so no database or config carries over from one
     * test to another.
     */
    @TempDir
    File folder;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;

    @BeforeEach
    void start() throws Exception {
        // The printed output goes into out with autoflush, so run can read it as soon as the lines
        // have been handled.
        server = new Server(getClass().getClassLoader(), folder, new PrintStream(out, true, StandardCharsets.UTF_8));
    }

    @AfterEach
    void stop() {
        server.line("stop");
    }

    private String run(String... lines) {
        // Clearing first means the returned text holds only the output of these lines.
        out.reset();
        for (String line : lines) server.line(line);
        return out.toString(StandardCharsets.UTF_8);
    }

    private EconomyPlugin plugin() { return (EconomyPlugin) server.plugin(); }
    private EconomyManager eco() { return plugin().getEconomyManager(); }

    /** Replaces the plug-in's config.yml; the jar's config still gives the keys it leaves out. */
    private void config(String yaml) throws Exception {
        Files.writeString(new File(plugin().getDataFolder(), "config.yml").toPath(), yaml);
        plugin().reloadConfig();
        // Runs after reloadConfig so the reward and price tables are read from the new file.
        eco().reloadRewards();
    }

    @Test
    void accountsSurviveARestart() throws Exception {
        // Slot 12 of settings switches to English and slot 14 turns the board off. One diamond
        // sells for 50, so the balance goes from 100 to 150 before stop saves it.
        run("join Alice", "Alice /settings", "Alice click 12", "Alice click 14", "Alice close",
            "Alice give DIAMOND 1", "Alice /sell", "Alice put 0 DIAMOND 1", "Alice click 53", "stop");
        start();
        assertEquals(150.0, eco().getBalance(Server.uuid("Alice")));
        assertEquals("en", eco().getLanguage(Server.uuid("Alice")));
        assertTrue(eco().isScoreboardOff(Server.uuid("Alice")));
        // The board is still off after the restart, so the sidebar is empty, and the second join
        // keeps the saved balance.
        assertTrue(run("join Alice", "Alice show").endsWith("Alice's sidebar:\n"));
        assertEquals(150.0, eco().getBalance(Server.uuid("Alice")));
    }

    @Test
    void joiningPlayerGetsStartingBalanceAndSidebar() {
        String shown = run("join Bob", "Bob show");
        assertEquals(100.0, eco().getBalance(Server.uuid("Bob")));
        // The log is newest first and uses the default German texts.
        assertTrue(eco().getLog(Server.uuid("Bob")).get(0).endsWith("+$100,00  Startguthaben"));
        assertTrue(shown.contains("Guthaben: $100,00\n") && shown.contains("1. Bob: $100,00\n"), shown);
    }

    @Test
    void sellGuiShowsTotalAndSellsAll() {
        String shown = run("join Alice", "Alice give DIAMOND 2", "Alice give DIRT 3", "Alice /sell",
            "Alice put 0 DIAMOND 2", "Alice put 1 DIRT 3", "Alice show");
        // 2 diamonds at 50 plus 3 dirt at the default price of 1 give 103, shown at slot 49.
        assertTrue(shown.contains("49: GOLD_NUGGET x1 \"Summe: $103,00\""), shown);
        String sold = run("Alice click 53");
        assertEquals("[Alice] 5 Items fuer $103,00 verkauft.\n[Alice] sound ENTITY_PLAYER_LEVELUP\n", sold);
        assertEquals(203.0, eco().getBalance(Server.uuid("Alice")));
        assertTrue(eco().getLog(Server.uuid("Alice")).get(0).endsWith("+$103,00  Sammelverkauf (GUI)"));
    }

    /**
     * With the default price at 0, dirt cannot be sold.
     */
    @Test
    void sellGuiBottomRowTakesNothingAndClosingGivesItemsBack() throws Exception {
        config("default_sell_price: 0\n");
        String shown = run("join Alice", "Alice give DIRT 3", "Alice give DIAMOND 1", "Alice /sell",
            "Alice put 47 DIRT 1", "Alice put 0 DIRT 2", "Alice put 1 DIAMOND 1", "Alice click 53", "Alice show");
        // The dirt put into slot 47 never leaves the player, because that bottom-row click is
        // cancelled. The two unsold dirt come back too, so slot 0 holds 3 again, while the diamond
        // sells for 50 (100 to 150).
        assertTrue(shown.contains("Alice's inventory:\n  0: DIRT x3\nAlice's sidebar"), shown);
        assertEquals(150.0, eco().getBalance(Server.uuid("Alice")));
        shown = run("Alice put 0 DIRT 3", "Alice /sell", "Alice put 0 DIRT 3", "Alice click 45", "Alice show");
        assertTrue(shown.startsWith("Alice's inventory:\n  0: DIRT x3\n"), shown);
    }

    @Test
    void settingsSwitchLanguageAndScoreboard() {
        String saved = run("join Alice", "Alice /settings", "Alice click 12");
        assertTrue(saved.startsWith("[Alice] Settings saved.\n"), saved);
        assertTrue(run("Alice show").contains("Balance: $100,00"));
        assertTrue(run("Alice click 14", "Alice show").endsWith("Alice's sidebar:\n"));
        assertTrue(run("Alice click 14", "Alice show").contains("Balance: $100,00"));
    }

    @Test
    void adminGivesOnPageTwoAndStaysThere() {
        // Six players including Admin make two admin pages; slot 53 opens the second one.
        run("join Admin", "op Admin", "join P1", "join P2", "join P3", "join P4", "join P5");
        eco().setBalance(Server.uuid("Admin"), 500);
        String shown = run("Admin /ecoadmin", "Admin click 53", "Admin show");
        assertTrue(shown.contains("\"Seite 2 / 2  (6 Spieler)\""), shown);
        // getTopPlayers(-1) is the whole ranking by balance; its fifth entry is the player that
        // slot 11 on page 2 is expected to act on.
        UUID target = eco().getTopPlayers(-1).get(4).getKey();
        String given = run("Admin click 11", "Admin show");
        // 100 plus the 100 given makes 200, and the page stays at 2.
        assertEquals(200.0, eco().getBalance(target));
        assertTrue(given.contains("\"Seite 2 / 2  (6 Spieler)\""), given);
        assertTrue(run("P1 /ecoadmin").contains("[P1] You do not have permission"));
    }

    @Test
    void adminTakeIsRefusedBelowHundred() {
        run("join Admin", "op Admin");
        eco().setBalance(Server.uuid("Admin"), 99.5);
        // Admin is the only player, and taking from a balance of 99.5 is refused without any
        // change.
        assertEquals("[Admin] Admin hat nicht genug Geld!\n", run("Admin /ecoadmin", "Admin click 12"));
        assertEquals(99.5, eco().getBalance(Server.uuid("Admin")));
    }

    @Test
    void rewardTablesComeFromConfigAndReloadDropsRemovedOnes() throws Exception {
        assertEquals(0.5, eco().getBlockReward(Material.COAL_ORE));
        assertEquals(0.2, eco().getHarvestReward(Material.WHEAT));
        assertEquals(0.3, eco().getWoodReward(Material.OAK_LOG));
        assertEquals(1.5, eco().getFishingReward(Material.SALMON));
        assertEquals(2.0, eco().getMobReward(EntityType.ZOMBIE));
        assertEquals(50.0, eco().getSellPrice(Material.DIAMOND));
        // A listed section replaces the jar's section as a whole, so COAL_ORE and ZOMBIE
        // disappear. Unknown names such as NO_SUCH_BLOCK and NO_SUCH_MOB are dropped.
        config("block_rewards:\n  STONE: 1\n  NO_SUCH_BLOCK: 2\nmob_rewards:\n  NO_SUCH_MOB: 1\n");
        assertEquals(1.0, eco().getBlockReward(Material.STONE));
        assertNull(eco().getBlockReward(Material.COAL_ORE));
        assertNull(eco().getMobReward(EntityType.ZOMBIE));
    }

    @Test
    void sellPriceFallsBackToDefaultAndIsNullAtZero() throws Exception {
        // DIRT has no price of its own, so it falls back to the default price of 1.
        assertEquals(1.0, eco().getSellPrice(Material.DIRT));
        config("default_sell_price: 0\n");
        assertNull(eco().getSellPrice(Material.DIRT));
    }

    @Test
    void setBalanceCapsRoundsAndStaysPositive() throws Exception {
        UUID uuid = UUID.randomUUID();
        // Above the 1,000,000 cap the balance is clipped; 7.129 is rounded to 7.13; a negative
        // value becomes 0; max_balance 0 turns the cap off.
        eco().setBalance(uuid, 2_000_000);
        assertEquals(1_000_000.0, eco().getBalance(uuid));
        eco().setBalance(uuid, 7.129);
        assertEquals(7.13, eco().getBalance(uuid));
        eco().setBalance(uuid, -5);
        assertEquals(0.0, eco().getBalance(uuid));
        config("max_balance: 0\n");
        eco().setBalance(uuid, 2_000_000);
        assertEquals(2_000_000.0, eco().getBalance(uuid));
    }

    @Test
    void removeBalanceRefusesShortBalanceWithinTolerance() {
        UUID uuid = UUID.randomUUID();
        eco().setBalance(uuid, 5.0);
        // 5.01 exceeds the balance by 0.01 and is refused. 5.0005 passes within the tolerance, and
        // the result is held at 0.
        assertFalse(eco().removeBalance(uuid, 5.01, "test"));
        assertEquals(5.0, eco().getBalance(uuid));
        assertTrue(eco().removeBalance(uuid, 5.0005, "test"));
        assertEquals(0.0, eco().getBalance(uuid));
    }

    @Test
    void logKeepsTheTenNewest() {
        UUID uuid = UUID.randomUUID();
        // Amounts run from 1 to 12. Newest first, index 0 is entry 12 and index 9 is entry 3, so
        // entries 1 and 2 are dropped.
        for (int i = 1; i <= 12; i++) eco().addLog(uuid, "entry " + i, i);
        List<String> log = eco().getLog(uuid);
        assertEquals(10, log.size());
        assertTrue(log.get(0).endsWith("+$12,00  entry 12") && log.get(9).endsWith("entry 3"));
    }

    @Test
    void topPlayersAreSortedAndLimited() {
        UUID poor = UUID.randomUUID(), rich = UUID.randomUUID(), middle = UUID.randomUUID();
        eco().setBalance(poor, 1);
        eco().setBalance(rich, 3);
        eco().setBalance(middle, 2);
        // The ranking is by descending balance; a limit of -1 gives all players and 0 gives none.
        assertEquals(List.of(rich, middle), eco().getTopPlayers(2).stream().map(e -> e.getKey()).toList());
        assertEquals(3, eco().getTopPlayers(-1).size());
        assertTrue(eco().getTopPlayers(0).isEmpty());
    }

    @Test
    void langFillsPlaceholdersAndReturnsMissingKeys() {
        // {0} and {1} are filled in, while the '&' codes stay in the raw text.
        assertEquals("&aSold 3 items for &e$4,50&a.", plugin().getLang().get("en", "sell.sold_all", 3, "4,50"));
        assertEquals("no.such.key", plugin().getLang().get("en", "no.such.key"));
    }
}
