// Stand-in for Minecraft's Component: text that is literal or looked up in the language files.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

public interface Component extends Message {
    Style getStyle();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent empty() {
        return literal("");
    }
}
