// Stand-in for Xaero's Minimap world container (the type of MinimapWorld.getContainer()): only what Lodestar calls.
package xaero.hud.minimap.world.container;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import xaero.hud.minimap.world.MinimapWorld;

public class MinimapWorldContainer {
    private final MinimapWorldRootContainer root;
    private final String path;
    final List<MinimapWorld> worlds = new ArrayList<>();

    MinimapWorldContainer(MinimapWorldRootContainer root, String path) {
        this.root = root == null ? (MinimapWorldRootContainer) this : root;
        this.path = path;
        if (root != null) root.containers.add(this);
    }

    public String getPath() {
        return path;
    }

    public MinimapWorldRootContainer getRoot() {
        return root;
    }

    public MinimapWorldContainer addSubContainer(String name) {
        return new MinimapWorldContainer(root, path + "/" + name);
    }

    public MinimapWorld addWorld(ResourceKey<Level> dimId) {
        MinimapWorld world = new MinimapWorld(this, dimId);
        worlds.add(world);
        return world;
    }
}
