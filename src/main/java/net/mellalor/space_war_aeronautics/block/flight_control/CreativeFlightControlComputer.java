/*
 * Plain connector block backed by CREATIVE_FLIGHT_CONTROL_COMPUTER_BE. Unlike the basic computer
 * it extends no monitor class, so it has no facing state and no screen click handling. Its codec
 * needs only properties.
 */
package net.mellalor.space_war_aeronautics.block.flight_control;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.BaseEntityBlock;
import net.mellalor.space_war_aeronautics.block.base.ModConnectorBlock;
import net.mellalor.space_war_aeronautics.registry.ModBlockEntities;

public class CreativeFlightControlComputer extends ModConnectorBlock {

    public CreativeFlightControlComputer(Properties properties) {
        super(properties, ModBlockEntities.CREATIVE_FLIGHT_CONTROL_COMPUTER_BE);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return simpleCodec(CreativeFlightControlComputer::new);
    }
}
