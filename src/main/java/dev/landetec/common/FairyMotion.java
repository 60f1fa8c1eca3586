/*
 * Moves a companion point each tick around the player. It aims at a spot on the line towards the
 * lead, blends its previous offset towards a wobbling target, and pins the result to the stand-off
 * distance. The player's movement since the last tick picks the state, which sets how wide and
 * fast the wobble is. A turn value passed in, such as turnAhead's result, adds a brief sideways
 * sweep. clear() resets everything so that the next tick places the point afresh.
 */
package dev.landetec.common;

import java.util.List;

/**
 * Keeps a companion point at most STAND_OFF blocks from the player towards the lead, with a wander
 * that depends on how the player moves.
 */
public final class FairyMotion {
    public static final double STAND_OFF = 7;
    public enum State {
        LEADING,
        WAITING,
        RETURNING
    }

    /**
     * previous and position are the last two absolute points, used for interpolation;
     * previousPlayer is the player at the last tick, the base for both movement and offset.
     */
    private Point position, previous, previousPlayer; private State state = State.LEADING;
    /**
     * turnAge counts the ticks since a turn began, from 0 up to 24; at 24 no sweep is applied.
     */
    private double lastTurn, turnSign; private int turnAge = 24;
    public void clear() { previousPlayer = previous = position = null; state = State.LEADING; turnSign = lastTurn = 0; turnAge = 24; }

    public State state() { return state; }
    public Point position(float partial) { return position == null ? null : previous.lerp(position, TrailMath.clamp(partial)); }

    public void tick(Point player, Point target, Point lead, long tick) {
        tick(player, target, lead, tick, false);
    }

    public void tick(Point player, Point target, Point lead, long tick, boolean calm) {
        tick(player, target, lead, tick, calm, 0);
    }

    public void tick(Point player, Point target, Point lead, long tick, boolean calm, double turn) {
        // A sweep starts only when the turn rises above 0.15 in size, not on every tick while it
        // stays large.
        if (Math.abs(turn) > 0.15 && Math.abs(lastTurn) <= 0.15) { turnAge = 0; turnSign = Math.signum(turn); }
        lastTurn = turn; if (turnAge < 24) turnAge++;
        // The stand-off never exceeds the distance to the lead: 3 blocks away gives 3, 20 away
        // gives 7.
        double distance = player.distance(lead), limit = Math.min(STAND_OFF, distance);
        Point standing = distance < 1e-6 ? new Point(0, 0, 0) : scale(subtract(lead, player), limit / distance);
        // On the first tick, or after a jump of more than 32 blocks, the point is placed directly
        // at its standing spot with no blending.
        if (position == null || position.distance(player) > 32) {
            previous = position = add(player, standing);
            previousPlayer = player;
        }
        Point move = subtract(player, previousPlayer);
        Point separation = subtract(position, previousPlayer);
        // Moving against the target direction, or against the point's side, counts as returning;
        // products only slightly below zero still count as leading.
        boolean away = horizontalDot(move, subtract(target, player)) < -0.005 || horizontalDot(move, separation) < -0.005;
        // With less than 0.01 blocks of movement since the last tick, the player is treated as
        // standing still.
        state = move.distance(new Point(0, 0, 0)) < 0.01 ? State.WAITING : away ? State.RETURNING : State.LEADING;
        double amplitude = state == State.WAITING ? 0.28 : state == State.RETURNING ? 0.45 : 0.65;
        if (calm) amplitude = 0;
        double speed = state == State.WAITING ? 0.3 : state == State.RETURNING ? 0.65 : 1;
        Point wander = new Point(standing.x() + amplitude * (Math.sin(tick * 0.19 * speed) + 0.4 * Math.sin(tick * 0.43 * speed)),
                standing.y() + amplitude * 0.65 * Math.sin(tick * 0.27 * speed), standing.z() + amplitude * Math.cos(tick * 0.23 * speed));
        double plan = Math.hypot(standing.x(), standing.z());
        if (!calm && plan > 1e-6) {
            double sideX = -standing.z() / plan, sideZ = standing.x() / plan;
            // While waiting, the wobble is replaced by a slow side-to-side bank across the line to
            // the lead.
            if (state == State.WAITING) { double bank = tick * 0.045; wander = new Point(standing.x() + 0.28 * sideX * Math.sin(bank), standing.y() + 0.14 * Math.sin(bank * 2), standing.z() + 0.28 * sideZ * Math.sin(bank)); }
            // This is a half-sine pulse over 24 ticks: 0 at the start, 0.38 blocks at age 12 and 0
            // again at 24, on the side given by the turn's sign.
            double sweep = turnAge < 24 ? 0.38 * turnSign * Math.sin(Math.PI * turnAge / 24) : 0;
            wander = new Point(wander.x() + sweep * sideX,
                wander.y(), wander.z() + sweep * sideZ);
        }
        // Blends the current offset 12 percent (5 when calm) towards the wobble target each tick,
        // so the point drifts instead of jumping.
        Point next = separation.lerp(wander, calm ? 0.05 : 0.12);
        double size = next.distance(new Point(0, 0, 0));
        // Rescaled so the point always sits exactly limit blocks from the player; for example,
        // limit 7 and a blended offset of length 3.5 give a factor of 2.
        if (size < 1e-6) next = standing; else next = scale(next, limit / size);
        previous = position;
        position = add(player, next);
        previousPlayer = player;
    }

    /** Signed turn strength of the nearest real corner within the looking distance, fading with distance. */
    public static double turnAhead(List<Point> path, double reach) {
        double travelled = 0;
        for (int i = 1; i + 1 < path.size(); i++) {
            Point a = path.get(i - 1), b = path.get(i), c = path.get(i + 1);
            travelled += a.distance(b);
            // Only corners before the reach count; once the walked length reaches it, no turn is
            // reported.
            if (travelled >= reach) return 0;
            double inX = b.x() - a.x(), inZ = b.z() - a.z(), outX = c.x() - b.x(), outZ = c.z() - b.z();
            double lengths = Math.hypot(inX, inZ) * Math.hypot(outX, outZ);
            // The sine of the horizontal turn comes from the cross product of the incoming and
            // outgoing legs; a zero-length leg gives 0.
            double sine = lengths < 1e-6 ? 0 : (inX * outZ - inZ * outX) / lengths;
            // Example: with reach 20, a corner 5 blocks along with sine 0.8 returns 0.8 * (1 -
            // 5/20) = 0.6. Corners at or below 0.15 are skipped.
            if (Math.abs(sine) > 0.15) return sine * (1 - travelled / reach);
        }
        return 0;
    }

    private static Point subtract(Point left, Point right) { return new Point(left.x() - right.x(), left.y() - right.y(), left.z() - right.z()); }
    private static Point add(Point left, Point right) { return new Point(left.x() + right.x(), left.y() + right.y(), left.z() + right.z()); }
    private static Point scale(Point value, double scale) { return new Point(value.x() * scale, value.y() * scale, value.z() * scale); }
    /**
     * Projects the movement onto the direction's horizontal unit vector; a direction with no
     * horizontal length gives 0.
     */
    private static double horizontalDot(Point movement, Point direction) { double length = Math.hypot(direction.x(), direction.z()); return length < 1e-6 ? 0 : (movement.x() * direction.x() + movement.z() * direction.z()) / length; }
}
