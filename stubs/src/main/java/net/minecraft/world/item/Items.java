// Stand-in for Minecraft's Items: the items Lodestar names (constants and icon ids).
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item AIR = register("air");
    public static final Item LODESTONE = register("lodestone");
    public static final Item GLOWSTONE_DUST = register("glowstone_dust");
    public static final Item GLOW_BERRIES = register("glow_berries");
    public static final Item ARROW = register("arrow");
    public static final Item RED_BED = register("red_bed");
    public static final Item LEATHER_BOOTS = register("leather_boots");
    public static final Item MAP = register("map");
    public static final Item LANTERN = register("lantern");
    public static final Item CHEST = register("chest");
    public static final Item BARREL = register("barrel");
    public static final Item CRAFTING_TABLE = register("crafting_table");
    public static final Item FURNACE = register("furnace");
    public static final Item SPYGLASS = register("spyglass");
    public static final Item AMETHYST_SHARD = register("amethyst_shard");
    public static final Item BEACON = register("beacon");
    public static final Item BELL = register("bell");
    public static final Item CAMPFIRE = register("campfire");
    public static final Item TORCH = register("torch");
    public static final Item DIAMOND = register("diamond");
    public static final Item EMERALD = register("emerald");
    public static final Item IRON_PICKAXE = register("iron_pickaxe");
    public static final Item WHEAT = register("wheat");
    public static final Item OAK_SAPLING = register("oak_sapling");
    public static final Item CHERRY_SAPLING = register("cherry_sapling");
    public static final Item SWEET_BERRIES = register("sweet_berries");
    public static final Item WATER_BUCKET = register("water_bucket");
    public static final Item OAK_BOAT = register("oak_boat");
    public static final Item SADDLE = register("saddle");
    public static final Item OBSIDIAN = register("obsidian");
    public static final Item END_PORTAL_FRAME = register("end_portal_frame");
    public static final Item ENDER_EYE = register("ender_eye");
    public static final Item NETHER_STAR = register("nether_star");
    public static final Item TOTEM_OF_UNDYING = register("totem_of_undying");
    public static final Item SPAWNER = register("spawner");
    public static final Item SCULK_SENSOR = register("sculk_sensor");
    public static final Item WHITE_BANNER = register("white_banner");

    private Items() {}

    /**
     * Every item here is a plain Item with default properties, whereas in Minecraft block items
     * such as chest or lantern are BlockItems and many items have their own subclasses and
     * properties.
     */
    private static Item register(String name) {
        return BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(name), new Item(new Item.Properties()));
    }
}
