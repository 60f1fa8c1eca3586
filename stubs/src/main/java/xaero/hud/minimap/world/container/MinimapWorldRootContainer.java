// Stand-in for Xaero's Minimap MinimapWorldRootContainer: only what Lodestar calls.
package xaero.hud.minimap.world.container;

import java.util.ArrayList;
import java.util.List;

import xaero.hud.minimap.world.MinimapWorld;

public class MinimapWorldRootContainer extends MinimapWorldContainer {
    final List<MinimapWorldContainer> containers = new ArrayList<>();

    public MinimapWorldRootContainer(String path) {
        super(null, path);
        containers.add(this);
    }

    public Iterable<MinimapWorld> getAllWorldsIterable() {
        List<MinimapWorld> all = new ArrayList<>();
        for (MinimapWorldContainer container : containers) all.addAll(container.worlds);
        return all;
    }
}
