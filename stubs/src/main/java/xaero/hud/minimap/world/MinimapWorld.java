// Stand-in for Xaero's Minimap MinimapWorld: only what Lodestar calls.
package xaero.hud.minimap.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import xaero.hud.minimap.waypoint.set.WaypointSet;
import xaero.hud.minimap.world.container.MinimapWorldContainer;

public class MinimapWorld {
    private final MinimapWorldContainer container;
    private final ResourceKey<Level> dimId;
    private final List<WaypointSet> sets = new ArrayList<>();

    public MinimapWorld(MinimapWorldContainer container, ResourceKey<Level> dimId) {
        this.container = container;
        this.dimId = dimId;
    }

    public ResourceKey<Level> getDimId() {
        return dimId;
    }

    public MinimapWorldContainer getContainer() {
        return container;
    }

    public Iterable<WaypointSet> getIterableWaypointSets() {
        return sets;
    }

    public WaypointSet addWaypointSet() {
        WaypointSet set = new WaypointSet();
        sets.add(set);
        return set;
    }
}
