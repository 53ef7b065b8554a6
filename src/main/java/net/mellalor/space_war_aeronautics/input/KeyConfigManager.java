/*
 * Loads, saves and tracks the active key-binding configuration, stored as pretty-printed JSON
 * files under config/space_war_aeronautics/controls. The name of the last used file is kept as
 * plain text in last_config in the parent directory. The active config and its file name are
 * static state, loaded lazily by ensureLoaded on first access. Every incoming file name passes
 * sanitizeConfigFile. Every loaded or saved config passes validateOrDefault, which hands a freshly
 * built default config to fillMissingFrom. A successful load or save updates activeConfig,
 * activeConfigFile and last_config together.
 */
package net.mellalor.space_war_aeronautics.input;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.stream.Stream;

import net.mellalor.space_war_aeronautics.SpaceWarAeronautics;

import org.lwjgl.glfw.GLFW;

public final class KeyConfigManager {
    public static final String CONFIG_FILE = "default.json";
    public static final String LAST_CONFIG_FILE = "last_config";
    /**
     * These are relative paths, so they resolve against the process working directory.
     */
    public static final Path ROOT_DIR = Path.of("config", "space_war_aeronautics");
    public static final Path CONTROLS_DIR = ROOT_DIR.resolve("controls");

    /**
     * InputType is written as its enum constant name. An unknown name read back makes parsing
     * fail, and loadConfig then falls back.
     */
    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .registerTypeAdapter(VsswKeyConfigData.InputType.class, new InputTypeAdapter())
            .create();

    /**
     * This stays null until the first load. Any getter triggers that load through ensureLoaded.
     */
    private static VsswKeyConfigData activeConfig;
    private static String activeConfigFile = CONFIG_FILE;

    private KeyConfigManager() {
    }

    public static VsswKeyConfigData getActiveConfig() {
        ensureLoaded();
        return activeConfig;
    }

    public static String getActiveConfigFile() {
        ensureLoaded();
        return activeConfigFile;
    }

    public static void ensureLoaded() {
        if (activeConfig == null) {
            loadConfig(getLastConfigFile());
        }
    }

    /**
     * Example: "ship" becomes "ship.json". If that file exists and parses, it becomes active. If
     * it is missing or fails to parse, the method recurses with default.json. That second call
     * sanitizes to itself, so the recursion stops there. If default.json is also missing or
     * unreadable, fresh defaults are built and written to it.
     */
    public static VsswKeyConfigData loadConfig(String configFile) {
        ensureDirectories();
        String safeConfigFile = sanitizeConfigFile(configFile);
        Path configPath = CONTROLS_DIR.resolve(safeConfigFile);
        if (Files.exists(configPath)) {
            try (Reader reader = Files.newBufferedReader(configPath)) {
                // Gson returns null for an empty file, and validateOrDefault replaces null with
                // defaults.
                VsswKeyConfigData loaded = GSON.fromJson(reader, VsswKeyConfigData.class);
                activeConfig = validateOrDefault(loaded);
                activeConfigFile = safeConfigFile;
                // last_config is rewritten only after a successful read, so a failed load leaves
                // it pointing wherever the fallback ends up.
                setLastConfigFile(safeConfigFile);
                return activeConfig;
            } catch (IOException | JsonParseException exception) {
                SpaceWarAeronautics.LOGGER.warn("Failed to load key config {}, falling back to defaults", configPath, exception);
            }
        }
        // 其他配置缺失或损坏时改用 default.json, 不覆盖用户已有的默认配置
        if (!CONFIG_FILE.equals(safeConfigFile)) {
            return loadConfig(CONFIG_FILE);
        }
        activeConfig = createDefaultConfig();
        activeConfigFile = CONFIG_FILE;
        // saveConfig also validates the config again and rewrites last_config. A failed write is
        // only logged, and the defaults stay active in memory.
        saveConfig(activeConfig, CONFIG_FILE);
        return activeConfig;
    }

    public static boolean saveActiveConfig() {
        return saveConfig(getActiveConfig(), getActiveConfigFile());
    }

