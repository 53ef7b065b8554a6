/*
 * Registers the single entity type used for the ship control seat, through a deferred register
 * that must be handed the mod bus via register.
 */
package net.mellalor.space_war_aeronautics.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.mellalor.space_war_aeronautics.block.seat.base.ShipControlSeatEntity;

public final class ModEntities {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "space_war_aeronautics");

    public static final DeferredHolder<EntityType<?>, EntityType<ShipControlSeatEntity>> SHIP_CONTROL_SEAT_ENTITY =
            ENTITY_TYPES.register("ship_control_seat_entity",
                    () -> EntityType.Builder.of(ShipControlSeatEntity::new, MobCategory.MISC)
                            .sized(0f, 0f)
                            .clientTrackingRange(8)
                            .updateInterval(1)
                            .build("ship_control_seat_entity")
            );

    private ModEntities() {
    }

    public static void register(final IEventBus eventBus) {
        ENTITY_TYPES.register(eventBus);
    }
}
