// Stand-in for Minecraft's Level: blocks, block entities and entities of one world side, and their ticking.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Level implements BlockGetter {
    public final boolean isClientSide;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    protected final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final Set<ChunkPos> unloadedChunks = new HashSet<>();
    private final Map<BlockPos, CompoundTag> savedBlockEntities = new HashMap<>();
    /** Stand-in only: every sound played, as "sound at x y z". */
    public final List<String> sounds = new ArrayList<>();
    private long gameTime;

    protected Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public HolderLookup.Provider registryAccess() {
        return HolderLookup.Provider.REGISTRIES;
    }

    public long getGameTime() {
        return gameTime;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public Map<BlockPos, BlockEntity> getBlockEntities() {
        return blockEntities;
    }

    /** Sets a block; a new block replaces the old block entity (which is removed) with its own. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // Flags are ignored and true is always returned, unlike Minecraft, whose setBlock uses the
        // flags for neighbour updates and client sync and returns false when nothing changes.
        BlockState old = getBlockState(pos);
        if (state.isAir()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
        BlockEntity oldEntity = blockEntities.get(pos);
        if (oldEntity != null && old.getBlock() != state.getBlock()) {
            blockEntities.remove(pos);
            oldEntity.setRemoved();
        } else if (oldEntity != null) {
            oldEntity.setBlockState(state);
        }
        if (state.getBlock() instanceof EntityBlock entityBlock && !blockEntities.containsKey(pos)) {
            BlockEntity blockEntity = entityBlock.newBlockEntity(pos, state);
            if (blockEntity != null) {
                blockEntity.setLevel(this);
                blockEntities.put(pos, blockEntity);
            }
        }
        onBlockChanged(pos, state);
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        // Always leaves air and ignores isMoving, unlike Minecraft, which leaves the block's
        // fluid, such as water, in its place.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    protected void onBlockChanged(BlockPos pos, BlockState state) {
    }

    public boolean isLoaded(BlockPos pos) {
        return !unloadedChunks.contains(new ChunkPos(pos));
    }

    /**
     * Stand-in only: loads or unloads a chunk (blocks stay, as the chunk's saved data). As in the game, an unloading
     * chunk's block entities are saved, hear onChunkUnloaded, then setRemoved; loading makes them anew from what was saved.
     */
    public void setChunkLoaded(ChunkPos pos, boolean loaded) {
        if (loaded) {
            unloadedChunks.remove(pos);
            savedBlockEntities.entrySet().removeIf(saved -> {
                if (!new ChunkPos(saved.getKey()).equals(pos)) {
                    return false;
                }
                BlockState state = getBlockState(saved.getKey());
                BlockEntity blockEntity = ((EntityBlock) state.getBlock()).newBlockEntity(saved.getKey(), state);
                blockEntity.loadWithComponents(saved.getValue(), registryAccess());
                blockEntity.setLevel(this);
                blockEntities.put(saved.getKey(), blockEntity);
                return true;
            });
        } else if (unloadedChunks.add(pos)) {
            List<BlockEntity> unloading = blockEntities.values().stream().filter(blockEntity -> new ChunkPos(blockEntity.getBlockPos()).equals(pos)).toList();
            unloading.forEach(blockEntity -> savedBlockEntities.put(blockEntity.getBlockPos(), blockEntity.saveWithoutMetadata(registryAccess())));
            unloading.forEach(BlockEntity::onChunkUnloaded);
            unloading.forEach(BlockEntity::setRemoved);
            unloading.forEach(blockEntity -> blockEntities.remove(blockEntity.getBlockPos()));
        }
    }

    /** The strongest redstone signal any of the six neighbours gives this position. */
    public int getBestNeighborSignal(BlockPos pos) {
        int best = 0;
        for (Direction direction : Direction.values()) {
            BlockPos neighbour = pos.relative(direction);
            // Only each neighbour's own signal counts, unlike Minecraft's level, which also counts
            // power conducted through solid blocks.
            best = Math.max(best, getBlockState(neighbour).getSignal(this, neighbour, direction));
        }
        return best;
    }

    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        String played = sound.location() + " at " + pos.getX() + " " + pos.getY() + " " + pos.getZ();
        sounds.add(played);
        System.out.println("[" + (isClientSide ? "client" : "server") + " sound] " + played);
    }

    public Entity getEntity(int id) {
        return entities.get(id);
    }

    public List<Entity> getEntities() {
        return List.copyOf(entities.values());
    }

    public boolean addFreshEntity(Entity entity) {
        // Always succeeds here, unlike Minecraft, which can refuse an entity and return false.
        addEntity(entity);
        return true;
    }

    public void addEntity(Entity entity) {
        entities.put(entity.getId(), entity);
    }

    public void onEntityRemoved(Entity entity) {
        entities.remove(entity.getId());
    }

    public void onRidingChanged(Entity passenger) {
    }

    /** One game tick: the block entities' tickers, then the entities, then riders follow their vehicles. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tick() {
        gameTime++;
        for (BlockEntity blockEntity : List.copyOf(blockEntities.values())) {
            BlockState state = blockEntity.getBlockState();
            if (!blockEntity.isRemoved() && isLoaded(blockEntity.getBlockPos()) && state.getBlock() instanceof EntityBlock entityBlock) {
                BlockEntityTicker ticker = entityBlock.getTicker(this, state, blockEntity.getType());
                if (ticker != null) {
                    ticker.tick(this, blockEntity.getBlockPos(), state, blockEntity);
                }
            }
        }
        for (Entity entity : getEntities()) {
            if (!entity.isRemoved() && !entity.isPassenger()) {
                entity.tick();
                entity.getPassengers().forEach(passenger -> {
                    entity.positionRider(passenger);
                    passenger.tick();
                });
            }
        }
    }
}
