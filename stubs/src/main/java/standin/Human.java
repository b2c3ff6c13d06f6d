// Stand-in for the Paper server (stubs/): only what the plug-in calls.
package standin;

import java.io.PrintStream;
import java.util.UUID;
import net.kyori.adventure.text.Component;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.scoreboard.Scoreboard;

/** A player who joined once, or, with no name, one the server never saw. What it is sent is printed. */
public class Human implements Player {
    private final Server server;
    private final String name;
    private final UUID uuid;
    final Slots inventory = new Slots(36, null);
    boolean online;
    View view;
    private Board board;

    Human(Server server, String name, UUID uuid) {
        this.server = server;
        this.name = name;
        this.uuid = uuid;
    }

    void say(String text) { server.say(name, text); }

    void show(PrintStream out) {
        if (view != null) {
            out.println(name + " sees " + Server.plain(view.title()) + ":");
            view.top().print(out);
        }
        out.println(name + "'s inventory:");
        inventory.print(out);
        out.println(name + "'s sidebar:");
        board.print(out);
    }

    @Override public UUID getUniqueId() { return uuid; }
    @Override public String getName() { return name; }
    @Override public boolean isOnline() { return online; }
    @Override public Player getPlayer() { return online ? this : null; }
    /**
     * The permission name is ignored and only op status counts, unlike Paper, which checks the
     * named permission.
     */
    @Override public boolean hasPermission(String permission) { return server.isOp(name); }
    @Override public void sendMessage(Component message) { say(Server.plain(message)); }
    @Override public void playSound(Location location, Sound sound, float volume, float pitch) { say("sound " + sound); }
    @Override public Location getLocation() { return new Location(); }
    @Override public PlayerInventory getInventory() { return inventory; }
    @Override public void setScoreboard(Scoreboard scoreboard) { board = (Board) scoreboard; }

    @Override
    public World getWorld() {
        return (location, item) -> {
            say("dropped " + item);
            // The drop returns null here, where Paper returns the dropped Item entity.
            return null;
        };
    }

    /** Like Paper, an open inventory is closed first, with its InventoryCloseEvent. */
    @Override
    public InventoryView openInventory(Inventory inventory) {
        closeInventory();
        view = new View((Slots) inventory, this);
        return view;
    }

    @Override
    public void closeInventory() {
        View closing = view;
        view = null;
        if (closing != null) server.fire(new InventoryCloseEvent(closing));
    }
}
