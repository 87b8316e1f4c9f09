/* Stand-in for the Bukkit API: a configuration read and written as YAML by SnakeYAML. A vector is
   kept as a map with "==: Vector" and its x, y and z, as Bukkit servers keep one. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.util.Vector;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    /** Reads the file; a missing file gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        if (!file.exists()) {
            return new YamlConfiguration();
        }
        try {
            InputStream stream = new FileInputStream(file);
            try {
                return loadConfiguration(stream);
            } finally {
                stream.close();
            }
        } catch (IOException e) {
            // A read error throws here, whereas Bukkit logs it and still returns a configuration.
            throw new IllegalStateException("Could not read " + file, e);
        }
    }

    public static YamlConfiguration loadConfiguration(InputStream stream) {
        YamlConfiguration config = new YamlConfiguration();
        Object loaded = new Yaml().load(new InputStreamReader(stream, Charset.forName("UTF-8")));
        if (loaded instanceof Map) {
            fill(config, (Map<?, ?>) loaded);
        }
        return config;
    }

    /** This configuration as YAML; with copyDefaults, each default that it lacks too. */
    @Override
    public String saveToString() {
        Map<String, Object> values = toYaml(this);
        if (options().copyDefaults() && getDefaults() != null) {
            addMissing(toYaml(getDefaults()), values);
        }
        DumperOptions dumperOptions = new DumperOptions();
        dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return new Yaml(dumperOptions).dump(values);
    }

    private static Object fromYaml(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<?, ?> map = (Map<?, ?>) value;
        // Only Vector is rebuilt from an "==" map here, whereas Bukkit rebuilds any registered
        // serializable type.
        if ("Vector".equals(map.get("=="))) {
            return new Vector(((Number) map.get("x")).doubleValue(), ((Number) map.get("y")).doubleValue(),
                    ((Number) map.get("z")).doubleValue());
        }
        ConfigurationSection section = new ConfigurationSection();
        fill(section, map);
        return section;
    }

    /** Sets each entry of the YAML map in the section, nested maps as sections. */
    private static void fill(ConfigurationSection section, Map<?, ?> map) {
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            section.set(String.valueOf(entry.getKey()), fromYaml(entry.getValue()));
        }
    }

    private static Map<String, Object> toYaml(ConfigurationSection section) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (String key : section.getKeys(false)) {
            Object value = section.get(key);
            if (value instanceof ConfigurationSection) {
                value = toYaml((ConfigurationSection) value);
            } else if (value instanceof Vector) {
                Vector vector = (Vector) value;
                Map<String, Object> vectorMap = new LinkedHashMap<String, Object>();
                vectorMap.put("==", "Vector");
                vectorMap.put("x", vector.getX());
                vectorMap.put("y", vector.getY());
                vectorMap.put("z", vector.getZ());
                value = vectorMap;
            }
            map.put(key, value);
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    private static void addMissing(Map<String, Object> from, Map<String, Object> to) {
        for (Map.Entry<String, Object> entry : from.entrySet()) {
            Object own = to.get(entry.getKey());
            if (own == null) {
                to.put(entry.getKey(), entry.getValue());
            } else if (own instanceof Map && entry.getValue() instanceof Map) {
                addMissing((Map<String, Object>) entry.getValue(), (Map<String, Object>) own);
            }
        }
    }
}
