package dev.landetec.common;

public final class GuidanceBearing {
    private GuidanceBearing() {}

    /** Signed angle from the player's facing to the target, wrapped to +/-180 degrees. */
    public static double relativeRadians(Point player, Point target, double cameraYawDegrees) {
        double world = Math.atan2(player.x() - target.x(), target.z() - player.z());
        // Wraps the difference to between -π and π.
        return Math.IEEEremainder(world - Math.toRadians(cameraYawDegrees), Math.PI * 2.0);
    }

    public static boolean vertical(Point player, Point target) {
        // Within 1 block horizontally a bearing is unstable, so the target counts as straight up
        // or down.
        return Math.hypot(target.x() - player.x(), target.z() - player.z()) < 1.0;
    }
}
