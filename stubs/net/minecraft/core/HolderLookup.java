// Stand-in for Minecraft's HolderLookup: the registries handed to saving and loading.
package net.minecraft.core;

public interface HolderLookup {
    /** The game's registries; the stand-in has one shared set. */
    interface Provider {
        Provider REGISTRIES = new Provider() {
        };
    }
}
