// Stand-in for Minecraft's SoundInstance: only what Lodestar's widgets play.
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
}
