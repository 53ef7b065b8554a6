/*
 * Thruster block backed by LARGE_VECTOR_THRUSTER_BE; placement directions, the server-side menu
 * and the thruster-then-connector tick all come from AbstractThruster, and the codec needs only
 * properties.
 */
package net.mellalor.space_war_aeronautics.block.thruster.vector.large;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.BaseEntityBlock;
import net.mellalor.space_war_aeronautics.block.thruster.base.AbstractThruster;
import net.mellalor.space_war_aeronautics.registry.ModBlockEntities;

public class LargeVectorThruster extends AbstractThruster {

    public LargeVectorThruster(Properties properties) {
        super(properties, ModBlockEntities.LARGE_VECTOR_THRUSTER_BE);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return simpleCodec(LargeVectorThruster::new);
    }
}
