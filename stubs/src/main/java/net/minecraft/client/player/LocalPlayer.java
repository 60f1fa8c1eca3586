// Stand-in for Minecraft's LocalPlayer: keeps the chat and action-bar lines shown to it and the
// sounds it played, for the host to read.
package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public final List<Component> chat = new ArrayList<>();
    public final List<Component> actionBar = new ArrayList<>();
    public final List<SoundEvent> sounds = new ArrayList<>();

    public LocalPlayer(ClientLevel level) {
        super(level);
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        (actionBar ? this.actionBar : chat).add(message);
    }

    @Override
    public void playSound(SoundEvent sound, float volume, float pitch) {
        sounds.add(sound);
    }
}
