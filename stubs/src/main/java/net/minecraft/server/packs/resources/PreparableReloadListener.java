// Stand-in for Minecraft's PreparableReloadListener: a type name only (VPlatform's signatures).
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
}
