/*
 * Fixed list of item ids offered as place icons, reusing Place's home, default and return
 * constants so those stay among the choices; the class has only a private constructor.
 */
package dev.landetec.common;

import java.util.List;

/** Item ids offered as icons for saved places. */
public final class PlaceIcons {
	/**
	 * Each entry must match Place's item id pattern, or withIcon with that entry throws; List.of
	 * makes the list immutable.
	 */
	public static final List<String> CHOICES = List.of(
			Place.HOME_ICON, "minecraft:chest", "minecraft:barrel",
			"minecraft:crafting_table", "minecraft:furnace", "minecraft:spyglass",
			"minecraft:amethyst_shard", Place.DEFAULT_ICON, "minecraft:lodestone",
			"minecraft:beacon", "minecraft:bell", Place.RETURN_ICON,
			"minecraft:lantern", "minecraft:torch", "minecraft:diamond",
			"minecraft:emerald", "minecraft:iron_pickaxe", "minecraft:wheat",
			"minecraft:oak_sapling", "minecraft:cherry_sapling",
			"minecraft:sweet_berries", "minecraft:water_bucket", "minecraft:oak_boat",
			"minecraft:saddle", "minecraft:obsidian", "minecraft:end_portal_frame",
			"minecraft:ender_eye", "minecraft:nether_star",
			"minecraft:totem_of_undying", "minecraft:spawner",
			"minecraft:sculk_sensor", "minecraft:white_banner");

	private PlaceIcons() {
	}
}
