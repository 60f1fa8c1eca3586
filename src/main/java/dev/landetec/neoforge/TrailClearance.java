/*
 * Filters a trail's route samples on the client so that no sample, and no pair of consecutive
 * samples, has its visual envelope overlapping block collision boxes, optionally raising the
 * samples onto the ground first. resolve derives an Envelope from the style and configuration,
 * then tests each sample and each swept pair through clear, while the ground-snap step looks up
 * surface heights through top; both read collision boxes column by column via column. Column
 * lists, scanned regions and the read count are shared state, reset whenever the level or game
 * time changes. A repeated call with equal inputs and unchanged chunk load states returns the
 * previous result. Regions are matched by the order in which clear and top are called within a
 * pass, so both cursors must restart before each recomputation.
 */
package dev.landetec.neoforge;

import dev.landetec.common.Point;
import dev.landetec.common.RouteClearance;
import dev.landetec.common.RouteSampler;
import dev.landetec.common.TrailConfig;

import it.unimi.dsi.fastutil.longs.Long2ByteMap;
import it.unimi.dsi.fastutil.longs.Long2ByteOpenHashMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalDouble;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.AABB;

/**
 * Drops trail samples whose visual envelope would intersect block collision shapes.
 *
 * <p>Collision columns and scanned regions are cached for the current game tick; block reads per
 * tick are capped at 32768.</p>
 */
final class TrailClearance {
    /**
     * Level the caches were filled from; passing a different level to resolve, or calling clear,
     * discards all cached data.
     */
    private ClientLevel level;

    /**
     * Extents around a sample point: clear adds radius on both horizontal axes, subtracts below
     * from y and adds above to y.
     */
    record Envelope(double radius, double below, double above) {
    }

    /**
     * Cache key for one block column; bottom and top are inclusive y bounds, so the same x and z
     * over another height range is a separate entry.
     */
    private record Column(int x, int z, int bottom, int top) {
    }

    /** One rectangular column range and the collision boxes read from it so far. */
    private static final class Region {
        final int minX;
        final int maxX;
        final int minZ;
        final int maxZ;
        final int bottom;
        final int top;
        /**
         * Boxes of every column read so far, concatenated in column order.
         */
        final List<AABB> boxes = new ArrayList<>();
        /**
         * ends[i] is the size of boxes once column i was added, so column i owns indices from
         * start(i) up to ends[i]; with ends {2, 2, 5}, column 1 has no boxes and column 2 owns
         * indices 2 to 4.
         */
        final int[] ends;
        /**
         * Count of columns read; columns are appended in index order, so a region left partial by
         * an early exit or a spent budget resumes here.
         */
        int read;

        Region(int minX, int maxX, int minZ, int maxZ, int bottom, int top) {
            this.minX = minX;
            this.maxX = maxX;
            this.minZ = minZ;
            this.maxZ = maxZ;
            this.bottom = bottom;
            this.top = top;
            // One slot per column of the inclusive ranges, e.g. x 2..6 and z 10..11 give 5 * 2 =
            // 10 slots.
            ends = new int[(maxX - minX + 1) * (maxZ - minZ + 1)];
        }

        boolean matches(int x0, int x1, int z0, int z1, int low, int high) {
            // Requires equality on all six bounds, so a region is reused only for an identical
            // scan, not for one that merely contains the request.
            return minX == x0 && maxX == x1 && minZ == z0 && maxZ == z1 && bottom == low && top == high;
        }

        boolean complete() {
            return read == ends.length;
        }

        int start(int column) {
            return column == 0 ? 0 : ends[column - 1];
        }

        /** Returns {@code false} if enumeration exceeded the shared read budget. */
        boolean add(List<AABB> column) {
            // column returns null when the tick's read budget would be exceeded; the column stays
            // unread and read does not advance.
            if (column == null) {
                return false;
            }
            boxes.addAll(column);
            ends[read++] = boxes.size();
            return true;
        }
    }

