// Stand-in for Minecraft's ItemStack: only what Lodestar calls.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

    private final Item item;
    private final int count;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }

    /**
     * There are no custom names here, so this always gives the item's own name, unlike Minecraft.
     */
    public Component getHoverName() {
        return getItem().getName(this);
    }

    @Override
    public String toString() {
        return count + " " + getItem();
    }
}
