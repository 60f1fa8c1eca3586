// Stand-in for Minecraft's BlockEntityType: a type name only (VPlatform's signatures).
package net.minecraft.world.level.block.entity;

public class BlockEntityType<T extends BlockEntity> {
}
