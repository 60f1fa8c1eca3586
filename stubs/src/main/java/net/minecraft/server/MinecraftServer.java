// Stand-in for Minecraft's MinecraftServer: a type name only (VPlatform's signatures).
package net.minecraft.server;

public abstract class MinecraftServer {
}
