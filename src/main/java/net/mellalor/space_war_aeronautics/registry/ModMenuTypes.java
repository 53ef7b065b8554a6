/*
 * Registers the menu type for the fake thruster screen, using the same deferred register pattern
 * as the other registries here.
 */
package net.mellalor.space_war_aeronautics.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.mellalor.space_war_aeronautics.block.thruster.base.menu.FakeThrusterMenu;

public final class ModMenuTypes {
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "space_war_aeronautics");

    public static final DeferredHolder<MenuType<?>, MenuType<FakeThrusterMenu>> FAKE_THRUSTER_MENU =
            MENUS.register("fake_thruster", () -> IMenuTypeExtension.create(FakeThrusterMenu::new));

    private ModMenuTypes() {
    }

    public static void register(final IEventBus eventBus) {
        MENUS.register(eventBus);
    }
}
