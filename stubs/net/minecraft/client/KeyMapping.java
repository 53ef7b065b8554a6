// Stand-in for Minecraft's KeyMapping: a named key whose presses are counted until consumed.
package net.minecraft.client;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new CopyOnWriteArrayList<>();
    private final String name;
    private final int key;
    private final String category;
    private int clickCount;
    private boolean down;

    public KeyMapping(String name, InputConstants.Type type, int key, String category) {
        this.name = name;
        this.key = key;
        this.category = category;
        ALL.add(this);
    }

    public String getName() {
        return name;
    }

    public int getKey() {
        return key;
    }

    public String getCategory() {
        return category;
    }

    public boolean isDown() {
        return down;
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    /** A key press counts a click on every mapping bound to that key. */
    public static void click(int key) {
        ALL.stream().filter(mapping -> mapping.key == key).forEach(mapping -> mapping.clickCount++);
    }

    public static void set(int key, boolean down) {
        ALL.stream().filter(mapping -> mapping.key == key).forEach(mapping -> mapping.down = down);
    }
}
