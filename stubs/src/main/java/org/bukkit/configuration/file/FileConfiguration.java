// Stand-in for the server API (org.bukkit.configuration.file.FileConfiguration): a YAML file read with
// SnakeYAML, looked up by dotted paths.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private final Map<?, ?> root;

    public FileConfiguration(Map<?, ?> root) { this.root = root == null ? Map.of() : root; }

    /** Reads the file; a missing file gives an empty configuration. */
    public static FileConfiguration load(File file) {
        if (!file.exists()) return new FileConfiguration(null);
        try (Reader r = Files.newBufferedReader(file.toPath())) {
            return new FileConfiguration(new Yaml().load(r));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }

    private Object get(String path) {
        Object node = root;
        for (String key : path.split("\\.")) {
            if (!(node instanceof Map<?, ?> m)) return null;
            node = m.get(key);
        }
        return node;
    }

    public String getString(String path, String def) {
        Object v = get(path);
        return v == null ? def : v.toString();
    }

    public List<String> getStringList(String path) {
        // Every list element becomes text through String.valueOf, a null one as "null", where
        // Bukkit keeps only strings and primitive wrappers.
        return get(path) instanceof List<?> l ? l.stream().map(String::valueOf).toList() : List.of();
    }
}
