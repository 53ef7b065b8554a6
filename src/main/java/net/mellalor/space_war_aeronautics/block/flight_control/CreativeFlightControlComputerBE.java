/*
 * Creative-tier flight-control computer block entity. It keeps the inherited flight-control
 * behaviour unchanged and only supplies its own display name and a different starting hovComp.
 */
package net.mellalor.space_war_aeronautics.block.flight_control;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;
import net.mellalor.space_war_aeronautics.block.flight_control.base.AbstractFlightControlBE;
import net.mellalor.space_war_aeronautics.registry.ModBlockEntities;

public class CreativeFlightControlComputerBE extends AbstractFlightControlBE {

    private static final Component NAME = Component.translatable("block.space_war_aeronautics.creative_flight_control_computer");
    private static final float CREATIVE_DEFAULT_HOV_COMP = 0.98f;

    public CreativeFlightControlComputerBE( BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.CREATIVE_FLIGHT_CONTROL_COMPUTER_BE.get(), pos, blockState);

        // Runs after super(...), so any hovComp default set by the base constructor is overwritten
        // with 0.98.
        hovComp = CREATIVE_DEFAULT_HOV_COMP;
    }

    @Override
    public Component getDisplayName() {
        return NAME;
    }
}
