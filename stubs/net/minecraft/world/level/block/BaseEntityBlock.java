// Stand-in for Minecraft's BaseEntityBlock: a Block that is an EntityBlock.
package net.minecraft.world.level.block;

public abstract class BaseEntityBlock extends Block implements EntityBlock {
    protected BaseEntityBlock(Properties properties) {
        super(properties);
    }
}
