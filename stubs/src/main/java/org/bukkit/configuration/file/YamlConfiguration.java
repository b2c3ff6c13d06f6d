// Stand-in for the Paper server (stubs/): only what the plug-in calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    YamlConfiguration(Map<?, ?> values, FileConfiguration defaults) { super(values, defaults); }

    private static Map<?, ?> read(Reader reader) {
        Object values = new Yaml().load(reader);
        return values instanceof Map<?, ?> map ? map : Map.of();
    }

    public static YamlConfiguration loadConfiguration(Reader reader) { return new YamlConfiguration(read(reader), null); }

    /** The stand-in's way to give a plug-in's config.yml the defaults from its jar. */
    public static YamlConfiguration loadConfiguration(File file, FileConfiguration defaults) {
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return new YamlConfiguration(read(reader), defaults);
        } catch (IOException e) {
            return new YamlConfiguration(Map.of(), defaults);
        }
    }
}
