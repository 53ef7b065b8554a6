/*
 * Thruster block backed by NORMAL_THRUSTER_BE that inherits the placement directions, menu opening
 * and two-stage tick from AbstractThruster; its codec rebuilds it from properties alone.
 */
package net.mellalor.space_war_aeronautics.block.thruster.normal;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.BaseEntityBlock;
import net.mellalor.space_war_aeronautics.block.thruster.base.AbstractThruster;
import net.mellalor.space_war_aeronautics.registry.ModBlockEntities;

public class NormalThruster extends AbstractThruster {

    public NormalThruster(Properties properties) {
        super(properties, ModBlockEntities.NORMAL_THRUSTER_BE);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return simpleCodec(NormalThruster::new);
    }
}
