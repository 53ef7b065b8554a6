// Stand-in for Sable's BoundingBox3dc: a read-only box in world space.
package dev.ryanhcode.sable.companion.math;

public interface BoundingBox3dc {
    double minX();

    double minY();

    double minZ();

    double maxX();

    double maxY();

    double maxZ();

    record Box(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) implements BoundingBox3dc {
    }
}
