/*
 * Holds the plugin's economy state in memory: per-player balances, names, languages, scoreboard
 * flags and short transaction logs, plus reward and sell-price tables read from the plugin config.
 * The constructor fills the tables first and then hands itself to the database's loadAll;
 * reloadRewards can rebuild the tables later without touching player data. Balance changes go
 * through setBalance, which clamps and rounds, while addBalance and removeBalance also write a log
 * line. The raw-access getters expose the live player maps, so anything written through them skips
 * the clamping and logging.
 */
package de.dalbevex;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.EntityType;

/**
 * Balances, player names, sell prices etc. – kept in memory and loaded
 * from the database on startup.
 */
public class EconomyManager {

    /**
     * Each player's log keeps at most this many lines; addLog drops the oldest ones beyond it.
     */
    private static final int LOG_LIMIT = 10;
    /**
     * Log timestamps carry day, month, hour and minute but no year.
     */
    private static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("dd.MM HH:mm");

    private final EconomyPlugin plugin;

    /**
     * setBalance stores values rounded to cents; a player with no entry reads as 0.0 in
     * getBalance.
     */
    private final Map<UUID, Double> balances       = new HashMap<>();
    private final Map<UUID, String> playerNames    = new HashMap<>();
    private final Map<UUID, String> languages      = new HashMap<>();
    private final Map<UUID, Boolean> scoreboardOff = new HashMap<>();
    /**
     * Per-player log lines, kept newest first at index 0.
     */
    private final Map<UUID, List<String>> logs     = new HashMap<>();

    // --- reward tables (loaded from config) ---
    private final Map<Material, Double> blockRewards     = new EnumMap<>(Material.class);
    private final Map<Material, Double> harvestRewards   = new EnumMap<>(Material.class);
    private final Map<Material, Double> woodRewards      = new EnumMap<>(Material.class);
    private final Map<EntityType, Double> mobRewards     = new EnumMap<>(EntityType.class);
    private final Map<Material, Double> fishingRewards   = new EnumMap<>(Material.class);
    private final Map<Material, Double> sellPrices       = new EnumMap<>(Material.class);

    /**
     * Order matters: reward tables are loaded from config before the database's loadAll receives
     * this manager.
     */
    public EconomyManager(EconomyPlugin plugin) {
        this.plugin = plugin;
        reloadRewards();
        plugin.getDatabase().loadAll(this);
    }

    /**
     * Clearing first means entries removed from the config disappear on reload instead of keeping
     * their old values.
     */
    public void reloadRewards() {
        blockRewards.clear();
        harvestRewards.clear();
        woodRewards.clear();
        mobRewards.clear();
        fishingRewards.clear();
        sellPrices.clear();

        loadMaterialMap("block_rewards", blockRewards);
        loadMaterialMap("harvest_rewards", harvestRewards);
        loadMaterialMap("wood_rewards", woodRewards);
        loadMaterialMap("fishing_rewards", fishingRewards);
        loadMaterialMap("sell_prices", sellPrices);

        ConfigurationSection mobs = plugin.getConfig().getConfigurationSection("mob_rewards");
        if (mobs != null) {
            for (String key : mobs.getKeys(false)) {
                try {
                    // valueOf needs the exact enum constant name, so a lower-case or misspelled
                    // key throws and is skipped.
                    mobRewards.put(EntityType.valueOf(key), mobs.getDouble(key));
                } catch (IllegalArgumentException ignored) {
                    // unknown entity type – ignore
                }
            }
        }
    }

    /**
     * Fills target from one config section whose keys are Material constant names; a missing
     * section leaves the map empty, and keys that name no Material are skipped.
     */
    private void loadMaterialMap(String path, Map<Material, Double> target) {
        ConfigurationSection section = plugin.getConfig().getConfigurationSection(path);
        if (section == null) return;
        for (String key : section.getKeys(false)) {
            try {
                target.put(Material.valueOf(key), section.getDouble(key));
            } catch (IllegalArgumentException ignored) {
                // unknown material – ignore
            }
        }
    }

