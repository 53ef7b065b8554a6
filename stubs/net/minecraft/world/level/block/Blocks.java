// Stand-in for Minecraft's Blocks: the vanilla blocks a world needs around the mod's blocks.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public final class Blocks {
    public static final Block AIR = new Block(Block.Properties.of().air().named("air"));
    public static final Block STONE = new Block(Block.Properties.of().named("stone"));
    public static final Block REDSTONE_BLOCK = new Block(Block.Properties.of().named("redstone_block")) {
        @Override
        public int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
            return 15;
        }
    };
    /** Redstone dust: its POWER is the signal it gives its neighbours. */
    public static final Block REDSTONE_WIRE = new Block(Block.Properties.of().named("redstone_wire")) {
        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            // Only POWER is defined here, unlike Minecraft's redstone wire, which also has a
            // connection property for each of its four sides.
            builder.add(BlockStateProperties.POWER);
        }

        @Override
        public int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
            return state.getValue(BlockStateProperties.POWER);
        }
    };

    private Blocks() {
    }
}
