package net.mellalor.space_war_aeronautics.block.thruster.vector.small;

import net.mellalor.space_war_aeronautics.block.thruster.base.AbstractThruster;
import net.mellalor.space_war_aeronautics.registry.ModBlockEntities;

public class SmallVectorThruster extends AbstractThruster {

    public SmallVectorThruster(Properties properties) {
        super(properties, ModBlockEntities.SMALL_VECTOR_THRUSTER_BE);
    }
}
