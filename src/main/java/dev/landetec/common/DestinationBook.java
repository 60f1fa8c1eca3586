/*
 * Keeps a player's navigation state: the active place, up to five recent places, favourites, a
 * queue of further stops, return and home points, and flags. Every way of making a place active
 * goes through activate, which resets the arrival latch and moves the place to the front of
 * history. A journey pops the queue into active. When a looping route empties its queue, loopStops
 * refills it. Any manual edit of the queue, or a direct set, drops the loop.
 */
package dev.landetec.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * One player's active target, bounded history, favourites, journey queue and enable-state.
 */
public final class DestinationBook {
    public static final int FAVORITE_LIMIT = 32;
    public static final int QUEUE_LIMIT = 63; // + active = 64 stops
    private Place active;
    private Place returnPoint;
    private Place home;
    private final List<Place> history;
    private final List<Place> favorites;
    private final List<Place> queue;
    /**
     * A running journey or a latched arrival requires an active place; the full constructor
     * rejects either flag without one.
     */
    private boolean enabled, journeyRunning, arrivalLatched;
    private List<Place> loopStops = List.of();

    public DestinationBook() {
        this(null, List.of(), true);
    }

    public DestinationBook(Destination active, List<Destination> history, boolean enabled) {
        // Drops nulls and duplicates and keeps the first five, so older data always fits the
        // history bound.
        this(active == null ? null : Place.of(active), history.stream()
                .filter(Objects::nonNull).distinct().limit(5).map(Place::of).toList(), enabled,
                List.of(), null, List.of(), false, false);
    }

    public DestinationBook(Place active, List<Place> history, boolean enabled, List<Place> favorites,
            Place returnPoint, List<Place> queue, boolean running, boolean latched) {
        if (history.size() > 5 || favorites.size() > FAVORITE_LIMIT || queue.size() > QUEUE_LIMIT
                || (running && active == null) || (latched && active == null)) {
            throw new IllegalArgumentException("Invalid destination book");
        }
        this.active = active;
        this.history = new ArrayList<>(history);
        this.enabled = enabled;
        this.favorites = new ArrayList<>(favorites);
        this.returnPoint = returnPoint;
        this.queue = new ArrayList<>(queue);
        this.journeyRunning = running;
        this.arrivalLatched = latched;
        // Favourites are unique by destination; two entries with an equal Destination but
        // different Place data are rejected.
        if (favorites.stream().map(Place::destination).distinct().count() != favorites.size()) {
            throw new IllegalArgumentException("Duplicate favourite");
        }
    }

    public Destination active() {
        return active == null ? null : active.destination();
    }

    public Place activePlace() {
        return active;
    }

    public List<Destination> history() {
        return history.stream().map(Place::destination).toList();
    }

    public List<Place> recentPlaces() {
        return List.copyOf(history);
    }

    public List<Place> favorites() {
        return List.copyOf(favorites);
    }

    public List<Place> queue() {
        return List.copyOf(queue);
    }

    public Place home() {
        return home;
    }

    public void markHome(Place place) {
        home = Objects.requireNonNull(place);
    }

    public Place returnPoint() {
        return returnPoint;
    }

    public boolean enabled() {
        return enabled;
    }

    public boolean journeyRunning() {
        return journeyRunning;
    }

    public boolean arrivalLatched() {
        return arrivalLatched;
    }

    public List<Place> loopStops() {
        return loopStops;
    }

    public void restoreLoop(List<Place> stops) {
        // A non-empty loop is allowed only on a running journey, and it may hold at most
        // ROUTE_STOPS stops.
        if (stops.size() > NavigationLimits.ROUTE_STOPS || (!stops.isEmpty() && !journeyRunning)) {
            throw new IllegalArgumentException("Invalid loop");
        }
        loopStops = List.copyOf(stops);
    }

    public void startRoute(RoutePlan route) {
        queue.clear();
        queue.addAll(route.stops());
        journeyRunning = true;
        enabled = true;
        // The loop keeps the full stop list, including the one activated next, so each lap repeats
        // every stop.
        loopStops = route.loop() ? route.stops() : List.of();
        activate(Lists.removeFirst(queue));
    }

    public List<Place> itinerary() {
        ArrayList<Place> result = new ArrayList<>();
        if (active != null) {
            result.add(active);
        }
        result.addAll(queue);
        return List.copyOf(result);
    }

