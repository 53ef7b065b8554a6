// Stand-in for Minecraft's DeltaTracker: how far into the next tick a frame is drawn (frames are drawn at tick ends).
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ONE = ignored -> 1.0F;

    float getGameTimeDeltaPartialTick(boolean runsNormally);

    /** The game ticks gone by since the last frame: one, as a frame is drawn a tick. */
    default float getGameTimeDeltaTicks() {
        return 1.0F;
    }
}