    /**
     * This behaves exactly like saveConfig, so the named file also becomes the active one.
     */
    public static boolean saveConfigAs(VsswKeyConfigData config, String configFile) {
        return saveConfig(config, configFile);
    }

    /**
     * Returns false with no state change if the file is missing. Returns true whenever the file
     * exists, even if parsing then failed and loadConfig fell back to defaults.
     */
    public static boolean tryLoadConfig(String configFile) {
        ensureDirectories();
        String safeConfigFile = sanitizeConfigFile(configFile);
        Path configPath = CONTROLS_DIR.resolve(safeConfigFile);
        if (!Files.exists(configPath)) {
            return false;
        }
        loadConfig(safeConfigFile);
        return true;
    }

    public static String getActiveConfigDisplayName() {
        String configFile = getActiveConfigFile();
        return configFile.endsWith(".json") ? configFile.substring(0, configFile.length() - ".json".length()) : configFile;
    }

    public static boolean configExists(String configFile) {
        ensureDirectories();
        return Files.exists(CONTROLS_DIR.resolve(sanitizeConfigFile(configFile)));
    }

    /**
     * Only regular files ending in .json are listed, shown without the extension and sorted
     * ignoring case. An I/O failure is logged and yields an empty list.
     */
    public static List<String> listConfigDisplayNames() {
        ensureDirectories();
        try (Stream<Path> files = Files.list(CONTROLS_DIR)) {
            return files
                    .filter(Files::isRegularFile)
                    .map(Path::getFileName)
                    .map(Path::toString)
                    .filter(fileName -> fileName.endsWith(".json"))
                    .map(KeyConfigManager::stripJsonExtension)
                    .sorted(String.CASE_INSENSITIVE_ORDER)
                    .toList();
        } catch (IOException exception) {
            SpaceWarAeronautics.LOGGER.warn("Failed to list key config files", exception);
            return List.of();
        }
    }

    /**
     * The passed object itself is filled in and becomes the active config, unless it or its binds
     * map is null. Opening the writer truncates any existing file first. A write failure is logged
     * and returns false, leaving activeConfigFile and last_config unchanged.
     */
    public static boolean saveConfig(VsswKeyConfigData config, String configFile) {
        ensureDirectories();
        String safeConfigFile = sanitizeConfigFile(configFile);
        Path configPath = CONTROLS_DIR.resolve(safeConfigFile);
        try (Writer writer = Files.newBufferedWriter(
                configPath,
                StandardOpenOption.CREATE,
                StandardOpenOption.TRUNCATE_EXISTING,
                StandardOpenOption.WRITE
        )) {
            activeConfig = validateOrDefault(config);
            GSON.toJson(activeConfig, writer);
            activeConfigFile = safeConfigFile;
            setLastConfigFile(safeConfigFile);
            return true;
        } catch (IOException exception) {
            SpaceWarAeronautics.LOGGER.error("Failed to save key config {}", configPath, exception);
            return false;
        }
    }

    /**
     * The defaults are written over the current active file name, not over default.json.
     */
    public static void resetToDefaults() {
        activeConfig = createDefaultConfig();
        saveConfig(activeConfig, activeConfigFile);
    }

