// Stand-in for Minecraft's StateDefinition: which properties a block's states have.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.block.state.properties.Property;

public final class StateDefinition {
    private StateDefinition() {
    }

    public static class Builder<O, S> {
        private final O owner;
        public final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        /** As in the game, a block's properties have distinct names. */
        public Builder<O, S> add(Property<?>... added) {
            // Only duplicate names are checked here; Minecraft also rejects bad names and
            // properties with one value.
            for (Property<?> property : added) {
                if (properties.stream().anyMatch(known -> known.getName().equals(property.getName()))) {
                    throw new IllegalArgumentException(owner + " has duplicate property: " + property.getName());
                }
                properties.add(property);
            }
            return this;
        }
    }
}
