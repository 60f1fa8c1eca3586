// Stand-in for Minecraft's Options: only what Lodestar calls.
package net.minecraft.client;

public class Options {
    /** Grows when key mappings are registered. */
    public KeyMapping[] keyMappings = new KeyMapping[0];
    public boolean hideGui;
}
