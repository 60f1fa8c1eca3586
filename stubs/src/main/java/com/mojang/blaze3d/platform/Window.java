// Stand-in for Blaze3D's Window: only what Lodestar calls; size, GUI scale and held keys are set by the host.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public final class Window {
    private static long nextHandle = 1;

    private final long handle = nextHandle++;
    private final Set<Integer> held = new HashSet<>();
    private int width;
    private int height;
    private double guiScale;

    public Window(int width, int height, double guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

    public long getWindow() { return handle; }

    public void setGuiScale(double scale) { guiScale = scale; }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getGuiScaledWidth() { return (int) Math.ceil(width / guiScale); }

    public int getGuiScaledHeight() { return (int) Math.ceil(height / guiScale); }

    /** Host side: a key (GLFW code) going down or up. */
    public void setKeyHeld(int key, boolean down) {
        if (down) held.add(key); else held.remove(key);
    }

    boolean isHeld(int key) { return held.contains(key); }
}
