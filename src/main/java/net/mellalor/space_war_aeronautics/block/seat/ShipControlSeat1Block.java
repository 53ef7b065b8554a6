/*
 * Seat block tied to the SHIP_CONTROL_SEAT_1_BE registration, with everything else inherited from
 * BaseShipControlSeatBlock; its codec rebuilds the block from its properties alone.
 */
package net.mellalor.space_war_aeronautics.block.seat;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.BaseEntityBlock;
import net.mellalor.space_war_aeronautics.block.seat.base.BaseShipControlSeatBlock;
import net.mellalor.space_war_aeronautics.registry.ModBlockEntities;

public class ShipControlSeat1Block extends BaseShipControlSeatBlock {

    public ShipControlSeat1Block(Properties properties) {
        super(properties, ModBlockEntities.SHIP_CONTROL_SEAT_1_BE);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return simpleCodec(ShipControlSeat1Block::new);
    }
}
