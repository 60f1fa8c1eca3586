// Stand-in for Minecraft's ServerPlayer: a type name only (VPlatform's signatures).
package net.minecraft.server.level;

public class ServerPlayer {
}
