// Stand-in for JourneyMap API's Waypoint: only what Lodestar calls.
package journeymap.api.v2.common.waypoint;

import java.util.Collection;
import java.util.TreeSet;

import net.minecraft.core.BlockPos;

public class Waypoint {
    private final String name;
    private final BlockPos blockPos;
    private final String primaryDimension;
    private final TreeSet<String> dimensions;

    public Waypoint(String name, BlockPos blockPos, String primaryDimension, Collection<String> dimensions) {
        this.name = name;
        this.blockPos = blockPos;
        this.primaryDimension = primaryDimension;
        this.dimensions = new TreeSet<>(dimensions);
    }

    public String getName() {
        return name;
    }

    public BlockPos getBlockPos() {
        return blockPos;
    }

    public String getPrimaryDimension() {
        return primaryDimension;
    }

    public TreeSet<String> getDimensions() {
        return dimensions;
    }
}
