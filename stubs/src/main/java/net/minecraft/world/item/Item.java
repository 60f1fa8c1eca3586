// Stand-in for Minecraft's Item: only what Lodestar calls.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    /**
     * Properties are ignored here, unlike Minecraft, which reads stack size and more from them.
     */
    public Item(Item.Properties properties) {}

    @Override
    public Item asItem() { return this; }

    public Component getName(ItemStack stack) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return Component.translatable(id == null ? "item.unregistered" : "item." + id.getNamespace() + "." + id.getPath().replace('/', '.'));
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
    }

    public static class Properties {}
}
