// Stand-in for Minecraft's DeltaTracker: only what Lodestar calls; the host supplies the partial tick.
package net.minecraft.client;

@FunctionalInterface
public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