    public void set(Destination destination) {
        set(Place.of(destination));
    }

    public void set(Place place) {
        Objects.requireNonNull(place);
        journeyRunning = false;
        loopStops = List.of();
        activate(place);
    }

    private void activate(Place place) {
        active = Objects.requireNonNull(place);
        arrivalLatched = false;
        // Re-visiting a place removes its older history entry first, so history stays unique by
        // destination and newest first.
        history.removeIf(p -> p.destination().equals(place.destination()));
        Lists.addFirst(history, place);
        while (history.size() > 5) {
            Lists.removeLast(history);
        }
    }

    /**
     * History index 1 is the most recent place; set also ends any running journey.
     */
    public void use(int oneBasedIndex) {
        set(history.get(oneBasedIndex - 1));
    }

    /**
     * The queue, history and favourites are left untouched.
     */
    public void clear() {
        active = null;
        arrivalLatched = false;
        journeyRunning = false;
        loopStops = List.of();
    }

    public void toggle() {
        enabled = !enabled;
    }

    public void enable() {
        enabled = true;
    }

    public void saveFavorite(Place place) {
        int index = -1;
        for (int i = 0; i < favorites.size(); i++) {
            if (favorites.get(i).destination().equals(place.destination())) {
                index = i;
            }
        }
        // An existing favourite with the same destination is replaced in place, so updating it
        // keeps its position and the limit counts only new ones.
        if (index >= 0) {
            favorites.set(index, place);
        } else if (favorites.size() < FAVORITE_LIMIT) {
            favorites.add(place);
        } else {
            throw new IllegalStateException("Favourite limit reached");
        }
    }

    public void removeFavorite(int index) {
        favorites.remove(index);
    }

    public void markReturn(Place place) {
        this.returnPoint = Objects.requireNonNull(place);
    }

    public void enqueue(Place place) {
        if (queue.size() >= QUEUE_LIMIT) {
            throw new IllegalStateException("Journey limit reached");
        }
        queue.add(Objects.requireNonNull(place));
        loopStops = List.of();
    }

    public void removeStop(int index) {
        queue.remove(index);
        loopStops = List.of();
    }

    public void moveStop(int index, int delta) {
        int target = index + delta;
        // Out-of-range moves are ignored. For a queue of three, moveStop(2, 1) does nothing, while
        // moveStop(2, -1) swaps the last two.
        if (index < 0 || index >= queue.size() || target < 0 || target >= queue.size()) {
            return;
        }
        Place stop = queue.remove(index);
        queue.add(target, stop);
        loopStops = List.of();
    }

    public boolean startJourney() {
        if (queue.isEmpty()) {
            return false;
        }
        journeyRunning = true;
        enabled = true;
        loopStops = List.of();
        activate(Lists.removeFirst(queue));
        return true;
    }

    public boolean advanceJourney() {
        if (!journeyRunning) {
            return false;
        }
        // With an empty queue, a looping journey refills from loopStops; otherwise the journey
        // ends and the book is cleared.
        if (queue.isEmpty()) {
            if (loopStops.isEmpty()) {
                clear();
                return false;
            }
            queue.addAll(loopStops);
        }
        activate(Lists.removeFirst(queue));
        return true;
    }

    /** Advances a running journey that is still latched at a reached stop. */
    public boolean recoverArrival() {
        if (!journeyRunning || !arrivalLatched) {
            return false;
        }
        // Returns true even if advancing ends the journey.
        advanceJourney();
        return true;
    }

    /** Arrives when inside the radius; stays latched until the player leaves by a margin. */
    public boolean updateArrival(String dimension, Point player, double radius) {
        // Only an enabled book with an active place in the player's dimension can arrive.
        if (!enabled || active == null || !active.destination().inDimension(dimension)) {
            return false;
        }
        double distance = player.distance(active.destination().point());
        // Leaving needs radius + 2 while arriving needs radius, so jitter at the edge cannot
        // re-trigger. With radius 5, distance 4 arrives once, 6 keeps the latch and 7.5 releases
        // it.
        if (distance > radius + 2) {
            arrivalLatched = false;
        }
        if (!(distance > radius) && !arrivalLatched) {
            arrivalLatched = true;
            return true;
        }
        return false;
    }
}
