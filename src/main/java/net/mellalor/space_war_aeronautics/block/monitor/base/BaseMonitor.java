/*
 * Shared block logic for screens: a horizontal facing chosen at placement, and a client-side click
 * handler. The handler turns the hit point into page coordinates through MonitorInteractionUtil
 * and sends them to the server in a MonitorClickPayload. Ticking and the item bypass come from
 * ModConnectorBlock. The block entity is reached only through IMonitorProvider, so a subclass
 * whose block entity lacks that interface still places normally but ignores clicks.
 */
package net.mellalor.space_war_aeronautics.block.monitor.base;

import java.util.function.Supplier;

import foundry.veil.api.network.VeilPacketManager;

import net.minecraft.core.BlockPos;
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
import net.mellalor.space_war_aeronautics.block.base.ModConnectorBE;
import net.mellalor.space_war_aeronautics.block.base.ModConnectorBlock;
import net.mellalor.space_war_aeronautics.client.monitor.MonitorInteractionUtil;
import net.mellalor.space_war_aeronautics.network.monitor.MonitorClickPayload;

import org.joml.Vector2f;

/**
 * 显示器方块基类，屏幕朝向放置它的玩家
 */
public abstract class BaseMonitor extends ModConnectorBlock {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    public BaseMonitor(Properties properties, Supplier<? extends BlockEntityType<? extends ModConnectorBE>> blockEntityType) {
        super(properties, blockEntityType);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // getHorizontalDirection is the way the player is looking, so its opposite turns the
        // screen back toward them; a player facing north gives FACING south.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    /**
     * 客户端：把点击位置发给服务端；点在屏幕之外时为 outer
     */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // Only the client computes and sends the click, and the server does nothing here. Both
        // sides return SUCCESS, so the interaction ends at this block either way.
        if (level.isClientSide && level.getBlockEntity(pos) instanceof IMonitorProvider provider) {
            MonitorComponent monitor = provider.getMonitorComponent();
            Vector2f click = MonitorInteractionUtil.getClickPos(pos, monitor, hitResult.getLocation());
            boolean outer = !provider.getPage().isHovered(monitor, click.x(), click.y());
            VeilPacketManager.server().sendPacket(new MonitorClickPayload(pos, click.x(), click.y(), outer));
        }
        return InteractionResult.SUCCESS;
    }
}
