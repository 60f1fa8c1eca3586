/*
 * Holds a player's saved routes, unique by name, and learned portal links, each list bounded by
 * NavigationLimits. Every change that alters either list bumps revision, so callers can detect
 * edits by comparing it. firstPortal runs Dijkstra over the learned links to pick which portal to
 * head for first when the destination lies in another dimension.
 */
package dev.landetec.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Player-owned route and learned-portal libraries. */
public final class ExplorationLibrary {
    private final List<RoutePlan> routes = new ArrayList<>();
    private final List<PortalLink> portals = new ArrayList<>();
    private long revision;

    public List<RoutePlan> routes() {
        return List.copyOf(routes);
    }

    public List<PortalLink> portals() {
        return List.copyOf(portals);
    }

    public long revision() {
        return revision;
    }

    public void save(RoutePlan route) {
        int index = -1;
        for (int i = 0; i < routes.size(); i++) {
            if (routes.get(i).name().equals(route.name())) index = i;
        }
        if (index < 0) {
            // A new name needs room; replacing an existing name never fails on the limit.
            if (routes.size() >= NavigationLimits.SAVED_ROUTES) throw new IllegalStateException("Route library is full");
            routes.add(route);
        } else {
            routes.set(index, route);
        }
        revision++;
    }

    public void remove(RoutePlan route) {
        if (routes.remove(route)) revision++;
    }

    public boolean learn(PortalLink link) {
        for (int i = 0; i < portals.size(); i++) {
            PortalLink old = portals.get(i);
            if (old.entrance().dimension().equals(link.entrance().dimension())
                    && old.exit().dimension().equals(link.exit().dimension())
                    && old.entrance().point().distance(link.entrance().point()) < NavigationLimits.PORTAL_MERGE_DISTANCE) {
                // A link whose entrance and exit both lie within the merge distance of a known
                // link is a repeat and changes nothing; a matching entrance with a moved exit
                // replaces the old link.
                if (old.exit().point().distance(link.exit().point()) < NavigationLimits.PORTAL_MERGE_DISTANCE) return false;
                portals.set(i, link);
                revision++;
                return true;
            }
        }
        // A full library evicts its oldest link.
        if (portals.size() >= NavigationLimits.PORTAL_LINKS) Lists.removeFirst(portals);
        portals.add(link);
        revision++;
        return true;
    }

    public void forget(PortalLink link) {
        if (portals.remove(link)) revision++;
    }

    /** Restores a stored portal; rejects duplicates and a full library. */
    void restorePortal(PortalLink link) {
        if (portals.size() >= NavigationLimits.PORTAL_LINKS || portals.contains(link)) {
            throw new IllegalArgumentException("Invalid portal library");
        }
        portals.add(link);
        revision++;
    }

    /**
     * Returns the first learned portal of a Dijkstra-minimal route, or null when both are in one
     * dimension or no learned route reaches the destination.
     */
    public PortalLink firstPortal(Destination from, Destination destination) {
        if (from.dimension().equals(destination.dimension())) return null;
        int count = portals.size();
        double[] cost = new double[count];
        boolean[] done = new boolean[count];
        PortalLink[] first = new PortalLink[count];
        Arrays.fill(cost, Double.POSITIVE_INFINITY);
        // Seeds every portal whose entrance is in the start dimension with the direct distance to
        // it; every other portal starts unreachable.
        for (int i = 0; i < count; i++) {
            if (portals.get(i).entrance().dimension().equals(from.dimension())) {
                cost[i] = from.point().distance(portals.get(i).entrance().point());
                first[i] = portals.get(i);
            }
        }
        PortalLink best = null;
        double bestCost = Double.POSITIVE_INFINITY;
        for (int step = 0; step < count; step++) {
            int at = -1;
            for (int i = 0; i < count; i++) {
                if (!done[i] && (at < 0 || cost[i] < cost[at])) at = i;
            }
            // Each pass settles the cheapest open portal, and the loop stops once the rest are
            // unreachable.
            if (at < 0 || !Double.isFinite(cost[at])) break;
            done[at] = true;
            Destination exit = portals.get(at).exit();
            if (exit.dimension().equals(destination.dimension())) {
                // A route ends at a portal whose exit is in the destination dimension, costing the
                // walk from that exit onward; the first portal of the best total is kept.
                double total = cost[at] + exit.point().distance(destination.point());
                if (total < bestCost) {
                    bestCost = total;
                    best = first[at];
                }
            }
            for (int i = 0; i < count; i++) {
                if (!done[i] && portals.get(i).entrance().dimension().equals(exit.dimension())) {
                    // Walking from this exit to another entrance in the same dimension relaxes
                    // that portal and passes on the first portal used, so the answer names where
                    // to go now, not where the route ends.
                    double next = cost[at] + exit.point().distance(portals.get(i).entrance().point());
                    if (next < cost[i]) {
                        cost[i] = next;
                        first[i] = first[at];
                    }
                }
            }
        }
        return best;
    }
}
