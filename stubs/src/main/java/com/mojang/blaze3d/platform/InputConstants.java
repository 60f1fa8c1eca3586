// Stand-in for Blaze3D's InputConstants: only what Lodestar calls; key state comes from the Window's held keys.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.client.Minecraft;

public class InputConstants {
    public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(-1);

    /**
     * Asks the Window's held keys, set by the host, instead of GLFW as the game does; false with
     * no window or another window's handle.
     */
    public static boolean isKeyDown(long window, int key) {
        Window open = Minecraft.getInstance() == null ? null : Minecraft.getInstance().getWindow();
        return open != null && open.getWindow() == window && open.isHeld(key);
    }

    public enum Type {
        KEYSYM("key.keyboard"),
        MOUSE("key.mouse");

        private final String prefix;
        private final Map<Integer, Key> keys = new HashMap<>();

        Type(String prefix) {
            this.prefix = prefix;
        }

        public Key getOrCreate(int value) {
            return keys.computeIfAbsent(value, v -> new Key(prefix + "." + (v == -1 ? "unknown" : v), this, v));
        }
    }

    public static final class Key {
        private final String name;
        private final Type type;
        private final int value;

        Key(String name, Type type, int value) {
            this.name = name;
            this.type = type;
            this.value = value;
        }

        public Type getType() { return type; }

        public int getValue() { return value; }

        @Override
        public boolean equals(Object other) {
            return other instanceof Key key && key.type == type && key.value == value;
        }

        @Override
        public int hashCode() { return Objects.hash(type, value); }

        @Override
        public String toString() { return name; }
    }
}
