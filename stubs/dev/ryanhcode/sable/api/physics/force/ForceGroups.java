// Stand-in for Sable's ForceGroups: the force groups Sable registers on the mod bus.
package dev.ryanhcode.sable.api.physics.force;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ForceGroups {
    public static final ResourceKey<Registry<ForceGroup>> REGISTRY = ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("sable", "force_group"));
    private static final DeferredRegister<ForceGroup> FORCE_GROUPS = DeferredRegister.create(REGISTRY, "sable");
    public static final DeferredHolder<ForceGroup, ForceGroup> PROPULSION = FORCE_GROUPS.register("propulsion", () -> new ForceGroup("propulsion"));
    public static final DeferredHolder<ForceGroup, ForceGroup> LEVITATION = FORCE_GROUPS.register("levitation", () -> new ForceGroup("levitation"));

    private ForceGroups() {
    }

    public static void register(IEventBus modBus) {
        FORCE_GROUPS.register(modBus);
    }
}
