// Stand-in for Minecraft's EntityDataSerializers: the synced field kinds the mod uses.
package net.minecraft.network.syncher;

import net.minecraft.core.BlockPos;

public final class EntityDataSerializers {
    public static final EntityDataSerializer<BlockPos> BLOCK_POS = new EntityDataSerializer<>("block_pos");

    private EntityDataSerializers() {
    }
}
