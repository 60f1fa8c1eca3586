package dev.landetec.common;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ColorGradientTest {
    @Test
    void rainbowJustBelowAWholeCycleStartsTheSpectrumAgain() {
        // 0.3 - 3 × 0.1 is a tiny negative phase, which wraps to the spectrum's first entry.
        assertEquals(0xff5588, new ColorGradient(0x4AF3DA, 0xB784FF, true, true, -1, 3).at(0.3));
    }
}
