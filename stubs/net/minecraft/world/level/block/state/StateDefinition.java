// Stand-in for Minecraft's StateDefinition: which properties a block's states have.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.level.block.state.properties.Property;

public final class StateDefinition {
    private StateDefinition() {
    }

    public static class Builder<O, S> {
        public final List<Property<?>> properties = new ArrayList<>();

        public Builder<O, S> add(Property<?>... added) {
            Collections.addAll(properties, added);
            return this;
        }
    }
}
