// Stand-in for FML's mod loading: constructs the @Mod class and posts the loading events in the game's order.
package net.neoforged.fml;

import java.util.List;

import dev.ryanhcode.sable.api.physics.force.ForceGroups;

import net.minecraft.client.Options;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    private static final List<ResourceKey<? extends Registry<?>>> REGISTRY_ORDER = List.of(Registries.BLOCK, Registries.ITEM,
            Registries.BLOCK_ENTITY_TYPE, Registries.ENTITY_TYPE, Registries.MENU, Registries.CREATIVE_MODE_TAB, Registries.SOUND_EVENT, ForceGroups.REGISTRY);

    private ModLoader() {
    }

    /**
     * Loads one mod as NeoForge does: Sable's registrations, the mod's constructor with the mod bus and its container,
     * the registry events, common setup, on the client the client registration events, then the creative tab contents.
     */
    public static ModContainer load(Class<?> modClass, Dist dist) throws ReflectiveOperationException {
        FMLEnvironment.dist = dist;
        IEventBus modBus = BusBuilder.builder().build();
        // Loads the one class it is given, unlike FML, which finds and loads every mod present.
        ModContainer container = new ModContainer(modClass.getAnnotation(Mod.class).value(), modBus);
        ForceGroups.register(modBus);
        modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
        Registry.of(Registries.CREATIVE_MODE_TAB).register(CreativeModeTabs.FUNCTIONAL_BLOCKS.location(), CreativeModeTab.builder().build());
        REGISTRY_ORDER.forEach(key -> modBus.post(new RegisterEvent(key)));
        modBus.post(new FMLCommonSetupEvent());
        if (dist == Dist.CLIENT) {
            modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions());
            modBus.post(new EntityRenderersEvent.RegisterRenderers());
            modBus.post(new RegisterKeyMappingsEvent(Options.REGISTERED_KEY_MAPPINGS));
            modBus.post(new RegisterMenuScreensEvent());
            modBus.post(new RegisterClientExtensionsEvent());
        }
        // Builds each tab's contents once, at load, unlike the game, which builds tab contents
        // when they are needed, such as when the creative inventory opens.
        Registry.of(Registries.CREATIVE_MODE_TAB).entries().forEach((id, tab) -> {
            tab.buildContents();
            modBus.post(new BuildCreativeModeTabContentsEvent(ResourceKey.create(Registries.CREATIVE_MODE_TAB, id), tab));
        });
        return container;
    }
}
