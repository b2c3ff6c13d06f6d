// Stand-in for the Paper server (stubs/): only what the plug-in calls.
package org.bukkit.configuration.file;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import org.bukkit.configuration.ConfigurationSection;

/** Values at dotted paths of the loaded YAML maps; a path missing there is read from the defaults. */
public abstract class FileConfiguration implements ConfigurationSection {
    private final Map<?, ?> values;
    private final FileConfiguration defaults;

    protected FileConfiguration(Map<?, ?> values, FileConfiguration defaults) {
        this.values = values;
        this.defaults = defaults;
    }

    private Object get(String path) {
        Object value = values;
        for (String part : path.split("\\.")) value = value instanceof Map<?, ?> map ? map.get(part) : null;
        return value == null && defaults != null ? defaults.get(path) : value;
    }

    /**
     * The deep flag is ignored and only top-level keys come back, unlike Bukkit, which also lists
     * nested paths when it is true.
     */
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        values.keySet().forEach(key -> keys.add(String.valueOf(key)));
        return keys;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof Map<?, ?> map ? new YamlConfiguration(map, null) : null;
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value != null ? value.toString() : def;
    }

    public int getInt(String path, int def) { return get(path) instanceof Number n ? n.intValue() : def; }
    public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean b ? b : def; }
    public double getDouble(String path) { return getDouble(path, 0); }
    public double getDouble(String path, double def) { return get(path) instanceof Number n ? n.doubleValue() : def; }
}