    // ------------------------------------------------------------------
    //  Reward tables
    // ------------------------------------------------------------------

    public Double getBlockReward(Material m) { return blockRewards.get(m); }
    /**
     * These lookups, like getBlockReward above, return null rather than zero when the table has no
     * entry, so callers can tell a missing reward from a configured one.
     */
    public Double getHarvestReward(Material m) { return harvestRewards.get(m); }
    public Double getWoodReward(Material m) { return woodRewards.get(m); }
    public Double getMobReward(EntityType t) { return mobRewards.get(t); }
    public Double getFishingReward(Material m) { return fishingRewards.get(m); }

    /**
     * Listed materials use their configured price; any other material falls back to
     * default_sell_price (1.0 if unset), and null comes back only when that default is zero or
     * negative, e.g. default_sell_price: 0 makes unlisted items unsellable.
     */
    public Double getSellPrice(Material material) {
        Double price = sellPrices.get(material);
        if (price != null) return price;
        double fallback = plugin.getConfig().getDouble("default_sell_price", DEFAULT_SELL_PRICE_FALLBACK);
        return fallback > 0 ? fallback : null;
    }

    private static final double DEFAULT_SELL_PRICE_FALLBACK = 1.0;

    /**
     * Read-only view over the live table, so it reflects later reloads.
     */
    public Map<Material, Double> getSellPrices() {
        return Collections.unmodifiableMap(sellPrices);
    }

    // ------------------------------------------------------------------
    //  Settings shortcuts
    // ------------------------------------------------------------------

    public double getStartingBalance() {
        // Settings are read from the config on every call, so a config reload takes effect without
        // rebuilding anything here.
        return plugin.getConfig().getDouble("starting_balance", 100.0);
    }

    public double getMaxBalance() {
        return plugin.getConfig().getDouble("max_balance", 1000000.0);
    }

    public double getPvpTransferRate() {
        return plugin.getConfig().getDouble("pvp.transfer_rate", 0.10);
    }

    public int getPvpCooldown() {
        return plugin.getConfig().getInt("pvp.cooldown_minutes", 10);
    }

    public double getPayConfirmThreshold() {
        return plugin.getConfig().getDouble("pay_confirmation_threshold", 1000.0);
    }

    public boolean isScoreboardEnabled() {
        return plugin.getConfig().getBoolean("scoreboard.enabled", true);
    }

    public int getTopCount() {
        return plugin.getConfig().getInt("scoreboard.top_count", 3);
    }

    // ------------------------------------------------------------------
    //  Players & balances
    // ------------------------------------------------------------------

    public void setName(UUID uuid, String name) { playerNames.put(uuid, name); }
    /**
     * Unknown players read as "???" rather than null.
     */
    public String getName(UUID uuid) { return playerNames.getOrDefault(uuid, "???"); }

    public void setLanguage(UUID uuid, String lang) { languages.put(uuid, lang); }
    /**
     * Players without a stored choice follow the config's language, and "de" if that is unset too.
     */
    public String getLanguage(UUID uuid) {
        return languages.getOrDefault(uuid, plugin.getConfig().getString("language", "de"));
    }

    public void setScoreboardOff(UUID uuid, boolean off) { scoreboardOff.put(uuid, off); }
    public boolean isScoreboardOff(UUID uuid) { return scoreboardOff.getOrDefault(uuid, false); }

    public double getBalance(UUID uuid) {
        return balances.getOrDefault(uuid, 0.0);
    }

    /**
     * Clamps to max_balance only when that is positive, then floors at zero, then rounds to cents:
     * with a max of 1000000, an amount of 1500000 becomes 1000000, -5 becomes 0, and 3.14159
     * becomes 314.159, rounded to 314, giving 3.14.
     */
    public void setBalance(UUID uuid, double amount) {
        double max = getMaxBalance();
        double clamped = max > 0 ? Math.min(amount, max) : amount;
        clamped = Math.max(0.0, clamped);
        balances.put(uuid, Math.round(clamped * 100.0) / 100.0);
    }

