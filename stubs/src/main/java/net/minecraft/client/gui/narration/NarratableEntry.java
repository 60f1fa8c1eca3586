// Stand-in for Minecraft's NarratableEntry: only what Lodestar calls.
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
}
