// Stand-in for the Paper server (stubs/): only what the plug-in calls.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;
import org.yaml.snakeyaml.Yaml;

/**
 * A console server for one plug-in: it reads plugin.yml, enables the main class and then takes one
 * line per tick; the tasks that fall due run after each line. Data lives in the given folder.
 * Start: java -cp "stubs/target/paper-standin-1.0.jar:stubs/target/lib/*" standin.Server PLUGIN.jar
 */
public class Server implements BukkitScheduler, PluginManager, ScoreboardManager {
    public static final String USAGE = "Lines: join NAME | op NAME | NAME /COMMAND ARGS | NAME give MATERIAL AMOUNT"
        + " | NAME put SLOT MATERIAL AMOUNT | NAME click SLOT | NAME close | NAME show | stop";
    public static Server current;

    private record Task(long due, Runnable task) implements BukkitTask {}

    private final File folder;
    private final PrintStream out;
    private final Map<String, Object> description;
    private final Map<UUID, Human> players = new LinkedHashMap<>();
    private final Set<String> ops = new HashSet<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private final Board mainBoard = new Board();
    private final JavaPlugin plugin;
    private long tick;

    public Server(ClassLoader loader, File folder, PrintStream out) throws Exception {
        current = this;
        this.folder = folder;
        this.out = out;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        File cache = new File(folder, "usercache.txt");
        if (cache.exists()) Files.readAllLines(cache.toPath()).forEach(this::remember);
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.onEnable();
        out.println("Enabled " + pluginName() + ". " + USAGE);
    }

    public static void main(String[] args) throws Exception {
        URL jar = new File(args[0]).toURI().toURL();
        Server server = new Server(new URLClassLoader(new URL[] {jar}, Server.class.getClassLoader()), new File("run"), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            try {
                if (!server.line(line)) return;
            } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                System.out.println(e.getMessage() + ". " + USAGE);
            } catch (RuntimeException e) {
                e.printStackTrace(System.out);
            }
        }
        server.line("stop");
    }

    public JavaPlugin plugin() { return plugin; }
    public String pluginName() { return String.valueOf(description.get("name")); }
    public File folder() { return folder; }

    static String plain(Component text) { return plain(LegacyComponentSerializer.legacySection().serialize(text)); }

    /** Drops the section-sign colour codes of a legacy text. */
    static String plain(String legacy) { return legacy.replaceAll("§.", ""); }

    void say(String name, String text) { out.println("[" + name + "] " + text); }
    boolean isOp(String name) { return ops.contains(name); }

    /** Handles one console line as one tick and runs the tasks due after it; false after stop. */
    public boolean line(String line) {
        String[] words = line.trim().split("\\s+");
        if (words[0].equals("stop")) {
            plugin.onDisable();
            return false;
        }
        Human player = players.get(uuid(words[0]));
        String action = words.length > 1 ? words[1] : "";
        if (words.length == 2 && words[0].equals("join")) join(words[1]);
        else if (words.length == 2 && words[0].equals("op")) ops.add(words[1]);
        else if (words.length < 2) out.println(USAGE);
        else if (player == null || !player.online) out.println(words[0] + " is not online");
        else if (action.startsWith("/")) command(player, action.substring(1), Arrays.copyOfRange(words, 2, words.length));
        else if (words.length == 4 && action.equals("give"))
            player.getInventory().addItem(new ItemStack(Material.valueOf(words[2]), Integer.parseInt(words[3])));
        else if (words.length == 5 && action.equals("put") && player.view != null)
            put(player, Integer.parseInt(words[2]), Material.valueOf(words[3]), Integer.parseInt(words[4]));
        else if (words.length == 3 && action.equals("click") && player.view != null)
            fire(new InventoryClickEvent(player.view, Integer.parseInt(words[2])));
        else if (words.length == 2 && action.equals("close")) player.closeInventory();
        else if (words.length == 2 && action.equals("show")) player.show(out);
        else out.println(USAGE);
        tick++;
        List<Task> due = tasks.stream().filter(task -> task.due <= tick).toList();
        tasks.removeAll(due);
        due.forEach(task -> task.task.run());
        return true;
    }

    public static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    private Human remember(String name) {
        Human player = new Human(this, name, uuid(name));
        players.put(player.getUniqueId(), player);
        return player;
    }

    private void join(String name) {
        Human player = players.get(uuid(name));
        if (player == null) {
            player = remember(name);
            try {
                folder.mkdirs();
                Files.writeString(new File(folder, "usercache.txt").toPath(), name + "\n",
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        if (player.online) return;
        player.online = true;
        player.setScoreboard(mainBoard);
        fire(new PlayerJoinEvent(player));
    }

    private void command(Human player, String name, String[] args) {
        Map<?, ?> commands = (Map<?, ?>) description.getOrDefault("commands", Map.of());
        if (!(commands.get(name) instanceof Map<?, ?> command)) player.say("Unknown command: /" + name);
        else if (command.get("permission") instanceof String permission && !player.hasPermission(permission))
            player.say("You do not have permission to perform this command.");
        else if (!plugin.onCommand(player, new Command(name) {}, name, args)) player.say("Usage: /" + name);
    }

    /** The click fires first; unless it is cancelled, items of one kind move from the own inventory into the slot. */
    private void put(Human player, int slot, Material type, int amount) {
        InventoryClickEvent click = new InventoryClickEvent(player.view, slot);
        fire(click);
        ItemStack there = click.getCurrentItem();
        if (click.isCancelled() || there != null && there.getType() != type) return;
        int moved = player.inventory.take(type, amount);
        if (moved > 0) click.getInventory().setItem(slot, new ItemStack(type, moved + (there == null ? 0 : there.getAmount())));
    }

    void fire(Object event) {
        for (Listener listener : List.copyOf(listeners)) {
            for (Method method : listener.getClass().getMethods()) {
                // Only public methods are found, handlers run in registration order, and priority
                // and ignoreCancelled are not honoured, unlike Bukkit, which sorts by
                // EventPriority and also reads declared methods.
                if (!method.isAnnotationPresent(EventHandler.class) || !method.getParameterTypes()[0].isInstance(event)) continue;
                try {
                    method.invoke(listener, event);
                } catch (InvocationTargetException e) {
                    // Unlike Bukkit, which logs a failing handler and goes on to the next, this
                    // stops the dispatch and the exception reaches the console loop.
                    throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName(), e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    public OfflinePlayer offlinePlayer(UUID uuid) {
        Human player = players.get(uuid);
        return player != null ? player : new Human(this, null, uuid);
    }

    @Override
    public BukkitTask runTaskLater(Plugin owner, Runnable task, long delay) {
        Task scheduled = new Task(tick + Math.max(1, delay), task);
        tasks.add(scheduled);
        return scheduled;
    }

    @Override
    public void registerEvents(Listener listener, Plugin owner) { listeners.add(listener); }

    @Override
    public Scoreboard getMainScoreboard() { return mainBoard; }

    @Override
    public Scoreboard getNewScoreboard() { return new Board(); }
}
