// Stand-in for Minecraft's SoundManager: only what Lodestar calls. Sound is a device, so nothing is played here.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    public void play(SoundInstance sound) {}
}
