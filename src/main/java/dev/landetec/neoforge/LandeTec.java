package dev.landetec.neoforge;

/** Holds the mod id and the single client instance. */
public final class LandeTec {

    public static final String MOD_ID = "lodestar_trail";

    /**
     * Null until start() runs; only start() assigns it.
     */
    static TrailClient client;

    private LandeTec() {}

    /**
     * Creates the client exactly once; a second call fails.
     */
    public static TrailClient start() {
        // A second call throws instead of replacing the running client.
        if (client != null) throw new IllegalStateException("Lodestar's client has already started");
        client = new TrailClient();
        return client;
    }
}
