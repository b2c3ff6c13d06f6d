/*
 * Keeps the economy's accounts in an SQLite file in the plug-in's data folder. The constructor
 * opens the connection and creates the accounts table if it is missing. loadAll copies each row
 * into the EconomyManager's live maps, and saveAll writes those maps back as one batched
 * transaction. Failing to open throws and stops the plug-in; load, save and close failures are
 * only logged. The plug-in's onDisable calls saveAll before close, since the connection is
 * unusable afterwards.
 */
package de.dalbevex.database;

import de.dalbevex.EconomyManager;
import de.dalbevex.EconomyPlugin;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;
import java.util.UUID;

/**
 * SQLite file economy.db in the plug-in's data folder: one row per account with balance, name,
 * chosen language and scoreboard choice. The history (logs) stays in memory only.
 */
public class Database {

    private final EconomyPlugin plugin;
    private final Connection connection;

    public Database(EconomyPlugin plugin) {
        this.plugin = plugin;
        // The SQLite driver creates economy.db but not its folder, so the folder must exist first
        // on a fresh server; the boolean result is not needed.
        plugin.getDataFolder().mkdirs();
        try {
            connection = DriverManager.getConnection("jdbc:sqlite:" + new File(plugin.getDataFolder(), "economy.db"));
            try (Statement st = connection.createStatement()) {
                st.executeUpdate("CREATE TABLE IF NOT EXISTS accounts (uuid TEXT PRIMARY KEY, balance REAL NOT NULL,"
                        + " name TEXT, language TEXT, scoreboard_off INTEGER NOT NULL DEFAULT 0)");
            }
        } catch (SQLException e) {
            // Rethrown unchecked so onEnable aborts; the plug-in's database field then stays null,
            // which onDisable checks for.
            throw new IllegalStateException("Could not open the database", e);
        }
    }

    /** Fills the live maps of the economy with every saved account. */
    public void loadAll(EconomyManager economy) {
        try (Statement st = connection.createStatement();
             ResultSet rs = st.executeQuery("SELECT uuid, balance, name, language, scoreboard_off FROM accounts")) {
            while (rs.next()) {
                UUID uuid = UUID.fromString(rs.getString("uuid"));
                economy.getBalances().put(uuid, rs.getDouble("balance"));
                // Null columns are skipped, so a missing name or language stays absent from the
                // maps instead of being stored as a null value.
                if (rs.getString("name") != null) economy.getPlayerNames().put(uuid, rs.getString("name"));
                if (rs.getString("language") != null) economy.getLanguages().put(uuid, rs.getString("language"));
                // The INTEGER column holds 0 or 1, and getBoolean maps it to false or true.
                economy.getScoreboardOff().put(uuid, rs.getBoolean("scoreboard_off"));
            }
        } catch (SQLException e) {
            plugin.getLogger().severe("Could not load the accounts: " + e.getMessage());
        }
    }

    /** Writes every account of the economy, in one transaction. */
    public void saveAll(EconomyManager economy) {
        // INSERT OR REPLACE works on the uuid primary key: an existing row is overwritten and a
        // new account gets a new row. Rows whose uuid is not in the balances map are left as they
        // are.
        try (PreparedStatement ps = connection.prepareStatement("INSERT OR REPLACE INTO accounts"
                + " (uuid, balance, name, language, scoreboard_off) VALUES (?, ?, ?, ?, ?)")) {
            // With autocommit off, every batched row lands in the single commit below instead of
            // one transaction per row.
            connection.setAutoCommit(false);
            // Only accounts with a balance are written; a missing name or language goes in as
            // NULL.
            for (Map.Entry<UUID, Double> account : economy.getBalances().entrySet()) {
                UUID uuid = account.getKey();
                ps.setString(1, uuid.toString());
                ps.setDouble(2, account.getValue());
                ps.setString(3, economy.getPlayerNames().get(uuid));
                ps.setString(4, economy.getLanguages().get(uuid));
                ps.setBoolean(5, economy.isScoreboardOff(uuid));
                ps.addBatch();
            }
            ps.executeBatch();
            connection.commit();
        } catch (SQLException e) {
            plugin.getLogger().severe("Could not save the accounts: " + e.getMessage());
        }
    }

    public void close() {
        try {
            connection.close();
        } catch (SQLException e) {
            plugin.getLogger().warning("Could not close the database: " + e.getMessage());
        }
    }
}