    /**
     * Game time the caches belong to; Long.MIN_VALUE makes the first resolve reset them.
     */
    private long tick = Long.MIN_VALUE;
    /**
     * Collision boxes per column, shared by both region lists and kept for the whole tick.
     */
    private final Map<Column, List<AABB>> columns = new HashMap<>();
    /**
     * Regions for top and clear queries, indexed by the position of each query within a pass.
     */
    private final List<Region> topRegions = new ArrayList<>();
    private final List<Region> clearRegions = new ArrayList<>();
    /** Chunk load states seen in the last pass, keyed by {@link ChunkPos#asLong}; 1 = loaded, 2 = not loaded. */
    private final Long2ByteOpenHashMap loadedChunks = new Long2ByteOpenHashMap();
    /**
     * Position of the next top or clear query in the current pass; both restart at 0 before each
     * recomputation so repeated queries land on the same slots.
     */
    private int topCursor;
    private int clearCursor;
    /**
     * Block positions read this tick, checked against the 32768 cap; reset only when the tick or
     * level changes.
     */
    private int reads;
    /**
     * Inputs and output of the last computed pass, compared at the start of resolve to hand back
     * result when nothing relevant differs.
     */
    private List<RouteSampler.Sample> lastInput = List.of();
    private List<RouteSampler.Sample> result = List.of();
    private Envelope lastEnvelope;
    private double lastOffset;
    private boolean lastSnap;
    private boolean lastRecorded;

    int reads() {
        return reads;
    }

    /**
     * tick is left as is, but the nulled level makes the next resolve reset the per-tick state
     * anyway.
     */
    void clear() {
        level = null;
        columns.clear();
        topRegions.clear();
        clearRegions.clear();
        loadedChunks.clear();
        result = List.of();
        lastInput = List.of();
    }

    /** Derives the visual envelope of the trail from its style and configuration. */
    static Envelope envelope(TrailConfig config, TrailStyle style, boolean vibrant) {
        // Vibrant trails use one and a half times the configured effect scale.
        double scale = (vibrant ? 1.5 : 1.0) * ClientConfig.EFFECT_SCALE.get();
        // Without a ribbon the width is zero and only particles can widen the envelope; particle
        // size is likewise zero when particles are off or their cap is 0.
        double width = config.ribbon() ? config.ribbonWidth() * scale : 0.0;
        double particleSize = config.particles() && config.particleCap() > 0 ? config.particleSize() * scale : 0.0;
        // Start from half the ribbon width on every side.
        double horizontal = width * 0.5;
        double below = width * 0.5;
        double above = width * 0.5;
        if (config.ribbon()) {
            switch (style) {
                case FIREFLIES -> {
                    // With scale 1 and ribbon width 0.4, half width is 0.2 and 0.18 * 1.09 =
                    // 0.1962, so the half width stays the extent.
                    horizontal = Math.max(horizontal, 0.18 * scale * 1.09);
                    below = Math.max(below, 0.18 * scale * 1.09);
                    above = Math.max(above, 0.18 * scale * 1.09);
                }
                case GLYPHS -> {
                    horizontal = Math.max(horizontal, 0.34 * scale * 1.09);
                    // Glyph extents are shifted upward: 0.60 is taken off the lower extent and
                    // added to the upper one, so the lower extent can stay at half the ribbon
                    // width.
                    below = Math.max(below, 0.34 * scale * 1.09 - 0.60);
                    above = Math.max(above, 0.34 * scale * 1.09 + 0.60);
                }
                case PRISM -> {
                }
                case AURORA -> {
                    // Aurora extents grow with the ribbon width; width 0.4 gives 0.90
                    // horizontally, 0.45 below and 0.95 above.
                    horizontal = Math.max(horizontal, width * 1.30 + 0.38);
                    below = Math.max(below, width * 1.30 - 0.07);
                    above = Math.max(above, width * 1.30 + 0.43);
                }
            }
        }
        if (particleSize > 0.0) {
            // Particle extent is the particle size scaled by a per-style factor, then offset by
            // per-style centre distances sideways, downward and upward.
            double visualSize = particleSize * (style == TrailStyle.PRISM ? 2.4749999999999996
                    : style == TrailStyle.GLYPHS ? 0.9899999999999999 : 1.7);
            double centre = switch (style) {
                case FIREFLIES -> 0.65;
                case GLYPHS -> 0.34;
                case PRISM -> 0.08;
                case AURORA -> 0.38;
                default -> 0.0;
            };
            double centreBelow = switch (style) {
                case FIREFLIES -> 0.13;
                case GLYPHS -> 0.26;
                case PRISM -> 0.11;
                case AURORA -> 0.07;
                default -> 0.0;
            };
            double centreAbove = switch (style) {
                case FIREFLIES -> 0.57;
                case GLYPHS -> 0.94;
                case PRISM -> 0.25;
                case AURORA -> 0.43;
                default -> 0.0;
            };
            horizontal = Math.max(horizontal, centre + visualSize);
            // The lower extent subtracts centreBelow, so for FIREFLIES a visual size under 0.13
            // adds nothing below; the clamp on return keeps below non-negative.
            below = Math.max(below, visualSize - centreBelow);
            above = Math.max(above, centreAbove + visualSize);
        }
        // Small margin on every side.
        return new Envelope(horizontal + 0.02, Math.max(0, below) + 0.02, above + 0.02);
    }