    /**
     * The log line records the requested amount, even when setBalance caps the stored result at
     * the maximum.
     */
    public void addBalance(UUID uuid, double amount, String reason) {
        setBalance(uuid, getBalance(uuid) + amount);
        addLog(uuid, reason, amount);
    }

    /** @return true if the balance was sufficient and charged. */
    public boolean removeBalance(UUID uuid, double amount, String reason) {
        // The 0.001 slack lets a charge a fraction of a cent above the balance through: with 10.00
        // and an amount of 10.0005 the check passes and setBalance floors the -0.0005 result to 0.
        double balance = getBalance(uuid);
        if (balance < amount - 0.001) return false;
        setBalance(uuid, balance - amount);
        addLog(uuid, reason, -amount);
        return true;
    }

    /** Stores the player's name and gives the starting balance if the player has none yet. */
    public void initPlayer(UUID uuid, String name) {
        playerNames.put(uuid, name);
        // Only players with no balance entry get the starting balance, so rejoining never resets
        // money; this put skips setBalance, so the start value is stored unclamped and unrounded.
        if (!balances.containsKey(uuid)) {
            balances.put(uuid, getStartingBalance());
            addLog(uuid, "Startguthaben", getStartingBalance());
        }
    }

    // ------------------------------------------------------------------
    //  Logs
    // ------------------------------------------------------------------

    public void addLog(UUID uuid, String reason, double delta) {
        // New lines go to the front and the tail is trimmed, so the list runs newest to oldest and
        // never exceeds LOG_LIMIT; a delta of -2.5 is shown as "-$2,50".
        List<String> log = logs.computeIfAbsent(uuid, k -> new ArrayList<>());
        String sign = delta >= 0 ? "+$" : "-$";
        log.add(0, LocalDateTime.now().format(DT) + "  " + sign + fmt(Math.abs(delta)) + "  " + reason);
        while (log.size() > LOG_LIMIT) log.remove(log.size() - 1);
    }

    public List<String> getLog(UUID uuid) {
        // Unmodifiable view over the live list, or an empty list for players with no log.
        return Collections.unmodifiableList(logs.getOrDefault(uuid, List.of()));
    }

    public List<Map.Entry<UUID, Double>> getTopPlayers(int count) {
        // Sorted by balance, highest first; a negative count means no limit and zero yields an
        // empty list. Ties have no defined order because the source is a HashMap.
        return balances.entrySet().stream()
                .sorted(Map.Entry.<UUID, Double>comparingByValue().reversed())
                .limit(count < 0 ? Long.MAX_VALUE : count)
                .collect(Collectors.toList());
    }

    // ------------------------------------------------------------------
    //  Raw data access
    // ------------------------------------------------------------------

    public Map<UUID, Double> getBalances() { return balances; }
    /**
     * These getters, starting with getBalances above, return the backing maps themselves, so
     * writes by callers change the manager's state directly.
     */
    public Map<UUID, String> getLanguages() { return languages; }
    public Map<UUID, Boolean> getScoreboardOff() { return scoreboardOff; }
    public Map<UUID, String> getPlayerNames() { return playerNames; }

    // ------------------------------------------------------------------
    //  Formatting
    // ------------------------------------------------------------------

    /** Formats a value with a dot as thousands separator and comma as decimal point (1.234,56). */
    public static String fmt(double value) {
        // Swaps the separators of the US-style output, which groups with ',' and uses '.' for
        // decimals: 1234.5 → "1,234.50" → "1.234,50".
        return String.format(Locale.US, "%,.2f", value)
                .replace(',', '#')
                .replace('.', ',')
                .replace('#', '.');
    }
}
