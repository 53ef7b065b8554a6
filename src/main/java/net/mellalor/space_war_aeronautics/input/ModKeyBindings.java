/*
 * Declares two client key mappings, open_config defaulting to R and switch_tool_mode defaulting to
 * M, in one shared category. registerKeys registers both with the RegisterKeyMappingsEvent it
 * receives. The strings are translation keys.
 */
package net.mellalor.space_war_aeronautics.input;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

import org.lwjgl.glfw.GLFW;

public final class ModKeyBindings {
    public static final String CATEGORY = "gui.category.space_war_aeronautics";
    /**
     * R is also the default key for action 19 in KeyConfigManager's default config.
     */
    public static final KeyMapping OPEN_CONFIG = new KeyMapping(
            "key.space_war_aeronautics.open_config",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_R,
            CATEGORY
    );
    public static final KeyMapping SWITCH_TOOL_MODE = new KeyMapping(
            "key.space_war_aeronautics.switch_tool_mode",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_M,
            CATEGORY
    );

    private ModKeyBindings() {
    }

    public static void registerKeys(RegisterKeyMappingsEvent event) {
        event.register(OPEN_CONFIG);
        event.register(SWITCH_TOOL_MODE);
    }
}
