// Stand-in for Minecraft's BaseEntityBlock: a Block that is an EntityBlock and, as in the game, declares its codec.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

public abstract class BaseEntityBlock extends Block implements EntityBlock {
    protected BaseEntityBlock(Properties properties) {
        super(properties);
    }

    protected abstract MapCodec<? extends BaseEntityBlock> codec();
}
