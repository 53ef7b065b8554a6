// Stand-in for Minecraft's Language: English texts from assets/<namespace>/lang/en_us.json on the classpath.
package net.minecraft.locale;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, Map<String, String>> byNamespace = new HashMap<>();

    public static Language getInstance() {
        return INSTANCE;
    }

    /** A key such as "block.my_mod.thing" is looked up in the files of each of its parts that names a namespace. */
    public synchronized String getOrDefault(String key) {
        // Searches only namespaces named in the key; the game merges every namespace's file.
        for (String part : key.split("\\.")) {
            String text = byNamespace.computeIfAbsent(part, Language::load).get(key);
            if (text != null) {
                return text;
            }
        }
        return key;
    }

    private static Map<String, String> load(String namespace) {
        Map<String, String> texts = new HashMap<>();
        try (InputStream in = Language.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json")) {
            if (in != null) {
                JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                json.entrySet().forEach(e -> texts.put(e.getKey(), e.getValue().getAsString()));
            }
        } catch (Exception e) {
            throw new IllegalStateException("Unreadable language file of " + namespace, e);
        }
        return texts;
    }
}
