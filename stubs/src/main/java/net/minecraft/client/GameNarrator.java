// Stand-in for Minecraft's GameNarrator: only what Lodestar calls. Speech is a device, so nothing is spoken here.
package net.minecraft.client;

import net.minecraft.network.chat.Component;

public class GameNarrator {
    public void sayNow(Component message) {}
}
