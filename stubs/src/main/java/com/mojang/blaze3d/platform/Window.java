// Stand-in for Blaze3D's Window: only what Lodestar calls; size and GUI scale are given by the host, which sets the held keys.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public final class Window {
    private static long nextHandle = 1;

    private final long handle = nextHandle++;
    private final Set<Integer> held = new HashSet<>();
    private final int width;
    private final int height;
    private final double guiScale;

    public Window(int width, int height, double guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

    public long getWindow() { return handle; }

    public int getGuiScaledWidth() { return (int) Math.ceil(width / guiScale); }

    public int getGuiScaledHeight() { return (int) Math.ceil(height / guiScale); }

    /** Host side: a key (GLFW code) going down or up. */
    public void setKeyHeld(int key, boolean down) {
        if (down) held.add(key); else held.remove(key);
    }

    boolean isHeld(int key) { return held.contains(key); }
}