    /** Removes every sample whose visual envelope intersects nearby block collision. */
    List<RouteSampler.Sample> resolve(ClientLevel world, List<RouteSampler.Sample> rawSamples, TrailConfig config, TrailStyle style, boolean vibrant) {
        // Treats the samples as live ones, so ground snapping follows the config setting.
        return resolve(world, rawSamples, config, style, vibrant, false);
    }

    /** Recorded samples are not ground-snapped; they are only lifted so the envelope's lower extent clears them. */
    List<RouteSampler.Sample> resolve(ClientLevel world, List<RouteSampler.Sample> rawSamples, TrailConfig config, TrailStyle style, boolean vibrant, boolean recorded) {
        // A new level or game tick invalidates every cache and the read budget; nulling
        // lastEnvelope makes the memo check below fail even for an empty sample list.
        if (level != world || tick != world.getGameTime()) {
            level = world;
            tick = world.getGameTime();
            columns.clear(); topRegions.clear(); clearRegions.clear(); reads = 0; lastInput = result = List.of(); lastEnvelope = null;
        }
        Envelope envelope = envelope(config, style, vibrant);
        boolean snap = config.groundSnap() && !recorded;
        // The memo check re-polls every chunk seen last pass, so a chunk loading or unloading
        // forces a recomputation even with identical inputs.
        if (rawSamples.equals(lastInput) && envelope.equals(lastEnvelope) && config.heightOffset() == lastOffset
                && snap == lastSnap && recorded == lastRecorded && chunksUnchanged()) return result;
        // Cursors restart so this pass's n-th query is compared with the region stored by the
        // previous pass's n-th query; chunk states are cleared to be re-recorded for the next memo
        // check.
        clearCursor = 0;
        topCursor = 0;
        loadedChunks.clear();
        // Snapping gives RouteClearance.raise a clearance of the larger of the height offset and
        // the lower extent, plus 0.01, and this::top as the surface-height lookup.
        List<RouteSampler.Sample> snapped = snap
                ? RouteClearance.raise(rawSamples, envelope.radius(), Math.max(config.heightOffset(), envelope.below()) + 0.01, this::top)
                : rawSamples;
        if (recorded) {
            // Lift recorded samples by whatever the height offset lacks to cover the envelope's lower extent.
            double extra = Math.max(0, envelope.below() + 0.01 - config.heightOffset());
            // For example a lower extent of 0.22 with offset 0.1 lifts every sample by 0.13, while
            // an offset of 0.3 lifts nothing.
            if (extra > 0) snapped = snapped.stream().map(s -> new RouteSampler.Sample(s.index(),
                    new Point(s.point().x(), s.point().y() + extra, s.point().z()), s.distance())).toList();
        }
        // Rejections are marked first and filtered afterwards, because a failed pair sweep also
        // rejects the earlier, already visited sample.
        boolean[] rejected = new boolean[snapped.size()];
        for (int i = 0; i < snapped.size(); i++) {
            RouteSampler.Sample sample = snapped.get(i);
            if (!clear(sample.point(), sample.point(), envelope)) rejected[i] = true;
            // Only samples with consecutive indices are swept as a pair; for indices 4 and 6 each
            // point is tested alone.
            if (i > 0 && snapped.get(i - 1).index() + 1 == sample.index()
                    && !clear(snapped.get(i - 1).point(), sample.point(), envelope)) {
                rejected[i] = true;
                rejected[i - 1] = true;
            }
        }
        ArrayList<RouteSampler.Sample> accepted = new ArrayList<>();
        for (int i = 0; i < snapped.size(); i++) if (!rejected[i]) accepted.add(snapped.get(i));
        // Stored immutable because the same list is handed back by later memo hits.
        result = List.copyOf(accepted);
        lastInput = rawSamples; lastEnvelope = envelope; lastOffset = config.heightOffset(); lastSnap = snap; lastRecorded = recorded; return result;
    }

