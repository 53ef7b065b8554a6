/*
 * Converts a ray hit on a monitor block into normalized screen coordinates. Both the camera and
 * the hit point are rotated into the monitor's local frame using its yaw and pitch. The
 * camera-to-hit direction is then projected onto the display plane, which is offset from the block
 * center by the surface distance in sixteenths of a block. When the block belongs to a Sable
 * sub-level, only the camera position is first moved into that sub-level's frame, using its render
 * pose at the current partial tick.
 */
package net.mellalor.space_war_aeronautics.client.monitor;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.companion.ClientSubLevelAccess;
import dev.ryanhcode.sable.companion.math.Pose3dc;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;
import net.mellalor.space_war_aeronautics.block.monitor.base.MonitorComponent;

import org.joml.Quaterniond;
import org.joml.Vector2f;
import org.joml.Vector3d;

public final class MonitorInteractionUtil {

    private MonitorInteractionUtil() {
    }

    public static Vector2f getClickPos(BlockPos pos, MonitorComponent monitor, Vec3 hitPos) {
        Minecraft mc = Minecraft.getInstance();

        // q applies -yaw about Y and then pitch about X. Its conjugate, which is the inverse for a
        // unit quaternion, maps offsets into the monitor's frame.
        Quaterniond q = new Quaterniond()
                .rotateY(Math.toRadians(-monitor.getYaw()))
                .rotateX(Math.toRadians(monitor.getPitch()));

        Quaterniond inv = new Quaterniond(q).conjugate();
        Vector3d blockCenter = new Vector3d(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);

        Vec3 cameraVec = mc.gameRenderer.getMainCamera().getPosition();
        Vector3d cameraPos = new Vector3d(cameraVec.x(), cameraVec.y(), cameraVec.z());
        Vector3d hit = new Vector3d(hitPos.x(), hitPos.y(), hitPos.z());

        ClientSubLevelAccess subLevel = Sable.HELPER.getContainingClient(pos);
        if (subLevel != null) {
            float partialTick = mc.getTimer().getGameTimeDeltaPartialTick(false);
            Pose3dc pose3d = subLevel.renderPose(partialTick);
            cameraPos = pose3d.transformPositionInverse(cameraPos, new Vector3d());
        }

        // Rotating blockCenter minus a point and negating it gives that point's position relative
        // to the block center, in monitor coordinates.
        Vector3d relCam = inv.transform(new Vector3d(blockCenter).sub(cameraPos), new Vector3d()).negate();
        Vector3d relHit = inv.transform(new Vector3d(blockCenter).sub(hit), new Vector3d()).negate();

        // The display plane sits at local z = (8 - surfaceDistance) / 16. For example,
        // surfaceDistance 0 gives 0.5, the block face, and 8 gives the center.
        double distanceToSurface = relCam.z() - ((8.0 - monitor.getSurfaceDistance()) / 16.0);

        Vector3d delta = new Vector3d(relHit).sub(relCam);
        double horizontalLength = Math.sqrt(delta.x() * delta.x() + delta.z() * delta.z());
        double verticalLength = Math.sqrt(delta.y() * delta.y() + delta.z() * delta.z());

        // tan(asin(dx / √(dx² + dz²))) equals dx / |dz|. The length guard returns angle 0 instead
        // of dividing by zero.
        double widthAngle = Math.asin(horizontalLength < 1e-6 ? 0.0 : delta.x() / horizontalLength);
        double heightAngle = Math.asin(verticalLength < 1e-6 ? 0.0 : delta.y() / verticalLength);

        double xOffset = distanceToSurface * Math.tan(widthAngle);
        double yOffset = distanceToSurface * Math.tan(heightAngle);

        Vector3d surfacePos = new Vector3d(relCam).add(xOffset, yOffset, 0);

        // Shifting x by 0.5 maps the left edge to 0. Negating y maps the top to 0; for example,
        // surface y 0.5 → 0 and -0.5 → 1.
        float clickX = (float) (surfacePos.x + 0.5);
        float clickY = (float) -(surfacePos.y - 0.5);

        return new Vector2f(clickX, clickY);
    }
}
