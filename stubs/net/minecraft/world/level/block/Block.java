// Stand-in for Minecraft's Block: a block type with its states, placement, use, shape and signal.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Properties.noOcclusion and strength do nothing here, unlike Minecraft, where noOcclusion stops
 * the block hiding its neighbours' faces and strength sets how long it takes to break and how well
 * it resists explosions.
 */
public class Block implements ItemLike {
    private final Properties properties;
    private BlockState defaultState;
    private Item item;

    public Block(Properties properties) {
        this.properties = properties;
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        builder.properties.forEach(property -> values.put(property, property.getPossibleValues().get(0)));
        this.defaultState = new BlockState(this, values);
    }

    /** The codec of a block type made from its properties; the stand-in saves no block types. */
    public static <B extends Block> MapCodec<B> simpleCodec(Function<Properties, B> factory) {
        return new MapCodec<>() {
        };
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    }

    public final BlockState defaultBlockState() {
        return defaultState;
    }

    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState();
    }

    public boolean isAir() {
        return properties.air;
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        return InteractionResult.PASS;
    }

    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    /** The game's order for a use on this block: with the item first, then without it. */
    public InteractionResult use(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
        ItemInteractionResult withItem = useItemOn(stack, state, level, pos, player, hand, hitResult);
        if (withItem.consumesAction()) {
            return InteractionResult.SUCCESS;
        }
        return withItem == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND
                ? useWithoutItem(state, level, pos, player, hitResult) : InteractionResult.PASS;
    }

    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos) {
        return isAir() ? Shapes.empty() : Shapes.block();
    }

    public int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return 0;
    }

    @Override
    public Item asItem() {
        return item;
    }

    /** Stand-in only: set by the BlockItem made for this block. */
    public void setItem(Item item) {
        this.item = item;
    }

    @Override
    public String toString() {
        ResourceLocation id = Registry.of(Registries.BLOCK).getKey(this);
        return "Block{" + (id != null ? id : properties.name) + "}";
    }

    public static class Properties {
        private boolean air;
        private String name = "";

        public static Properties of() {
            return new Properties();
        }

        public Properties air() {
            this.air = true;
            return this;
        }

        /** Stand-in only: the name shown in toString. */
        public Properties named(String name) {
            this.name = name;
            return this;
        }

        public Properties noOcclusion() {
            return this;
        }

        public Properties strength(float strength) {
            return this;
        }
    }
}
