/*
 * Exercises the place editor from both entry points and then reads the saved files back. One test
 * clears the default name, types a new one, picks the chest by its rendered position and a hex
 * colour, and saves from Home. The other creates a place with commands, appends to its name
 * through Places' Edit, and checks the old name is gone. The saved helper parses the places JSON
 * and scans every world's favorites for a matching entry.
 */
package dev.landetec.neoforge;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import host.GameHost;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.Items;
import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;

/** The place editor, opened from Home's Save here and from Places' Edit: name, icon and colour saved. */
class PlaceEditorTest {

    @Test
    void savesTheTypedNameChosenIconAndColour() throws Exception {
        GameHost game = Game.join();
        Game.home(game);
        Game.click(game, "Save here");
        assertTrue(Game.hover(game, "No colour").contains("Pick this place's colour."));
        // 259 is GLFW's Backspace; one press per character of "New place" clears the default name.
        for (int i = 0; i < "New place".length(); i++) game.keyPress(259);
        game.type("Mine");
        // The chest is located among the item stacks the screen rendered, then clicked 8 pixels
        // into its slot.
        GuiGraphics.Item chest = game.renderScreen().items.stream().filter(i -> i.stack().getItem() == Items.CHEST).findFirst().orElseThrow();
        game.click(chest.x() + 8, chest.y() + 8);
        // More options is clicked only when drawn, so the test works whether or not the colour
        // control sits behind it.
        if (Game.drawn(game).contains("More options")) Game.click(game, "More options");
        Game.click(game, "No colour");
        game.scroll(213, 120, -10);
        Game.click(game, "#RRGGBB");
        game.type("#FF8000");
        assertTrue(Game.drawn(game).containsAll(List.of("Mine", "Colour")));
        Game.click(game, "Save");
        assertInstanceOf(HomeScreen.class, game.screen());
        assertTrue(Game.drawn(game).contains("Saved Mine."));
        // The colour is stored as a number: 0xFF8000 is 255·65536 + 128·256 = 16744448. The icon
        // is stored as a quoted string.
        assertTrue(saved("Mine", "\"minecraft:chest\"", "16744448"));
        assertTrue(Files.readString(FMLPaths.CONFIGDIR.get().resolve("lodestar-trail-client.toml")).contains("#FF8000"));
    }

    @Test
    void editsASavedPlaceFromPlaces() throws Exception {
        GameHost game = Game.join();
        game.command("/lodestar set 5 64 5");
        game.command("/lodestar favorite Cave");
        game.command("/lodestar destinations");
        game.tick(1);
        Game.click(game, "Cave");
        Game.click(game, "Edit");
        assertTrue(Game.drawn(game).containsAll(List.of("Edit place", "Cave")));
        game.type(" mouth");
        Game.click(game, "Save");
        assertInstanceOf(PlacesScreen.class, game.screen());
        assertTrue(Game.drawn(game).containsAll(List.of("Updated Cave mouth.", "Cave mouth")));
        // "null" is the JSON text of a null colour, which is what the place made by command holds.
        assertTrue(saved("Cave mouth", "\"minecraft:map\"", "null"));
        // The edit replaces the entry rather than adding one, so no place named plain Cave
        // remains.
        assertFalse(saved("Cave", "\"minecraft:map\"", "null"));
    }

    /** Whether the places file holds a saved place with this name, icon and colour (as JSON texts). */
    private static boolean saved(String name, String icon, String color) throws Exception {
        var worlds = JsonParser.parseString(Files.readString(FMLPaths.CONFIGDIR.get().resolve("lodestar-trail/destinations.json")))
                .getAsJsonObject().getAsJsonObject("worlds");
        for (var world : worlds.entrySet())
            for (JsonElement place : world.getValue().getAsJsonObject().getAsJsonArray("favorites")) {
                var p = place.getAsJsonObject();
                // Icon and colour are compared through toString, the JSON text, so strings keep
                // their quotes and numbers appear as digits.
                if (p.get("name").getAsString().equals(name) && p.get("icon").toString().equals(icon)
                        && p.get("color").toString().equals(color)) return true;
            }
        return false;
    }
}
