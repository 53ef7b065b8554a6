// Stand-in for Minecraft's CubeDeformation: how many pixels a box grows on every side.
package net.minecraft.client.model.geom.builders;

public class CubeDeformation {
    final float grow;

    public CubeDeformation(float grow) {
        this.grow = grow;
    }
}
