/*
 * Holds which of the trail, fairy and arrow guides are on, with at least one always on, and
 * converts that to and from a mode name.
 */
package dev.landetec.common;

import java.util.Optional;

public record GuideChoice(boolean trail, boolean fairy, boolean arrow) {
    public GuideChoice {
        if (!trail && !fairy && !arrow) throw new IllegalArgumentException("Choose at least one guide");
    }

    public static GuideChoice of(String mode) {
        return switch (mode) {
            case "TRAIL" -> new GuideChoice(true, false, false);
            case "FAIRY" -> new GuideChoice(false, true, false);
            case "ARROW" -> new GuideChoice(false, false, true);
            case "TRAIL_AND_FAIRY" -> new GuideChoice(true, true, false);
            case "FAIRY_AND_ARROW" -> new GuideChoice(false, true, true);
            // BOTH means trail and arrow, without the fairy.
            case "BOTH" -> new GuideChoice(true, false, true);
            case "ALL" -> new GuideChoice(true, true, true);
            default -> throw new IllegalArgumentException("Unknown navigation mode " + mode);
        };
    }

    /**
     * The inverse of of(): each of the seven valid combinations maps back to the name that builds
     * it.
     */
    public String navigation() {
        if (trail && fairy) return arrow ? "ALL" : "TRAIL_AND_FAIRY";
        if (trail) return arrow ? "BOTH" : "TRAIL";
        if (fairy) return arrow ? "FAIRY_AND_ARROW" : "FAIRY";
        return "ARROW";
    }

    public Optional<GuideChoice> toggle(Guide guide) {
        // XOR flips only the named guide; for example, TRAIL_AND_FAIRY toggling FAIRY gives TRAIL
        // only.
        boolean nextTrail = trail ^ guide == Guide.TRAIL, nextFairy = fairy ^ guide == Guide.FAIRY,
                nextArrow = arrow ^ guide == Guide.ARROW;
        // Turning off the last guide yields empty instead of reaching the constructor's exception.
        if (!nextTrail && !nextFairy && !nextArrow) return Optional.empty();
        return Optional.of(new GuideChoice(nextTrail, nextFairy, nextArrow));
    }

    public enum Guide { TRAIL, FAIRY, ARROW }
}
