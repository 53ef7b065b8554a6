/*
 * Exercises the control-profile screens through simulated keys, clicks and cursor moves, then
 * checks the active binds held by KeyConfigManager and the JSON profiles it writes under
 * CONTROLS_DIR. Each test starts from the defaults set up in startFromDefaults. The helpers open
 * the config screen, rebind the forward action through the capture screen, and save under a typed
 * name. The tests cover capturing, saving, overwriting, resetting and loading profiles, cancelling
 * a capture, binding a mouse axis, and falling back to defaults when a name or file cannot be
 * used.
 */
package net.mellalor.space_war_aeronautics.client.screen.config;

import static net.mellalor.space_war_aeronautics.TestGame.clickOn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.mellalor.space_war_aeronautics.TestGame;
import net.mellalor.space_war_aeronautics.input.KeyConfigManager;
import net.mellalor.space_war_aeronautics.input.VsswInputState;
import net.mellalor.space_war_aeronautics.input.VsswKeyConfigData;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class KeyConfigScreensTest {
    private static final Minecraft MC = TestGame.MC;

    /**
     * Deletes the profile files the tests create, restores the default binds, reloads the main
     * config file and closes any screen, so no test sees another's binds or screen.
     */
    @BeforeEach
    void startFromDefaults() throws Exception {
        for (String file : new String[]{"racing.json", "x.json"}) {
            Files.deleteIfExists(KeyConfigManager.CONTROLS_DIR.resolve(file));
        }
        KeyConfigManager.resetToDefaults();
        KeyConfigManager.loadConfig(KeyConfigManager.CONFIG_FILE);
        MC.setScreen(null);
    }

    private static VsswKeyConfigData.CustomBind forwardBind() {
        // This is the active config's forward bind, looked up by the FORWARD index as an int key.
        return KeyConfigManager.getActiveConfig().binds.get((int) VsswInputState.FORWARD);
    }

    private static void key(int key) {
        MC.onKey(key, 0, GLFW.GLFW_PRESS, 0);
        // A press and then a release make a single tap of the key.
        MC.onKey(key, 0, GLFW.GLFW_RELEASE, 0);
    }

    private static void openConfigScreen() {
        // R opens the config screen after one tick.
        key(GLFW.GLFW_KEY_R);
        TestGame.ticks(1);
        assertInstanceOf(VsswConfigScreen.class, MC.screen);
    }

    /** Save, with this name typed into the name box. */
    private static void saveAs(String name) {
        clickOn("Save");
        // The name box is found by its message, "Profile name", and clicked just inside its
        // top-left corner to focus it.
        AbstractWidget box = MC.screen.children().stream().filter(w -> w.getMessage().getString().equals("Profile name")).findFirst().orElseThrow();
        MC.onCursor(box.getX() + 1, box.getY() + 1);
        MC.onMouseButton(GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_PRESS);
        // Ctrl+A selects any text already in the box, so the typed name replaces it.
        MC.onKey(GLFW.GLFW_KEY_A, 0, GLFW.GLFW_PRESS, GLFW.GLFW_MOD_CONTROL);
        name.chars().forEach(MC::onChar);
        clickOn("Confirm");
    }

    private static void bindForwardTo(int key) {
        // The forward button is labelled with describeBind's text for the current bind ("W" under
        // the defaults), so forwardBindLabel finds it whatever key it holds.
        clickOn(forwardBindLabel());
        assertInstanceOf(KeyCaptureScreen.class, MC.screen);
        // The captured key becomes the bind, and the capture screen hands back to the config
        // screen.
        key(key);
    }

    private static String forwardBindLabel() {
        return net.mellalor.space_war_aeronautics.client.util.ClientInputUtil.describeBind(forwardBind()).getString();
    }

    @Test
    void captureSaveResetAndLoadAProfile() throws Exception {
        openConfigScreen();
        bindForwardTo(GLFW.GLFW_KEY_I);
        assertInstanceOf(VsswConfigScreen.class, MC.screen);
        assertEquals(GLFW.GLFW_KEY_I, forwardBind().code);

        saveAs("racing");
        Path racing = KeyConfigManager.CONTROLS_DIR.resolve("racing.json");
        assertTrue(Files.readString(racing).contains("\"code\": " + GLFW.GLFW_KEY_I));
        // The last-used file records the name of the profile just saved.
        assertEquals("racing.json", Files.readString(KeyConfigManager.ROOT_DIR.resolve(KeyConfigManager.LAST_CONFIG_FILE)));

        clickOn("Reset");
        // Reset restores the default forward key, W.
        assertEquals(GLFW.GLFW_KEY_W, forwardBind().code);

        bindForwardTo(GLFW.GLFW_KEY_I);
        saveAs("racing");
        // Saving under a name that already exists opens the overwrite confirmation first.
        assertInstanceOf(KeyConfigOverwriteConfirmScreen.class, MC.screen, "an existing name asks first");
        clickOn("Confirm");
        clickOn("Load");
        // Loading default brings back W and loading racing brings back I, so each profile holds
        // its own binds.
        clickOn("default");
        assertEquals(GLFW.GLFW_KEY_W, forwardBind().code);
        clickOn("Load");
        clickOn("racing");
        assertEquals(GLFW.GLFW_KEY_I, forwardBind().code);
        MC.renderFrame();
        assertTrue(MC.lastGui.strings().contains("Profile: racing.json"));
    }

    @Test
    void escapeAndCancelKeepTheOldBind() {
        openConfigScreen();
        // Both ways out of the capture screen, Escape and the Cancel button, leave the bind as
        // keyboard W.
        clickOn("W");
        key(GLFW.GLFW_KEY_ESCAPE);
        clickOn("W");
        clickOn("Cancel");
        assertInstanceOf(VsswConfigScreen.class, MC.screen);
        assertEquals(GLFW.GLFW_KEY_W, forwardBind().code);
        assertEquals(VsswKeyConfigData.InputType.KEYBOARD, forwardBind().type);
    }

    @Test
    void aMouseMovementOnTheCaptureScreenBindsAMouseAxis() {
        openConfigScreen();
        long window = MC.getWindow().getWindow();
        // The cursor is set before the capture screen opens, so the later move is measured from
        // (100, 100).
        GLFW.glfwSetCursorPos(window, 100, 100);
        clickOn("W");
        TestGame.ticks(1);
        // A move of 20 pixels across and 3 down gives a bind on the horizontal mouse axis.
        GLFW.glfwSetCursorPos(window, 120, 103);
        TestGame.ticks(1);
        assertEquals(VsswKeyConfigData.InputType.MOUSE_MOVEMENT_X, forwardBind().type);
    }

    @Test
    void unsafeNamesAndUnreadableFilesFallBackToTheDefaultProfile() throws Exception {
        KeyConfigManager.getActiveConfig().binds.put((int) VsswInputState.FORWARD, new VsswKeyConfigData.CustomBind(VsswKeyConfigData.InputType.KEYBOARD, GLFW.GLFW_KEY_O));
        // The name "../x" holds a parent-directory step. The save lands in default.json, and the
        // active file stays CONFIG_FILE.
        KeyConfigManager.saveConfigAs(KeyConfigManager.getActiveConfig(), "../x");
        assertEquals(KeyConfigManager.CONFIG_FILE, KeyConfigManager.getActiveConfigFile());
        assertTrue(Files.readString(KeyConfigManager.CONTROLS_DIR.resolve("default.json")).contains("\"code\": " + GLFW.GLFW_KEY_O));
        // This profile names an input type that does not exist, so it cannot be read.
        Files.writeString(KeyConfigManager.CONTROLS_DIR.resolve("x.json"), "{\"binds\": {\"0\": {\"type\": \"NO_SUCH_INPUT\", \"code\": 1}}}");
        // Loading it leaves the binds from default.json in place, with forward still on O.
        KeyConfigManager.loadConfig("x");
        assertEquals(GLFW.GLFW_KEY_O, forwardBind().code, "an unreadable profile falls back to the user's default.json, kept as it is");

        Path defaults = KeyConfigManager.CONTROLS_DIR.resolve("default.json");
        // Broken JSON in default.json makes loading fall back to the built-in binds and rewrite
        // the file with them.
        Files.writeString(defaults, "{ not json");
        KeyConfigManager.loadConfig("default");
        assertEquals(GLFW.GLFW_KEY_W, forwardBind().code);
        assertTrue(Files.readString(defaults).contains("\"binds\""), "rewritten with the defaults");
    }
}
