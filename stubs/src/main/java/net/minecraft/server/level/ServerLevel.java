// Stand-in for Minecraft's ServerLevel: a type name only (VPlatform's signatures).
package net.minecraft.server.level;

public class ServerLevel {
}
