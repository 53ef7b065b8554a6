/*
 * Base block for thrusters: placement records three directions, and a right-click on the server
 * opens the block entity's menu. Every tick runs the thruster's own tick before the connector tick
 * inherited from ModConnectorBlock. The menu opens with the block position written into its extra
 * data, which the client constructor of FakeThrusterMenu reads back to find its block entity.
 */
package net.mellalor.space_war_aeronautics.block.thruster.base;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.mellalor.space_war_aeronautics.block.base.ModConnectorBlock;

/**
 * 推进器方块基类
 * FACING: 点击的面（喷口朝向）, HORIZONTAL_FACING: 侧面时为 FACING, 顶/底面时为玩家朝向, CLICK_FACE: 玩家视线方向
 */
public abstract class AbstractThruster extends ModConnectorBlock {
    public static final DirectionProperty FACING = BlockStateProperties.FACING;
    /**
     * Limited to the four horizontal directions, so it can never hold UP or DOWN.
     */
    public static final DirectionProperty HORIZONTAL_FACING = DirectionProperty.create("horizontal_facing", Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);
    /**
     * Created with no value filter, so it accepts all six directions.
     */
    public static final DirectionProperty CLICK_FACE = DirectionProperty.create("click_face");

    protected AbstractThruster(Properties properties, Supplier<? extends BlockEntityType<? extends AbstractThrusterBE>> blockEntityType) {
        super(properties, blockEntityType);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, HORIZONTAL_FACING, CLICK_FACE);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        Direction face = context.getClickedFace();
        return defaultBlockState()
                .setValue(FACING, face)
                .setValue(HORIZONTAL_FACING, face.isHorizontal() ? face : context.getHorizontalDirection().getOpposite())
                .setValue(CLICK_FACE, context.getNearestLookingDirection());
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (!level.isClientSide && player instanceof ServerPlayer serverPlayer && level.getBlockEntity(pos) instanceof MenuProvider menuProvider) {
            // The client menu constructor reads exactly this one BlockPos back, so the write here
            // and that read must stay in step.
            serverPlayer.openMenu(menuProvider, buffer -> buffer.writeBlockPos(pos));
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The parent ticker is fetched once and wrapped, so on both sides the thruster tick always
        // runs before the connector's client or server steps.
        BlockEntityTicker<T> connectorTicker = super.getTicker(level, state, type);
        return (tickLevel, pos, tickState, blockEntity) -> {
            ((AbstractThrusterBE) blockEntity).tick();
            connectorTicker.tick(tickLevel, pos, tickState, blockEntity);
        };
    }
}
