// Stand-in for Minecraft's CubeListBuilder: collects boxes with their texture offset and mirroring.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.geom.ModelPart;

public class CubeListBuilder {
    private final List<Box> boxes = new ArrayList<>();
    private int u;
    private int v;
    private boolean mirror;

    public static CubeListBuilder create() {
        return new CubeListBuilder();
    }

    public CubeListBuilder texOffs(int u, int v) {
        this.u = u;
        this.v = v;
        return this;
    }

    public CubeListBuilder mirror() {
        return mirror(true);
    }

    public CubeListBuilder mirror(boolean mirror) {
        this.mirror = mirror;
        return this;
    }

    public CubeListBuilder addBox(float x, float y, float z, float width, float height, float depth, CubeDeformation deformation) {
        boxes.add(new Box(u, v, x, y, z, width, height, depth, deformation.grow, mirror));
        return this;
    }

    List<ModelPart.Cube> bake(int textureWidth, int textureHeight) {
        return boxes.stream().map(box -> new ModelPart.Cube(box.u, box.v, box.x, box.y, box.z, box.width, box.height,
                box.depth, box.grow, box.mirror, textureWidth, textureHeight)).toList();
    }

    private record Box(int u, int v, float x, float y, float z, float width, float height, float depth, float grow, boolean mirror) {
    }
}
