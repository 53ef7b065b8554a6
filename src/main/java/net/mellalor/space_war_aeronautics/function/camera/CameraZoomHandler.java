/*
 * Eases a client-side FOV zoom factor toward a target between 1x and 10x and scales mouse
 * sensitivity by the same factor. The zoom methods set the target and raise the zooming flag, and
 * onComputeFov advances currentZoom each frame. Both handlers stop acting once zoom settles back
 * at 1x.
 */
package net.mellalor.space_war_aeronautics.function.camera;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.client.event.CalculatePlayerTurnEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

public final class CameraZoomHandler {
    private static final float ZOOM_SPEED = 0.25f;

    private static float targetZoom = 1f;
    private static float currentZoom = 1f;
    private static boolean zooming = false;

    private CameraZoomHandler() {
    }

    public static void zoomIn() {
        // Steps from the current zoom, not the target, so a current value of 2.3 becomes a target
        // of 2.8.
        setTargetZoom(currentZoom + 0.5f);
    }

    public static void zoomOut() {
        setTargetZoom(currentZoom - 0.5f);
    }

    public static void resetZoom() {
        targetZoom = 1f;
        zooming = true;
    }

    public static boolean isZooming() {
        return zooming;
    }

    public static void onCalculatePlayerTurn(CalculatePlayerTurnEvent event) {
        if (!zooming) {
            return;
        }

        var rawSensitivity = event.getMouseSensitivity();
        // Sensitivity 0.5 gives a factor of 0.5, which is 0.25 at 2x zoom, then (0.25-0.2)/0.6 ≈
        // 0.083.
        var vanillaFactor = rawSensitivity * 0.6 + 0.2;
        var scaledFactor = vanillaFactor / currentZoom;
        var adjustedRawSensitivity = Mth.clamp((scaledFactor - 0.2) / 0.6, 0.0, 1.0);

        event.setMouseSensitivity(adjustedRawSensitivity);
    }

    private static void setTargetZoom(float zoom) {
        targetZoom = Mth.clamp(zoom, 1f, 10f);
        zooming = true;
    }

    public static void onComputeFov(ViewportEvent.ComputeFov event) {
        if (!zooming) {
            return;
        }

        var minecraft = Minecraft.getInstance();
        float deltaTime = minecraft.getTimer().getGameTimeDeltaTicks();
        float damping = ZOOM_SPEED * deltaTime;
        // Moves 25% of the gap per tick, so going from 1 toward 3 gives 1.5.
        currentZoom += (targetZoom - currentZoom) * damping;
        currentZoom = Mth.clamp(currentZoom, 1f, 10f);

        if (Math.abs(targetZoom - currentZoom) < 0.001f) {
            currentZoom = targetZoom;
            // The value snaps once within 0.001, and zooming stays true while held above 1x.
            zooming = !Mth.equal(currentZoom, 1f);
        }

        var scaledFov = event.getFOV() / currentZoom;
        event.setFOV(Math.max(scaledFov, 5.0d));
    }
}
