package de.dalbevex.util;

import de.dalbevex.EconomyPlugin;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Texts from lang/de.yml and lang/en.yml in the jar, with '&' colour codes and placeholders {0},
 * {1}, ... A language without a file reads the German one; a missing key comes back as the key.
 */
public class Lang {

    private static final String[] LANGUAGES = {"de", "en"};

    private final EconomyPlugin plugin;
    private final Map<String, YamlConfiguration> files = new HashMap<>();

    public Lang(EconomyPlugin plugin) {
        this.plugin = plugin;
        for (String lang : LANGUAGES) {
            files.put(lang, YamlConfiguration.loadConfiguration(new InputStreamReader(
                    plugin.getResource("lang/" + lang + ".yml"), StandardCharsets.UTF_8)));
        }
    }

    /** In the player's language (EconomyManager.getLanguage). */
    public String get(Player player, String key, Object... args) {
        return get(plugin.getEconomyManager().getLanguage(player.getUniqueId()), key, args);
    }

    public String get(String lang, String key, Object... args) {
        String text = files.getOrDefault(lang, files.get("de")).getString(key, key);
        for (int i = 0; i < args.length; i++) text = text.replace("{" + i + "}", String.valueOf(args[i]));
        return text;
    }

    public static Component color(String text) {
        return LegacyComponentSerializer.legacyAmpersand().deserialize(text);
    }
}
