/*
 * Base for blocks that own a connector block entity. The block entity type comes from a supplier
 * that is read only when a block entity is made, so the block can be built before that type is
 * registered. Right-clicks while holding the P2P connector or the wrench skip the block's own
 * handling. On each tick the client runs its hook, while the server runs the main tick and then
 * the end step.
 */
package net.mellalor.space_war_aeronautics.block.base;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.mellalor.space_war_aeronautics.registry.ModBlocks;

/**
 * 连接器方块基类：创建方块实体并驱动其 tick
 */
public abstract class ModConnectorBlock extends BaseEntityBlock {

    private final Supplier<? extends BlockEntityType<? extends ModConnectorBE>> blockEntityType;

    public ModConnectorBlock(Properties properties, Supplier<? extends BlockEntityType<? extends ModConnectorBE>> blockEntityType) {
        super(properties);
        this.blockEntityType = blockEntityType;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // get() is called on every placement, so the supplier must yield a registered type by the
        // time the first block is placed.
        return blockEntityType.get().create(pos, state);
    }

    /**
     * 手持 P2P 连接器或扳手时跳过方块的交互，交给物品的 useOn
     */
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
        return stack.is(ModBlocks.P2P_CONNECTOR.get()) || stack.is(ModBlocks.WRENCH.get())
                ? ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION : super.useItemOn(stack, state, level, pos, player, hand, hitResult);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The ticker is returned for every level and every type without checking, so each block
        // entity at this block must be a ModConnectorBE or the cast fails. On the server, tickEnd
        // always follows tick within the same tick.
        return (tickLevel, pos, tickState, blockEntity) -> {
            ModConnectorBE connector = (ModConnectorBE) blockEntity;
            if (tickLevel.isClientSide) {
                connector.clientTick();
            } else {
                connector.tick(tickLevel, pos, tickState);
                connector.tickEnd();
            }
        };
    }
}
