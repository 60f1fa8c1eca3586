// Stand-in for Minecraft's CreativeModeTab: a type name only (VPlatform's signatures).
package net.minecraft.world.item;

public class CreativeModeTab {
}
