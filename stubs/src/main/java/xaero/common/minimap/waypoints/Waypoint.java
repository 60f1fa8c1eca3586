// Stand-in for Xaero's Minimap Waypoint: only what Lodestar calls.
package xaero.common.minimap.waypoints;

public class Waypoint {
    private final int x, y, z;
    private final String name;
    private final boolean yIncluded;

    public Waypoint(int x, int y, int z, String name, boolean yIncluded) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.name = name;
        this.yIncluded = yIncluded;
    }

    public String getName() {
        return name;
    }

    public boolean isYIncluded() {
        return yIncluded;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }
}
