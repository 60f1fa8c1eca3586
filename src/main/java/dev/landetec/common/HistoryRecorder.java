/*
 * Drives a breadcrumb journal from the tick loop. It samples the player every HISTORY_SAMPLE_TICKS
 * while recording, breaks the path when recording stops, and flushes every HISTORY_FLUSH_TICKS. A
 * write failure sets retryPending and is rethrown; after that, ticks only retry flush() on flush
 * ticks until it succeeds.
 */
package dev.landetec.common;

import java.io.IOException;

public final class HistoryRecorder {
    private final BreadcrumbJournal journal; private boolean wasRecording, retryPending;
    public HistoryRecorder(BreadcrumbJournal journal) { this.journal = journal; }
    public boolean retryPending() { return retryPending; }

    public void tick(Destination player, boolean recording, long tick, long epoch) throws IOException { tick(player, recording, tick, epoch, false); }

    public void tick(Destination player, boolean recording, long tick, long epoch, boolean nearHome) throws IOException {
        // The finally block keeps wasRecording current even during retries, so a stop seen then
        // does not trigger another break later.
        try {
            if (retryPending) { if (tick % NavigationLimits.HISTORY_FLUSH_TICKS == 0) flush(); return; }
            if (wasRecording && !recording) journal.breakPath();
            if (recording && tick % NavigationLimits.HISTORY_SAMPLE_TICKS == 0) journal.record(player, epoch, nearHome);
            if (tick % NavigationLimits.HISTORY_FLUSH_TICKS == 0) journal.flush();
        } catch (IOException error) { retryPending = true; throw error; }
        finally { wasRecording = recording; }
    }

    public void flush() throws IOException {
        // While a retry is pending the path is broken instead of flushed, since no samples were
        // recorded in the meantime.
        try { if (retryPending) journal.breakPath(); else journal.flush(); retryPending = false; }
        catch (IOException error) { retryPending = true; throw error; }
    }
}
