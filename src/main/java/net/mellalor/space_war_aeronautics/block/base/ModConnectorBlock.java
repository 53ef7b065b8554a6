package net.mellalor.space_war_aeronautics.block.base;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * 连接器方块基类：创建方块实体并驱动其 tick
 */
public class ModConnectorBlock extends BaseEntityBlock {

    private final Supplier<? extends BlockEntityType<? extends ModConnectorBE>> blockEntityType;

    public ModConnectorBlock(Properties properties, Supplier<? extends BlockEntityType<? extends ModConnectorBE>> blockEntityType) {
        super(properties);
        this.blockEntityType = blockEntityType;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return blockEntityType.get().create(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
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
