// Stand-in for Minecraft's PartDefinition: a part's boxes, pose and named children, bakeable into a ModelPart.
package net.minecraft.client.model.geom.builders;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;

public class PartDefinition {
    private final CubeListBuilder cubes;
    private final PartPose pose;
    private final Map<String, PartDefinition> children = new LinkedHashMap<>();

    PartDefinition(CubeListBuilder cubes, PartPose pose) {
        this.cubes = cubes;
        this.pose = pose;
    }

    public PartDefinition addOrReplaceChild(String name, CubeListBuilder cubes, PartPose pose) {
        PartDefinition child = new PartDefinition(cubes, pose);
        // Replacing a name drops the old child's own children here, while Minecraft copies them
        // into the new child.
        children.put(name, child);
        return child;
    }

    ModelPart bake(int textureWidth, int textureHeight) {
        Map<String, ModelPart> bakedChildren = new LinkedHashMap<>();
        children.forEach((name, child) -> bakedChildren.put(name, child.bake(textureWidth, textureHeight)));
        ModelPart part = new ModelPart(cubes.bake(textureWidth, textureHeight), bakedChildren);
        part.x = pose.x();
        part.y = pose.y();
        part.z = pose.z();
        part.xRot = pose.xRot();
        part.yRot = pose.yRot();
        part.zRot = pose.zRot();
        return part;
    }
}
