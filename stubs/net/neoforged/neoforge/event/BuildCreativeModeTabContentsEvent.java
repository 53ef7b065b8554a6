// Stand-in for NeoForge's BuildCreativeModeTabContentsEvent: posted on the mod bus to add items to a tab.
package net.neoforged.neoforge.event;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.Event;

public class BuildCreativeModeTabContentsEvent extends Event {
    private final ResourceKey<CreativeModeTab> tabKey;
    private final CreativeModeTab tab;

    public BuildCreativeModeTabContentsEvent(ResourceKey<CreativeModeTab> tabKey, CreativeModeTab tab) {
        this.tabKey = tabKey;
        this.tab = tab;
    }

    public ResourceKey<CreativeModeTab> getTabKey() {
        return tabKey;
    }

    public void accept(Supplier<? extends ItemLike> item) {
        // Adds straight to the tab's display list and ignores the parent-and-search visibility
        // NeoForge sets.
        tab.getDisplayItems().add(new ItemStack(item.get()));
    }
}
