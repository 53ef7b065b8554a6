/*
 * Thruster block backed by NORMAL_VECTOR_THRUSTER_BE; it changes nothing from AbstractThruster
 * beyond that type, so facing, menu opening and ticking are shared, and the codec rebuilds it from
 * properties.
 */
package net.mellalor.space_war_aeronautics.block.thruster.vector.normal;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.BaseEntityBlock;
import net.mellalor.space_war_aeronautics.block.thruster.base.AbstractThruster;
import net.mellalor.space_war_aeronautics.registry.ModBlockEntities;

public class NormalVectorThruster extends AbstractThruster {

    public NormalVectorThruster(Properties properties) {
        super(properties, ModBlockEntities.NORMAL_VECTOR_THRUSTER_BE);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return simpleCodec(NormalVectorThruster::new);
    }
}
