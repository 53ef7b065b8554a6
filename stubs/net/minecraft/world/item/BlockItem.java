// Stand-in for Minecraft's BlockItem: places its block against the clicked face.
package net.minecraft.world.item;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        block.setItem(this);
    }

    public Block getBlock() {
        return block;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        BlockPlaceContext placeContext = new BlockPlaceContext(context);
        if (placeContext.getLevel().isClientSide) {
            return InteractionResult.SUCCESS;
        }
        if (!placeContext.getLevel().getBlockState(placeContext.getClickedPos()).isAir()) {
            return InteractionResult.FAIL;
        }
        BlockState state = block.getStateForPlacement(placeContext);
        if (state == null) {
            return InteractionResult.FAIL;
        }
        // The held stack is not shrunk here, unlike Minecraft, which uses up one item outside
        // creative mode.
        placeContext.getLevel().setBlock(placeContext.getClickedPos(), state, 3);
        return InteractionResult.SUCCESS;
    }
}
