// Stand-in for Minecraft's CreativeModeTab: a titled list of items filled by its generator and the contents event.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Component title;
    private final DisplayItemsGenerator generator;
    private final List<ItemStack> displayItems = new ArrayList<>();

    private CreativeModeTab(Component title, DisplayItemsGenerator generator) {
        this.title = title;
        this.generator = generator;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Component getDisplayName() {
        return title;
    }

    public List<ItemStack> getDisplayItems() {
        return displayItems;
    }

    /** Runs the tab's own generator; the loader then posts the contents event for it. */
    public void buildContents() {
        displayItems.clear();
        // Passes null for the parameters here, where Minecraft gives the generator its display
        // parameters.
        generator.accept(null, (item) -> displayItems.add(new ItemStack(item)));
    }

    public interface Output {
        void accept(ItemLike item);
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(Object parameters, Output output);
    }

    public static class Builder {
        private Component title = Component.empty();
        private DisplayItemsGenerator generator = (parameters, output) -> {
        };

        public Builder title(Component title) {
            this.title = title;
            return this;
        }

        public Builder icon(Supplier<ItemStack> icon) {
                // The icon supplier is ignored in this stub.
                return this;
        }

        public Builder displayItems(DisplayItemsGenerator generator) {
            this.generator = generator;
            return this;
        }

        public CreativeModeTab build() {
            return new CreativeModeTab(title, generator);
        }
    }
}
