// Stand-in for Minecraft's ServerData: only what Lodestar reads.
package net.minecraft.client.multiplayer;

public class ServerData {
    public String ip;
}
