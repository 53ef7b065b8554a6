package net.mellalor.space_war_aeronautics.block.seat;

import net.mellalor.space_war_aeronautics.block.seat.base.BaseShipControlSeatBlock;
import net.mellalor.space_war_aeronautics.registry.ModBlockEntities;

public class ShipControlSeat1Block extends BaseShipControlSeatBlock {

    public ShipControlSeat1Block(Properties properties) {
        super(properties, ModBlockEntities.SHIP_CONTROL_SEAT_1_BE);
    }
}
