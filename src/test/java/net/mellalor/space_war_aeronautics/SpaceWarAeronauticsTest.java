/*
 * Checks in a single test that loading the mod and running one tick leaves every registration in
 * place. This covers blocks with their items, block entity types, the seat entity, the sound, the
 * creative tab contents, network payloads, the server command, key mappings, model layers,
 * renderers, menu screens and item renderers. The tick runs before any lookup, so set-up done on
 * the first tick is already present. Many counts are exact, so adding or removing a registered
 * object means updating the numbers here.
 */
package net.mellalor.space_war_aeronautics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import foundry.veil.api.network.VeilPacketManager;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.model.geom.LayerDefinitions;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.mellalor.space_war_aeronautics.network.control.ControlSeatInputPayload;
import net.mellalor.space_war_aeronautics.network.control.ControlSeatStatePayload;
import net.mellalor.space_war_aeronautics.network.control.ResetClientInputPayload;
import net.mellalor.space_war_aeronautics.network.monitor.MonitorClickPayload;
import net.mellalor.space_war_aeronautics.network.monitor.MonitorScrollPayload;
import net.mellalor.space_war_aeronautics.network.thruster.FakeThrusterConfigPayload;
import net.mellalor.space_war_aeronautics.network.tools.SwitchToolModePayload;
import net.mellalor.space_war_aeronautics.registry.ModBlocks;
import net.mellalor.space_war_aeronautics.registry.ModEntities;
import net.mellalor.space_war_aeronautics.registry.ModMenuTypes;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class SpaceWarAeronauticsTest {

    /**
     * Every id looked up below is built in the mod's own namespace, so an object registered under
     * another namespace does not count.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(SpaceWarAeronautics.MODID, path);
    }

    @Test
    void loadingRegistersEverythingTheModOffers() {
        TestGame.ticks(1);
        Registry<?> blocks = Registry.of(Registries.BLOCK);
        for (String block : List.of("normal_thruster", "fake_thruster", "small_vector_thruster", "normal_vector_thruster", "large_vector_thruster",
                "creative_flight_control_computer", "basic_flight_control_computer", "large_horizontal_monitor", "my_test_machine", "ship_control_seat_1")) {
            // The failure message names the block; each block must also have an item registered
            // under the same id.
            assertTrue(blocks.entries().containsKey(id(block)), block);
            assertTrue(Registry.of(Registries.ITEM).entries().containsKey(id(block)), block + " item");
        }
        assertTrue(Registry.of(Registries.ITEM).entries().keySet().containsAll(List.of(id("wrench"), id("p2p_connector"))));
        // This count is asserted separately from the block list above. A new block entity type
        // therefore breaks it even when that list is unchanged.
        assertEquals(10, Registry.of(Registries.BLOCK_ENTITY_TYPE).entries().size());
        assertTrue(Registry.of(Registries.ENTITY_TYPE).entries().containsKey(id("ship_control_seat_entity")));
        assertTrue(Registry.of(Registries.SOUND_EVENT).entries().containsKey(id("wrench")));

        CreativeModeTab tab = Registry.of(Registries.CREATIVE_MODE_TAB).get(id("space_war_aeronautics"));
        assertEquals("Space War: Aeronautics", tab.getDisplayName().getString());
        // An exact size, so any item added to or removed from the mod's own tab changes this
        // count.
        assertEquals(12, tab.getDisplayItems().size());
        List<ItemStack> functional = Registry.of(Registries.CREATIVE_MODE_TAB).get(CreativeModeTabs.FUNCTIONAL_BLOCKS.location()).getDisplayItems();
        assertTrue(functional.stream().anyMatch(stack -> stack.is(ModBlocks.WRENCH.get())));
        // This counts the whole vanilla functional-blocks tab, so anything else placed there also
        // counts toward the ten.
        assertEquals(10, functional.size());

        assertTrue(VeilPacketManager.isRegistered(ControlSeatInputPayload.TYPE, true));
        assertTrue(VeilPacketManager.isRegistered(ControlSeatStatePayload.TYPE, true));
        // Six payloads are checked with true and ResetClientInputPayload alone with false, so
        // registering it the other way fails this line.
        assertTrue(VeilPacketManager.isRegistered(ResetClientInputPayload.TYPE, false));
        assertTrue(VeilPacketManager.isRegistered(FakeThrusterConfigPayload.TYPE, true));
        assertTrue(VeilPacketManager.isRegistered(MonitorClickPayload.TYPE, true));
        assertTrue(VeilPacketManager.isRegistered(MonitorScrollPayload.TYPE, true));
        assertTrue(VeilPacketManager.isRegistered(SwitchToolModePayload.TYPE, true));

        // Only the last console line is read. No ship has been assembled yet in this game, which
        // gives a count of zero.
        TestGame.SERVER.runCommand("sw list loaded");
        assertEquals("SW: 0 loaded physics entities:", TestGame.SERVER.consoleOutput.get(TestGame.SERVER.consoleOutput.size() - 1));

        List<Integer> keys = TestGame.MC.options.keyMappings.stream().map(KeyMapping::getKey).toList();
        // Compared as an ordered list, so an extra mapping or a change of order fails. R is the
        // key ControlSeatTest presses to open the profile screen.
        assertEquals(List.of(GLFW.GLFW_KEY_R, GLFW.GLFW_KEY_M), keys);
        assertEquals(4, LayerDefinitions.ROOTS.size(), "five models; the fake thruster shares the normal thruster's layer");
        assertTrue(EntityRenderers.PROVIDERS.containsKey(ModEntities.SHIP_CONTROL_SEAT_ENTITY.get()));
        assertTrue(MenuScreens.has(ModMenuTypes.FAKE_THRUSTER_MENU.get()));
        // A null renderer here means the item falls back to its plain model, so both items must
        // supply a custom renderer.
        assertTrue(IClientItemExtensions.of(ModBlocks.NORMAL_THRUSTER_ITEM.get()).getCustomRenderer() != null);
        assertTrue(IClientItemExtensions.of(ModBlocks.SHIP_CONTROL_SEAT_1_ITEM.get()).getCustomRenderer() != null);
    }
}
