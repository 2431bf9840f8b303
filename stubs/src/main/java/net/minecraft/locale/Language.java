// Stand-in for Minecraft's Language: the en_us.json of minecraft and of each loaded mod, from the class path.
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonParser;

public final class Language {
    private static final Map<String, String> STRINGS = new HashMap<>();

    static {
        load("minecraft");
    }

    private Language() {
    }

    public static synchronized void load(String namespace) {
        InputStream in = Language.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json");
        if (in == null) {
            return;
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonParser.parseReader(reader).getAsJsonObject().entrySet()
                .forEach(e -> STRINGS.put(e.getKey(), e.getValue().getAsString()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A key with no entry reads as the key itself. */
    public static synchronized String getOrDefault(String key) {
        return STRINGS.getOrDefault(key, key);
    }
}
