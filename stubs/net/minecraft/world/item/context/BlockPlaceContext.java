// Stand-in for Minecraft's BlockPlaceContext: where and how a block item places its block.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class BlockPlaceContext extends UseOnContext {
    public BlockPlaceContext(UseOnContext context) {
        super(context.getPlayer(), context.getHand(), new BlockHitResult(context.getClickLocation(), context.getClickedFace(), context.getClickedPos(), false));
    }

    /** The block next to the clicked face, where the new block goes. */
    @Override
    public BlockPos getClickedPos() {
        return super.getClickedPos().relative(getClickedFace());
    }

    /** The direction the player looks in, to the nearest face. */
    public Direction getNearestLookingDirection() {
        Vec3 look = getPlayer().getLookAngle();
        return Direction.getNearest(look.x, look.y, look.z);
    }
}
