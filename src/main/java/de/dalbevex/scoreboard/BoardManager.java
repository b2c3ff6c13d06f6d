package de.dalbevex.scoreboard;

import de.dalbevex.EconomyManager;
import de.dalbevex.EconomyPlugin;
import de.dalbevex.util.Lang;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;

/** Sidebar with the player's balance and the top players, in the player's language. */
public class BoardManager {

    private final EconomyPlugin plugin;

    public BoardManager(EconomyPlugin plugin) {
        this.plugin = plugin;
    }

    /** Shows nothing when scoreboard.enabled is false or the player turned the board off. */
    public void updateScoreboard(Player player) {
        EconomyManager eco = plugin.getEconomyManager();
        if (!eco.isScoreboardEnabled() || eco.isScoreboardOff(player.getUniqueId())) return;
        Lang lang = plugin.getLang();

        // Sidebar lines top to bottom; each entry must be unique, so the ranks stay in the lines.
        List<String> lines = new ArrayList<>();
        lines.add(lang.get(player, "board.balance", EconomyManager.fmt(eco.getBalance(player.getUniqueId()))));
        lines.add(" ");
        lines.add(lang.get(player, "board.top"));
        int rank = 1;
        for (Map.Entry<UUID, Double> entry : eco.getTopPlayers(eco.getTopCount())) {
            lines.add(lang.get(player, "board.top_entry", rank++, eco.getName(entry.getKey()), EconomyManager.fmt(entry.getValue())));
        }

        Scoreboard board = Bukkit.getScoreboardManager().getNewScoreboard();
        Objective objective = board.registerNewObjective("economy", "dummy", Lang.color(lang.get(player, "board.title")));
        objective.setDisplaySlot(DisplaySlot.SIDEBAR);
        for (int i = 0; i < lines.size(); i++) {
            String entry = LegacyComponentSerializer.legacySection().serialize(Lang.color(lines.get(i)));
            objective.getScore(entry).setScore(lines.size() - i);
        }
        player.setScoreboard(board);
    }

    public void removeScoreboard(Player player) {
        player.setScoreboard(Bukkit.getScoreboardManager().getMainScoreboard());
    }
}
