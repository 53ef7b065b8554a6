/*
 * Block entity for a test machine that joins the connector network as a guest and reports the
 * ENERGY_SHIELD connector type. Apart from its registered block-entity type, it adds no state or
 * behaviour of its own.
 */
package net.mellalor.space_war_aeronautics.block.energy_shield;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.mellalor.space_war_aeronautics.block.base.ModConnectorBE;
import net.mellalor.space_war_aeronautics.block.base.ModGuestBE;
import net.mellalor.space_war_aeronautics.registry.ModBlockEntities;

public class MyTestMachineBE extends ModGuestBE {

    public MyTestMachineBE( BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.MY_TEST_MACHINE_BE.get(), pos, blockState);
    }

    @Override
    public ModConnectorBE.ConnectorType getBeType() {
        return ModConnectorBE.ConnectorType.ENERGY_SHIELD;
    }
}