    /**
     * Each map key is an action index from 0 to 50. Indices 8 to 11 take the four mouse-movement
     * directions, 12 and 13 take the left and right mouse buttons, and the rest take keyboard
     * keys.
     */
    public static VsswKeyConfigData createDefaultConfig() {
        VsswKeyConfigData config = new VsswKeyConfigData();
        putKeyboard(config, 0, GLFW.GLFW_KEY_W);
        putKeyboard(config, 1, GLFW.GLFW_KEY_S);
        putKeyboard(config, 2, GLFW.GLFW_KEY_Q);
        putKeyboard(config, 3, GLFW.GLFW_KEY_E);
        putKeyboard(config, 4, GLFW.GLFW_KEY_SPACE);
        putKeyboard(config, 5, GLFW.GLFW_KEY_LEFT_CONTROL);
        putKeyboard(config, 6, GLFW.GLFW_KEY_A);
        putKeyboard(config, 7, GLFW.GLFW_KEY_D);
        config.binds.put(8, new VsswKeyConfigData.CustomBind(VsswKeyConfigData.InputType.MOUSE_MOVEMENT_NX, 1.0F, false));
        config.binds.put(9, new VsswKeyConfigData.CustomBind(VsswKeyConfigData.InputType.MOUSE_MOVEMENT_X, 1.0F, false));
        config.binds.put(10, new VsswKeyConfigData.CustomBind(VsswKeyConfigData.InputType.MOUSE_MOVEMENT_NY, 1.0F, false));
        config.binds.put(11, new VsswKeyConfigData.CustomBind(VsswKeyConfigData.InputType.MOUSE_MOVEMENT_Y, 1.0F, false));
        config.binds.put(12, new VsswKeyConfigData.CustomBind(VsswKeyConfigData.InputType.MOUSE_CLICK, GLFW.GLFW_MOUSE_BUTTON_1));
        config.binds.put(13, new VsswKeyConfigData.CustomBind(VsswKeyConfigData.InputType.MOUSE_CLICK, GLFW.GLFW_MOUSE_BUTTON_2));
        putKeyboard(config, 14, GLFW.GLFW_KEY_LEFT_SHIFT);
        putKeyboard(config, 15, GLFW.GLFW_KEY_Z);
        putKeyboard(config, 16, GLFW.GLFW_KEY_ENTER);
        putKeyboard(config, 17, GLFW.GLFW_KEY_BACKSPACE);
        putKeyboard(config, 18, GLFW.GLFW_KEY_Y);
        putKeyboard(config, 19, GLFW.GLFW_KEY_R);
        putKeyboard(config, 20, GLFW.GLFW_KEY_KP_ADD);
        putKeyboard(config, 21, GLFW.GLFW_KEY_KP_SUBTRACT);
        putKeyboard(config, 22, GLFW.GLFW_KEY_UP);
        putKeyboard(config, 23, GLFW.GLFW_KEY_DOWN);
        putKeyboard(config, 24, GLFW.GLFW_KEY_C);
        putKeyboard(config, 25, GLFW.GLFW_KEY_EQUAL);
        putKeyboard(config, 26, GLFW.GLFW_KEY_MINUS);
        putKeyboard(config, 27, GLFW.GLFW_KEY_J);
        putKeyboard(config, 28, GLFW.GLFW_KEY_K);
        putKeyboard(config, 29, GLFW.GLFW_KEY_X);
        putKeyboard(config, 30, GLFW.GLFW_KEY_L);
        putKeyboard(config, 31, GLFW.GLFW_KEY_0);
        putKeyboard(config, 32, GLFW.GLFW_KEY_1);
        putKeyboard(config, 33, GLFW.GLFW_KEY_2);
        putKeyboard(config, 34, GLFW.GLFW_KEY_3);
        putKeyboard(config, 35, GLFW.GLFW_KEY_4);
        putKeyboard(config, 36, GLFW.GLFW_KEY_5);
        putKeyboard(config, 37, GLFW.GLFW_KEY_6);
        putKeyboard(config, 38, GLFW.GLFW_KEY_7);
        putKeyboard(config, 39, GLFW.GLFW_KEY_8);
        putKeyboard(config, 40, GLFW.GLFW_KEY_9);
        putKeyboard(config, 41, GLFW.GLFW_KEY_KP_0);
        putKeyboard(config, 42, GLFW.GLFW_KEY_KP_1);
        putKeyboard(config, 43, GLFW.GLFW_KEY_KP_2);
        putKeyboard(config, 44, GLFW.GLFW_KEY_KP_3);
        putKeyboard(config, 45, GLFW.GLFW_KEY_KP_4);
        putKeyboard(config, 46, GLFW.GLFW_KEY_KP_5);
        putKeyboard(config, 47, GLFW.GLFW_KEY_KP_6);
        putKeyboard(config, 48, GLFW.GLFW_KEY_KP_7);
        putKeyboard(config, 49, GLFW.GLFW_KEY_KP_8);
        putKeyboard(config, 50, GLFW.GLFW_KEY_KP_9);
        config.normalizeActionTypes();
        return config;
    }

