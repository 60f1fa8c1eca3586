package dev.landetec.common;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.Test;

class ScenePlanTest {
    @Test void auroraSilksRunHalfAWaveApartAroundTheBand() {
        var colours = new ScenePlan.Colours(0x4AF3DA, 0xB784FF, false);
        List<ScenePlan.Mark> marks = ScenePlan.plan(ReadyLooks.MOONLIT.appearance(false), colours, 10, true);
        ScenePlan.Mark band = marks.stream().filter(m -> m.kind() == ScenePlan.Kind.BAND).findFirst().orElseThrow();
        List<ScenePlan.Mark> silks = marks.stream().filter(m -> m.kind() == ScenePlan.Kind.SILK).toList();
        // Each segment has three parts in lane -1, then three in lane 1: the lanes mirror each other about the band.
        assertNotEquals(silks.get(0).y(), silks.get(3).y(), 1e-6);
        assertEquals(2 * band.y(), silks.get(0).y() + silks.get(3).y(), 1e-9);
    }
}
