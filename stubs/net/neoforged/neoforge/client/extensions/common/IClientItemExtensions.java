// Stand-in for NeoForge's IClientItemExtensions: client-side rendering hooks of an item.
package net.neoforged.neoforge.client.extensions.common;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.Item;

public interface IClientItemExtensions {
    IClientItemExtensions DEFAULT = new IClientItemExtensions() {
    };
    Map<Item, IClientItemExtensions> REGISTERED = new HashMap<>();

    static IClientItemExtensions of(Item item) {
        return REGISTERED.getOrDefault(item, DEFAULT);
    }

    /**
     * Null here; NeoForge's default returns the game's shared block-entity-without-level renderer.
     */
    default BlockEntityWithoutLevelRenderer getCustomRenderer() {
        return null;
    }
}
