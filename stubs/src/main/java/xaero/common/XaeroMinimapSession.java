// Stand-in for Xaero's Minimap XaeroMinimapSession: only what Lodestar calls.
package xaero.common;

import xaero.common.minimap.waypoints.WaypointsManager;
import xaero.hud.minimap.world.MinimapWorldManager;
import xaero.hud.minimap.world.container.MinimapWorldRootContainer;

public class XaeroMinimapSession {
    private static XaeroMinimapSession current;
    private final WaypointsManager waypointsManager;

    public XaeroMinimapSession(MinimapWorldRootContainer autoRoot) {
        waypointsManager = new WaypointsManager(new MinimapWorldManager(autoRoot));
    }

    public static XaeroMinimapSession getCurrentSession() {
        return current;
    }

    // Host: the session starts when the player joins a world and ends (null) on leaving.
    public static void setCurrentSession(XaeroMinimapSession session) {
        current = session;
    }

    public WaypointsManager getWaypointsManager() {
        return waypointsManager;
    }
}
