// Stand-in for Minecraft's Options: key mappings, camera type, field of view and mouse sensitivity.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

public class Options {
    /** The key mappings the game and mods registered (RegisterKeyMappingsEvent adds to it at loading). */
    public static final List<KeyMapping> REGISTERED_KEY_MAPPINGS = new ArrayList<>();
    public final List<KeyMapping> keyMappings = REGISTERED_KEY_MAPPINGS;
    public double fov = 70;
    public double sensitivity = 0.5;
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public CameraType getCameraType() {
        return cameraType;
    }
}
