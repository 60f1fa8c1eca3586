// Stand-in for Minecraft's MultiPlayerGameMode: only what Lodestar calls.
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.player.Player;

public class MultiPlayerGameMode {
    private final ClientPacketListener connection;

    public MultiPlayerGameMode(ClientPacketListener connection) {
        this.connection = connection;
    }

    /** Stops the player's item use (the game also tells the server). */
    public void releaseUsingItem(Player player) {
        player.releaseUsingItem();
    }
}
