// Stand-in for Minecraft's ClientChunkCache: the set of loaded chunks of a ClientLevel.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;

public class ClientChunkCache {
    private final Map<Long, LevelChunk> chunks = new HashMap<>();

    /** Client chunks are always full; null when the chunk is not loaded. Never loads one. */
    public LevelChunk getChunk(int x, int z, ChunkStatus status, boolean load) {
        return chunks.get(ChunkPos.asLong(x, z));
    }

    /** Host: the chunk arrived from the server. */
    public LevelChunk load(int x, int z) {
        return chunks.computeIfAbsent(ChunkPos.asLong(x, z), key -> new LevelChunk());
    }
}