    private boolean clear(Point from, Point to, Envelope envelope) {
        AABB sweep = new AABB(
                Math.min(from.x(), to.x()) - envelope.radius(), Math.min(from.y(), to.y()) - envelope.below(), Math.min(from.z(), to.z()) - envelope.radius(),
                Math.max(from.x(), to.x()) + envelope.radius(), Math.max(from.y(), to.y()) + envelope.above(), Math.max(from.z(), to.z()) + envelope.radius());
        // Block bounds pad the sweep by one block sideways and one below, e.g. a sweep from x 3.2
        // to 5.8 scans x 2 to 6.
        int minX = (int) Math.floor(sweep.minX) - 1;
        int maxX = (int) Math.floor(sweep.maxX) + 1;
        int minZ = (int) Math.floor(sweep.minZ) - 1;
        int maxZ = (int) Math.floor(sweep.maxZ) + 1;
        // The vertical range is clamped to the level's build limits; the top uses the floor of the
        // sweep top with no extra block.
        int bottom = Math.max(level.getMinBuildHeight(), (int) Math.floor(sweep.minY) - 1);
        int top = Math.min(level.getMaxBuildHeight() - 1, (int) Math.floor(sweep.maxY));
        // The cursor advances before any early return, so ordinals stay aligned with the call
        // sequence.
        int ordinal = clearCursor++;
        Region region = cached(clearRegions, ordinal, minX, maxX, minZ, maxZ, bottom, top);
        // On a miss a fresh empty region takes the slot and is filled by the loop below.
        if (region == null) {
            store(clearRegions, ordinal, region = new Region(minX, maxX, minZ, maxZ, bottom, top));
        } else if (region.complete()) {
            if (!loaded(region)) return false;
            for (AABB box : region.boxes) if (sweep.intersects(box)) return false;
            return true;
        }
        // Columns are numbered x-major: with z from 10 to 11 the width is 2, and index 7 maps to x
        // = minX + 3, z = 11.
        int width = maxZ - minZ + 1;
        for (int index = 0; index < region.ends.length; index++) {
            int x = minX + index / width;
            int z = minZ + index % width;
            // An unloaded chunk counts as blocked, so samples over unloaded terrain are rejected.
            if (!loaded(x, z)) return false;
            // Only the next unread column is fetched; earlier columns reuse stored boxes, and a
            // spent budget also reports blocked.
            if (index == region.read && !region.add(column(new Column(x, z, bottom, top)))) return false;
            for (int box = region.start(index); box < region.ends[index]; box++) {
                if (sweep.intersects(region.boxes.get(box))) return false;
            }
        }
        return true;
    }

    /**
     * Finds the highest collision top in the segment's footprint widened by clearance, scanning
     * from two blocks below the lower point to eight above the higher one; y 64.3 to 65.7 scans 62
     * to 74.
     */
    private OptionalDouble top(Point from, Point to, double clearance) {
        double minX = Math.min(from.x(), to.x()) - clearance;
        double maxX = Math.max(from.x(), to.x()) + clearance;
        double minZ = Math.min(from.z(), to.z()) - clearance;
        double maxZ = Math.max(from.z(), to.z()) + clearance;
        int bottom = Math.max(level.getMinBuildHeight(), (int) Math.floor(Math.min(from.y(), to.y())) - 2);
        int top = Math.min(level.getMaxBuildHeight() - 1, (int) Math.ceil(Math.max(from.y(), to.y())) + 8);
        int minX0 = (int) Math.floor(minX) - 1;
        int maxX0 = (int) Math.floor(maxX) + 1;
        int minZ0 = (int) Math.floor(minZ) - 1;
        int maxZ0 = (int) Math.floor(maxZ) + 1;
        int ordinal = topCursor++;
        Region region = cached(topRegions, ordinal, minX0, maxX0, minZ0, maxZ0, bottom, top);
        if (region == null) {
            store(topRegions, ordinal, region = new Region(minX0, maxX0, minZ0, maxZ0, bottom, top));
        } else if (region.complete()) {
            if (!loaded(region)) return OptionalDouble.empty();
            double highest = Double.NEGATIVE_INFINITY;
            for (AABB box : region.boxes) {
                // Non-strict comparisons skip boxes that only touch the footprint's edge.
                if (box.maxX <= minX || box.minX >= maxX || box.maxZ <= minZ || box.minZ >= maxZ) continue;
                // A box reaching the top of the scanned range yields empty instead of a height.
                if (box.maxY >= top) return OptionalDouble.empty();
                highest = Math.max(highest, box.maxY);
            }
            // A footprint with no boxes also yields empty.
            return Double.isFinite(highest) ? OptionalDouble.of(highest) : OptionalDouble.empty();
        }
        double result = Double.NEGATIVE_INFINITY;
        int width = maxZ0 - minZ0 + 1;
        for (int index = 0; index < region.ends.length; index++) {
            int x = minX0 + index / width;
            int z = minZ0 + index % width;
            // Same per-column walk as in clear, tracking the highest top instead of intersections.
            if (!loaded(x, z)) return OptionalDouble.empty();
            if (index == region.read && !region.add(column(new Column(x, z, bottom, top)))) return OptionalDouble.empty();
            for (int box = region.start(index); box < region.ends[index]; box++) {
                AABB bounds = region.boxes.get(box);
                if (bounds.maxX <= minX || bounds.minX >= maxX || bounds.maxZ <= minZ || bounds.minZ >= maxZ) continue;
                if (bounds.maxY >= top) return OptionalDouble.empty();
                result = Math.max(result, bounds.maxY);
            }
        }
        return Double.isFinite(result) ? OptionalDouble.of(result) : OptionalDouble.empty();
    }

