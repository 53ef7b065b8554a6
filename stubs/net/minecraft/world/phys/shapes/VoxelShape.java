// Stand-in for Minecraft's VoxelShape: a block's shape as a list of boxes in block coordinates.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.world.phys.AABB;

public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = boxes;
    }

    public List<AABB> toAabbs() {
        // Returns the stored list itself, unlike Minecraft, which builds a new list on each call.
        return boxes;
    }

    public boolean isEmpty() {
        return boxes.isEmpty();
    }

    public void forAllEdges(Shapes.DoubleLineConsumer action) {
        for (AABB b : boxes) {
            double[][] c = {{b.minX, b.minY, b.minZ}, {b.maxX, b.maxY, b.maxZ}};
            for (int i = 0; i < 8; i++) {
                for (int axis = 0; axis < 3; axis++) {
                    if ((i >> axis & 1) == 0) {
                        int j = i | 1 << axis;
                        action.consume(c[i & 1][0], c[i >> 1 & 1][1], c[i >> 2 & 1][2], c[j & 1][0], c[j >> 1 & 1][1], c[j >> 2 & 1][2]);
                    }
                }
            }
        }
    }
}
