// Stand-in for Minecraft's Language (net.minecraft.locale): en_us translations from every assets/*/lang/en_us.json on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.stream.Stream;

public class Language {
    // The game's own en_us entries that the mod names by key.
    private static final Map<String, String> VANILLA = Map.of("container.furnace", "Furnace",
            "container.blast_furnace", "Blast Furnace", "container.smoker", "Smoker", "container.repair.expensive", "Too Expensive!");
    private static Language instance;
    private final Map<String, String> entries;

    public Language(Map<String, String> entries) { this.entries = entries; }

    public static synchronized Language getInstance() {
        if (instance == null) instance = new Language(loadClasspath());
        return instance;
    }

    public String getOrDefault(String key, String fallback) { return entries.getOrDefault(key, fallback); }

    private static Map<String, String> loadClasspath() {
        // Starts from only the four vanilla entries above; the game loads every vanilla key, so
        // any other vanilla key resolves to its fallback here.
        Map<String, String> map = new HashMap<>(VANILLA);
        try {
            Enumeration<URL> roots = Language.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if (root.getProtocol().equals("file")) {
                    try (Stream<Path> dirs = Files.list(Path.of(root.toURI()))) {
                        for (Path dir : dirs.toList()) {
                            Path lang = dir.resolve("lang/en_us.json");
                            if (Files.isRegularFile(lang)) try (InputStream in = Files.newInputStream(lang)) { read(in, map); }
                        }
                    }
                } else if (root.openConnection() instanceof JarURLConnection jar) {
                    var file = jar.getJarFile();
                    for (Enumeration<JarEntry> e = file.entries(); e.hasMoreElements(); ) {
                        String name = e.nextElement().getName();
                        if (name.matches("assets/[^/]+/lang/en_us\\.json"))
                            try (InputStream in = file.getInputStream(file.getEntry(name))) { read(in, map); }
                    }
                }
            }
        } catch (Exception e) {
            // Any read or parse failure in any language file stops loading and throws here.
            throw new IllegalStateException("Could not load translations", e);
        }
        return map;
    }

    private static void read(InputStream in, Map<String, String> map) {
        JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        json.entrySet().forEach(e -> map.put(e.getKey(), e.getValue().getAsString()));
    }
}