    private static Region cached(List<Region> regions, int ordinal, int minX, int maxX, int minZ, int maxZ, int bottom, int top) {
        // Returns the region at this ordinal only when its bounds match exactly.
        Region cached = ordinal < regions.size() ? regions.get(ordinal) : null;
        return cached != null && cached.matches(minX, maxX, minZ, maxZ, bottom, top) ? cached : null;
    }

    private static void store(List<Region> regions, int ordinal, Region region) {
        while (regions.size() <= ordinal) regions.add(null);
        regions.set(ordinal, region);
    }

    /**
     * Checks each chunk touched by the region's x and z span, passing the chunk's origin block.
     */
    private boolean loaded(Region region) {
        for (int chunkX = region.minX >> 4; chunkX <= region.maxX >> 4; chunkX++) {
            for (int chunkZ = region.minZ >> 4; chunkZ <= region.maxZ >> 4; chunkZ++) {
                if (!loaded(chunkX << 4, chunkZ << 4)) return false;
            }
        }
        return true;
    }

    private boolean loaded(int x, int z) {
        long chunk = ChunkPos.asLong(x >> 4, z >> 4);
        byte state = loadedChunks.get(chunk);
        // A missing key reads as 0, the fastutil map's default return value, so each chunk is
        // looked up once per pass and stored as 1 or 2.
        if (state == 0) loadedChunks.put(chunk, state = (byte) (ClientGround.isLoaded(level, (x >> 4) << 4, (z >> 4) << 4) ? 1 : 2));
        return state == 1;
    }

    /**
     * Compares the states recorded in the last pass with current ones; only chunks touched then
     * are checked.
     */
    private boolean chunksUnchanged() {
        for (Long2ByteMap.Entry entry : loadedChunks.long2ByteEntrySet()) {
            long chunk = entry.getLongKey();
            if (ClientGround.isLoaded(level, ChunkPos.getX(chunk) << 4, ChunkPos.getZ(chunk) << 4) != (entry.getByteValue() == 1)) return false;
        }
        return true;
    }

    private List<AABB> column(Column column) {
        List<AABB> existing = columns.get(column);
        if (existing != null) return existing;
        // Span is the inclusive height count, zero when top lies below bottom.
        int columnSpan = Math.max(0, column.top - column.bottom + 1);
        // A column that would push the tick's total past 32768 is refused whole, not read
        // partially; with 32700 spent, a 100-block column returns null.
        if (reads + columnSpan > 32_768) return null;
        reads += columnSpan;
        List<AABB> boxes = new ArrayList<>();
        BlockPos.MutableBlockPos position = new BlockPos.MutableBlockPos();
        for (int y = column.bottom; y <= column.top; y++) {
            position.set(column.x, y, column.z);
            // Collision shapes are in block-local coordinates, so each box is moved to the block's
            // world position.
            for (AABB shape : level.getBlockState(position).getCollisionShape(level, position).toAabbs()) {
                boxes.add(shape.move(column.x, y, column.z));
            }
        }
        // Kept immutable because the same list is shared by every region covering this column.
        List<AABB> frozen = List.copyOf(boxes);
        columns.put(column, frozen);
        return frozen;
    }
}
