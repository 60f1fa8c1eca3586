// Stand-in for Minecraft's BlockEntity: a type name only (VPlatform's signatures).
package net.minecraft.world.level.block.entity;

public abstract class BlockEntity {
}
