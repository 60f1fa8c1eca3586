// Stand-in for Minecraft's LivingEntity: item use.
package net.minecraft.world.entity;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    protected ItemStack useItem = ItemStack.EMPTY;

    protected LivingEntity(Level level, float width, float height, float eyeHeight) {
        super(level, width, height, eyeHeight);
    }

    public boolean isUsingItem() { return !useItem.isEmpty(); }
    /**
     * Clears only; Minecraft also notifies the item.
     */
    public void releaseUsingItem() { useItem = ItemStack.EMPTY; }
}
