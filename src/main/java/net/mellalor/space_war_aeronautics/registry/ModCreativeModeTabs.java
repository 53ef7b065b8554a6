/*
 * Registers one creative inventory tab for the mod, with a title from a translation key and
 * contents filled from item holders declared in ModBlocks. Both the icon and the item list are
 * suppliers, so the items are looked up only when the game builds the tab, after registration has
 * finished.
 */
package net.mellalor.space_war_aeronautics.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModCreativeModeTabs {
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "space_war_aeronautics");

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> SPACE_WAR_AERONAUTICS = CREATIVE_MODE_TABS.register(
            "space_war_aeronautics",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.space_war_aeronautics"))
                    .icon(() -> new ItemStack(ModBlocks.MY_TEST_MACHINE_ITEM.get()))
                    .displayItems((parameters, output) -> {
                        // Items appear in the tab in the order they are accepted here. Each holder
                        // must already be registered, or get() throws when the tab contents are
                        // built. A block added to the mod does not show up here unless it is
                        // listed.
                        output.accept(ModBlocks.MY_TEST_MACHINE_ITEM.get());
                        output.accept(ModBlocks.NORMAL_THRUSTER_ITEM.get());
                        output.accept(ModBlocks.FAKE_THRUSTER_ITEM.get());
                        output.accept(ModBlocks.SMALL_VECTOR_THRUSTER_ITEM.get());
                        output.accept(ModBlocks.NORMAL_VECTOR_THRUSTER_ITEM.get());
                        output.accept(ModBlocks.LARGE_VECTOR_THRUSTER_ITEM.get());
                        output.accept(ModBlocks.CREATIVE_FLIGHT_CONTROL_COMPUTER_ITEM.get());
                        output.accept(ModBlocks.BASIC_FLIGHT_CONTROL_COMPUTER_ITEM.get());
                        output.accept(ModBlocks.LARGE_HORIZONTAL_MONITOR_ITEM.get());
                        output.accept(ModBlocks.SHIP_CONTROL_SEAT_1_ITEM.get());
                        output.accept(ModBlocks.P2P_CONNECTOR.get());
                        output.accept(ModBlocks.WRENCH.get());
                    })
                    .build()
    );

    private ModCreativeModeTabs() {
    }

    public static void register(final IEventBus eventBus) {
        CREATIVE_MODE_TABS.register(eventBus);
    }
}
