package dev.landetec.common;

import java.util.Objects;

/** Merges what NeoForge's configuration screen changed into the unsaved Your Guide draft. */
public final class AdvancedMerge {
    private AdvancedMerge() {
    }

    /** Per field: {@code after} where it differs from {@code before}, else {@code draft}. */
    public static Appearance merge(Appearance before, Appearance after, Appearance draft) {
        return new Appearance(
                pick(before.style(), after.style(), draft.style()),
                pick(before.palette(), after.palette(), draft.palette()),
                pick(before.navigation(), after.navigation(), draft.navigation()),
                pick(before.primary(), after.primary(), draft.primary()),
                pick(before.secondary(), after.secondary(), draft.secondary()),
                pick(before.vibrant(), after.vibrant(), draft.vibrant()),
                pick(before.animate(), after.animate(), draft.animate()),
                number(before.size(), after.size(), draft.size()),
                number(before.intensity(), after.intensity(), draft.intensity()),
                number(before.hudScale(), after.hudScale(), draft.hudScale()),
                pick(before.arrival(), after.arrival(), draft.arrival()),
                pick(before.chime(), after.chime(), draft.chime()),
                pick(before.obstacle(), after.obstacle(), draft.obstacle()),
                pick(before.reducedMotion(), after.reducedMotion(), draft.reducedMotion()));
    }

    private static <T> T pick(T before, T after, T draft) {
        return Objects.equals(after, before) ? draft : after;
    }

    private static double number(double before, double after, double draft) {
        return after == before ? draft : after;
    }
}
