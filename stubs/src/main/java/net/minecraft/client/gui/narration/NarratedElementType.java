// Stand-in for Minecraft's NarratedElementType: only what Lodestar calls.
package net.minecraft.client.gui.narration;

public enum NarratedElementType {
    TITLE,
    POSITION,
    HINT,
    USAGE
}
