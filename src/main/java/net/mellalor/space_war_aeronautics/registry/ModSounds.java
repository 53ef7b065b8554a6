/*
 * Collects the mod's sound events in a deferred register under the space_war_aeronautics
 * namespace; at present it holds one wrench sound whose audible range scales with volume. Nothing
 * is created until register attaches the deferred register to the mod event bus during loading,
 * and WRENCH_SOUND can only be resolved after that.
 */
package net.mellalor.space_war_aeronautics.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModSounds {
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(Registries.SOUND_EVENT, "space_war_aeronautics");

    public static final DeferredHolder<SoundEvent, SoundEvent> WRENCH_SOUND = SOUND_EVENTS.register(
            "wrench",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("space_war_aeronautics", "wrench"))
    );

    private ModSounds() {
    }

    public static void register(final IEventBus eventBus) {
        SOUND_EVENTS.register(eventBus);
    }
}
