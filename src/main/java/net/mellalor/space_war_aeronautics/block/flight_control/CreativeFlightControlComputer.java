package net.mellalor.space_war_aeronautics.block.flight_control;

import net.mellalor.space_war_aeronautics.block.base.ModConnectorBlock;
import net.mellalor.space_war_aeronautics.registry.ModBlockEntities;

public class CreativeFlightControlComputer extends ModConnectorBlock {

    public CreativeFlightControlComputer(Properties properties) {
        super(properties, ModBlockEntities.CREATIVE_FLIGHT_CONTROL_COMPUTER_BE);
    }
}
