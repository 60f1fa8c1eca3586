// Stand-in for Xaero's Minimap WaypointSet: only what Lodestar calls.
package xaero.hud.minimap.waypoint.set;

import java.util.ArrayList;
import java.util.List;

import xaero.common.minimap.waypoints.Waypoint;

public class WaypointSet {
    private final List<Waypoint> waypoints = new ArrayList<>();

    public Iterable<Waypoint> getWaypoints() {
        return waypoints;
    }

    public void add(Waypoint waypoint) {
        waypoints.add(waypoint);
    }
}
