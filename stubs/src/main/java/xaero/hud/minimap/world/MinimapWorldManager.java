// Stand-in for Xaero's Minimap world manager (the type of getWorldManager()): only what Lodestar calls.
package xaero.hud.minimap.world;

import xaero.hud.minimap.world.container.MinimapWorldRootContainer;

public class MinimapWorldManager {
    private final MinimapWorldRootContainer autoRootContainer;

    public MinimapWorldManager(MinimapWorldRootContainer autoRootContainer) {
        this.autoRootContainer = autoRootContainer;
    }

    public MinimapWorldRootContainer getAutoRootContainer() {
        return autoRootContainer;
    }
}
