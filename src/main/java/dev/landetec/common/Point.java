package dev.landetec.common;

/** A position or 3-D vector; Gson writes it as exactly {"x","y","z"}. */
public record Point(double x, double y, double z) {
    public double distance(Point other) {
        double dx = other.x - x, dy = other.y - y, dz = other.z - z;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /** Unclamped: t outside [0, 1] extrapolates. */
    public Point lerp(Point other, double t) {
        return new Point(x + (other.x - x) * t, y + (other.y - y) * t, z + (other.z - z) * t);
    }
}
