/*
 * Connector block whose block entity comes from the MY_TEST_MACHINE_BE registration; placement,
 * interaction and ticking are inherited unchanged, and its codec rebuilds the block from its
 * properties alone.
 */
package net.mellalor.space_war_aeronautics.block.energy_shield;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.BaseEntityBlock;
import net.mellalor.space_war_aeronautics.block.base.ModConnectorBlock;
import net.mellalor.space_war_aeronautics.registry.ModBlockEntities;

public class MyTestMachine extends ModConnectorBlock {

    public MyTestMachine(Properties properties) {
        super(properties, ModBlockEntities.MY_TEST_MACHINE_BE);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return simpleCodec(MyTestMachine::new);
    }
}
