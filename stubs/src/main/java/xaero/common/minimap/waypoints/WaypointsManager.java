// Stand-in for Xaero's Minimap waypoints manager (the type of XaeroMinimapSession.getWaypointsManager()): only what Lodestar calls.
package xaero.common.minimap.waypoints;

import xaero.hud.minimap.world.MinimapWorldManager;

public class WaypointsManager {
    private final MinimapWorldManager worldManager;

    public WaypointsManager(MinimapWorldManager worldManager) {
        this.worldManager = worldManager;
    }

    public MinimapWorldManager getWorldManager() {
        return worldManager;
    }
}
