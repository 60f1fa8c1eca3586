/*
 * Collects the counts, sizes and timings that bound navigation data.
 */
package dev.landetec.common;

/**
 * Limits the player can trigger.
 */
public final class NavigationLimits {
    public static final int ROUTE_STOPS = 64;
    /**
     * ExplorationStore rejects a library whose route or portal arrays exceed these counts on load.
     */
    public static final int SAVED_ROUTES = 32;
    public static final int PORTAL_LINKS = 64;
    public static final int NAME_LENGTH = 48;
    public static final int SAVED_LOOKS = 8;

    public static final int HISTORY_PAGE_POINTS = 256;
    /**
     * HistoryRecorder samples every 5 ticks and flushes the journal every 200 ticks.
     */
    public static final int HISTORY_SAMPLE_TICKS = 5;
    public static final int HISTORY_FLUSH_TICKS = 200;
    public static final double HISTORY_MIN_STEP = 0.5;
    public static final double TELEPORT_GAP = 32.0;
    public static final double RETRACE_RADIUS = 0.85;

    public static final int SHARE_BYTES = 32_768;
    /**
     * ExplorationStore checks this against the file size on load and against the encoded bytes on
     * save.
     */
    public static final int LIBRARY_BYTES = 1_048_576;

    public static final int PORTAL_CONTACT_TICKS = 100;
    public static final int PORTAL_EXIT_TICKS = 10;
    public static final double PORTAL_MERGE_DISTANCE = 4;

    private NavigationLimits() {}
}
