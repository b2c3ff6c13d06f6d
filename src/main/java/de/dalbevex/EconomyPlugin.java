package de.dalbevex;

import de.dalbevex.database.Database;
import de.dalbevex.gui.AdminGui;
import de.dalbevex.gui.SellGui;
import de.dalbevex.gui.SettingsGui;
import de.dalbevex.listener.AdminGuiListener;
import de.dalbevex.listener.GuiListener;
import de.dalbevex.listener.JoinListener;
import de.dalbevex.scoreboard.BoardManager;
import de.dalbevex.util.Lang;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/** Main class: joins the database, the economy, the texts, the scoreboard and the GUIs to the server. */
public class EconomyPlugin extends JavaPlugin {

    private Database database;
    private EconomyManager economyManager;
    private Lang lang;
    private BoardManager boardManager;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        database = new Database(this);
        economyManager = new EconomyManager(this);
        lang = new Lang(this);
        boardManager = new BoardManager(this);

        Bukkit.getPluginManager().registerEvents(new AdminGuiListener(this), this);
        Bukkit.getPluginManager().registerEvents(new GuiListener(this), this);
        Bukkit.getPluginManager().registerEvents(new JoinListener(this), this);
    }

    @Override
    public void onDisable() {
        // Nothing to save when onEnable failed before the database was open.
        if (database == null) return;
        database.saveAll(economyManager);
        database.close();
    }

    /** The plug-in is the executor of /sell, /settings and /ecoadmin (plugin.yml); the GUIs are for players only. */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) return true;
        switch (command.getName()) {
            case "sell" -> SellGui.open(this, player);
            case "settings" -> SettingsGui.open(this, player);
            case "ecoadmin" -> AdminGui.open(this, player, 0);
            default -> { return false; }
        }
        return true;
    }

    public Database getDatabase() { return database; }
    public EconomyManager getEconomyManager() { return economyManager; }
    public Lang getLang() { return lang; }
    public BoardManager getBoardManager() { return boardManager; }
}
