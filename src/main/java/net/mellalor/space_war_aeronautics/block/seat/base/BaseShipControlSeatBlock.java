/*
 * Defines an abstract seat block that records a horizontal facing when placed and seats a player
 * who right-clicks it with an empty hand. On use, the server looks up the seat block entity at the
 * clicked position. If its recorded owner is still riding a seat entity bound to that same block
 * entity, nothing changes. Otherwise a new seat entity is spawned at the computed anchor, the
 * player is mounted on it and becomes the owner. On the client, or when any lookup fails, the
 * click only reports SUCCESS.
 */
package net.mellalor.space_war_aeronautics.block.seat.base;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.mellalor.space_war_aeronautics.block.base.ModConnectorBlock;
import net.mellalor.space_war_aeronautics.registry.ModEntities;

/**
 * 座椅方块基类，朝向放置它的玩家所看的方向；右键乘坐
 */
public abstract class BaseShipControlSeatBlock extends ModConnectorBlock {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    public BaseShipControlSeatBlock(Properties properties, Supplier<? extends BlockEntityType<? extends BaseShipControlSeatBE>> blockEntityType) {
        super(properties, blockEntityType);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Takes only the horizontal direction the placing player faces, so looking up or down
        // while placing does not tilt the seat.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection());
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // All three must hold: server side, a ServerPlayer, and a seat block entity at pos. A
        // click that fails any of them changes nothing but still returns SUCCESS.
        if (!level.isClientSide && player instanceof ServerPlayer serverPlayer && level.getBlockEntity(pos) instanceof BaseShipControlSeatBE seatBE) {
            // 已有人乘坐时不再生成座椅实体, 也不改变座椅的主人
            if (seatBE.getOwner() != null && seatBE.getOwner().getVehicle() instanceof ShipControlSeatEntity taken && taken.getBlockEntity() == seatBE) {
                // The check ties the owner's current vehicle to this exact block entity. An owner
                // who has dismounted, or who sits in another seat, therefore does not block a new
                // rider here.
                return InteractionResult.SUCCESS;
            }
            ShipControlSeatEntity seat = ModEntities.SHIP_CONTROL_SEAT_ENTITY.get().create(level);
            seat.setSeatPos(pos);
            // The position must be set before addFreshEntity, otherwise the entity would enter the
            // level at the default spawn position instead of the seat anchor.
            seat.setPos(ShipControlSeatEntity.computeSeatAnchorPosition(level, pos));
            level.addFreshEntity(seat);
            // Mounting happens only after the vehicle has been added to the level.
            serverPlayer.startRiding(seat);
            // The owner is recorded last; the occupancy check at the top relies on this field on
            // later clicks.
            seatBE.setOwner(serverPlayer);
        }
        return InteractionResult.SUCCESS;
    }
}