    private static void putKeyboard(VsswKeyConfigData config, int index, int keyCode) {
        config.binds.put(index, new VsswKeyConfigData.CustomBind(VsswKeyConfigData.InputType.KEYBOARD, keyCode));
    }

    private static VsswKeyConfigData validateOrDefault(VsswKeyConfigData config) {
        // A null config or a null binds map is replaced by an empty VsswKeyConfigData before gaps
        // are filled from defaults.
        VsswKeyConfigData result = config == null || config.binds == null ? new VsswKeyConfigData() : config;
        result.fillMissingFrom(createDefaultConfig());
        return result;
    }

    /**
     * The stored name is trimmed and returned only if it passes isSafeConfigFileName. loadConfig
     * still sanitizes it, turning "ship" into "ship.json". A missing, empty, unsafe or unreadable
     * value resets last_config to default.json.
     */
    private static String getLastConfigFile() {
        ensureDirectories();
        Path lastConfigPath = ROOT_DIR.resolve(LAST_CONFIG_FILE);
        try {
            if (Files.exists(lastConfigPath) && Files.size(lastConfigPath) > 0) {
                String content = Files.readString(lastConfigPath).trim();
                if (isSafeConfigFileName(content)) {
                    return content;
                }
            }
        } catch (IOException exception) {
            SpaceWarAeronautics.LOGGER.warn("Failed to read last key config file", exception);
        }
        setLastConfigFile(CONFIG_FILE);
        return CONFIG_FILE;
    }

    /**
     * The name is stored sanitized. Write failures are only logged, so the in-memory active file
     * can differ from what last_config holds.
     */
    private static void setLastConfigFile(String configFile) {
        ensureDirectories();
        try {
            Files.writeString(
                    ROOT_DIR.resolve(LAST_CONFIG_FILE),
                    sanitizeConfigFile(configFile),
                    StandardOpenOption.CREATE,
                    StandardOpenOption.TRUNCATE_EXISTING,
                    StandardOpenOption.WRITE
            );
        } catch (IOException exception) {
            SpaceWarAeronautics.LOGGER.warn("Failed to write last key config file", exception);
        }
    }

    /**
     * createDirectories also creates ROOT_DIR, and it does nothing if both already exist. Failure
     * throws an unchecked exception through every public method that calls this.
     */
    private static void ensureDirectories() {
        try {
            Files.createDirectories(CONTROLS_DIR);
        } catch (IOException exception) {
            throw new IllegalStateException("Failed to create controls config directory", exception);
        }
    }

    /**
     * Examples: "ship" becomes "ship.json", "ship.json" stays unchanged, and both null and "a/b"
     * become "default.json".
     */
    private static String sanitizeConfigFile(String configFile) {
        if (!isSafeConfigFileName(configFile)) {
            return CONFIG_FILE;
        }
        return configFile.endsWith(".json") ? configFile : configFile + ".json";
    }

    private static String stripJsonExtension(String configFile) {
        return configFile.endsWith(".json") ? configFile.substring(0, configFile.length() - ".json".length()) : configFile;
    }

    /**
     * A name is rejected if it is null or blank, or if it contains a forward slash, a backslash,
     * "..", or any ISO control character.
     */
    private static boolean isSafeConfigFileName(String configFile) {
        return configFile != null
                && !configFile.isBlank()
                && !configFile.contains("/")
                && !configFile.contains("\\")
                && !configFile.contains("..")
                && !configFile.chars().anyMatch(Character::isISOControl);
    }

    /**
     * Serializes InputType by constant name. On read, a name that is not a constant becomes a
     * JsonParseException, which loadConfig catches.
     */
    private static final class InputTypeAdapter extends TypeAdapter<VsswKeyConfigData.InputType> {
        @Override
        public void write(JsonWriter out, VsswKeyConfigData.InputType value) throws IOException {
            out.value(value.name());
        }

        @Override
        public VsswKeyConfigData.InputType read(JsonReader in) throws IOException {
            String name = in.nextString();
            try {
                return VsswKeyConfigData.InputType.valueOf(name);
            } catch (IllegalArgumentException exception) {
                throw new JsonParseException("Unknown input type " + name, exception);
            }
        }
    }
}
