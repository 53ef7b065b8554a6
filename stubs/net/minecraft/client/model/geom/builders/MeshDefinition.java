// Stand-in for Minecraft's MeshDefinition: holds the root part of a model.
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.PartPose;

public class MeshDefinition {
    private final PartDefinition root = new PartDefinition(CubeListBuilder.create(), PartPose.offset(0, 0, 0));

    public PartDefinition getRoot() {
        return root;
    }
}
