/*
 * Thruster block backed by SMALL_VECTOR_THRUSTER_BE, otherwise identical to AbstractThruster in
 * placement, menu and ticking; its codec rebuilds the block from its properties alone.
 */
package net.mellalor.space_war_aeronautics.block.thruster.vector.small;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.BaseEntityBlock;
import net.mellalor.space_war_aeronautics.block.thruster.base.AbstractThruster;
import net.mellalor.space_war_aeronautics.registry.ModBlockEntities;

public class SmallVectorThruster extends AbstractThruster {

    public SmallVectorThruster(Properties properties) {
        super(properties, ModBlockEntities.SMALL_VECTOR_THRUSTER_BE);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return simpleCodec(SmallVectorThruster::new);
    }
}
