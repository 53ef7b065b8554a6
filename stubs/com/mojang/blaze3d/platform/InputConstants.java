// Stand-in for Blaze3D's InputConstants: the kinds of input a key mapping can bind.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    private InputConstants() {
    }

    public enum Type {
        KEYSYM, SCANCODE, MOUSE
    }
}
