// Stand-in for Minecraft's GameRenderer: the main camera and the shaders screens ask for.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private static final ShaderInstance POSITION_TEX = new ShaderInstance("position_tex");
    private final Camera mainCamera = new Camera();

    public Camera getMainCamera() {
        return mainCamera;
    }

    public static ShaderInstance getPositionTexShader() {
        return POSITION_TEX;
    }
}
