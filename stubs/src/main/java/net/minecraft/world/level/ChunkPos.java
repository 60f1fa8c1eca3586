// Stand-in for Minecraft's ChunkPos: only what Lodestar calls.
package net.minecraft.world.level;

public final class ChunkPos {
    private ChunkPos() {}

    public static long asLong(int x, int z) {
        return (long) x & 0xFFFFFFFFL | ((long) z & 0xFFFFFFFFL) << 32;
    }

    public static int getX(long packed) { return (int) (packed & 0xFFFFFFFFL); }
    public static int getZ(long packed) { return (int) (packed >>> 32 & 0xFFFFFFFFL); }
}
