// Stand-in for the Paper server (stubs/): only what the plug-in calls.
package standin;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.kyori.adventure.text.Component;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;

/** A scoreboard whose sidebar objective prints its title and entries, highest score first. */
public class Board implements Scoreboard {
    private final List<Sidebar> objectives = new ArrayList<>();

    private static class Sidebar implements Objective {
        private final Component title;
        private final Map<String, Integer> scores = new HashMap<>();
        private DisplaySlot slot;

        Sidebar(Component title) { this.title = title; }

        @Override public void setDisplaySlot(DisplaySlot slot) { this.slot = slot; }
        @Override public Score getScore(String entry) { return score -> scores.put(entry, score); }
    }

    @Override
    public Objective registerNewObjective(String name, String criteria, Component displayName) {
        // Name and criteria are ignored: a repeated name just adds another objective, where Bukkit
        // throws IllegalArgumentException.
        Sidebar objective = new Sidebar(displayName);
        objectives.add(objective);
        return objective;
    }

    void print(PrintStream out) {
        for (Sidebar objective : objectives) {
            if (objective.slot != DisplaySlot.SIDEBAR) continue;
            out.println("  " + Server.plain(objective.title));
            objective.scores.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
                .forEach(entry -> out.println("  " + Server.plain(entry.getKey())));
        }
    }
}
