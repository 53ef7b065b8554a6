package net.mellalor.space_war_aeronautics.block.thruster.vector.large;

import net.mellalor.space_war_aeronautics.block.thruster.base.AbstractThruster;
import net.mellalor.space_war_aeronautics.registry.ModBlockEntities;

public class LargeVectorThruster extends AbstractThruster {

    public LargeVectorThruster(Properties properties) {
        super(properties, ModBlockEntities.LARGE_VECTOR_THRUSTER_BE);
    }
}
