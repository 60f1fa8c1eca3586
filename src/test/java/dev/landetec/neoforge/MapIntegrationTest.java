/*
 * Checks the buttons and menu entries the mod adds to Xaero's world map and minimap and to
 * JourneyMap; each one either opens Home or sets a destination at a map waypoint or map spot. The
 * Xaero mods are registered at the versions given before the game starts, and the JourneyMap
 * plugin is loaded by hand. minimap installs a session that holds the waypoints a test needs.
 * assertGuiding checks that the screen closed, the chat reply and the destination after a Guide
 * click.
 */
package dev.landetec.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.landetec.neoforge.integration.journeymap.JourneyMapIntegration;
import dev.landetec.neoforge.integration.xaero.mixin.XaeroMenuMixin;

import host.GameHost;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import journeymap.client.api.ClientAPI;
import journeymap.client.ui.fullscreen.Fullscreen;
import journeymap.client.ui.theme.Theme;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import xaero.common.XaeroMinimapSession;
import xaero.common.gui.GuiWaypoints;
import xaero.common.minimap.waypoints.Waypoint;
import xaero.hud.minimap.waypoint.set.WaypointSet;
import xaero.hud.minimap.world.MinimapWorld;
import xaero.hud.minimap.world.container.MinimapWorldRootContainer;
import xaero.map.gui.GuiMap;
import xaero.map.gui.IRightClickableElement;
import xaero.map.gui.dropdown.rightclick.GuiRightClickMenu;
import xaero.map.gui.dropdown.rightclick.RightClickOption;

/** Xaero's maps at their supported versions and JourneyMap: the buttons and entries Lodestar adds to them. */
class MapIntegrationTest {

    @BeforeAll
    static void installMaps() {
        // Registered before Game.host starts the mod, so the mod finds both Xaero mods present at
        // these versions.
        ModList.get().add(new ModContainer("xaerominimap", "26.6.0"));
        ModList.get().add(new ModContainer("xaeroworldmap", "1.47.0"));
        Game.host();
        // Loads the mod's JourneyMap plugin into the map's client API.
        new ClientAPI().loadPlugin(JourneyMapIntegration.class);
    }

    /** The minimap's waypoints of this world: one set in the overworld holding the given waypoints. */
    private static MinimapWorld minimap(Waypoint... waypoints) {
        // Builds a root container for one server holding one overworld world with a single
        // waypoint set.
        MinimapWorldRootContainer root = new MinimapWorldRootContainer("server");
        MinimapWorld world = root.addSubContainer("dim%0").addWorld(Level.OVERWORLD);
        WaypointSet set = world.addWaypointSet();
        for (Waypoint waypoint : waypoints) set.add(waypoint);
        // Makes this the current session, so the map screens read these waypoints.
        XaeroMinimapSession.setCurrentSession(new XaeroMinimapSession(root));
        return world;
    }

    private static void assertGuiding(GameHost game, String guiding, String show) {
        // Guiding closes the map screen.
        assertNull(game.screen());
        assertEquals(guiding, Game.lastChat(game));
        game.command("/lodestar show");
        assertTrue(Game.lastChat(game).startsWith(show), Game.lastChat(game));
    }

    @Test
    void supportedVersionsGiveNoWarningAndTheWorldMapButtonOpensHome() {
        GameHost game = Game.join();
        // No chat line warns about versions when the maps are at the versions registered here.
        assertTrue(game.chat().stream().noneMatch(line -> line.contains("only at version")), game.chat().toString());
        GuiMap map = new GuiMap(Level.OVERWORLD, 0, 0);
        game.minecraft().setScreen(map);
        // Hovering where the mod's button is drawn shows its tooltip.
        game.moveMouse(10, 42);
        assertTrue(Game.drawn(game).contains("Lodestar menu"));
        game.click(10, 42);
        assertInstanceOf(HomeScreen.class, game.screen());
        game.keyPress(GLFW.GLFW_KEY_ESCAPE);
        // Escape from Home returns to the same map screen object.
        assertSame(map, game.screen());
    }

    /** What XaeroMenuMixin does inside GuiRightClickMenu.getMenu: its handler wraps the element's options. */
    @SuppressWarnings("unchecked")
    private static void applyMenuMixin(GuiMap map) throws ReflectiveOperationException {
        // Runs the mixin handler directly, as the mixin would inside getMenu, then puts its result
        // into the open menu.
        GuiRightClickMenu menu = map.getRightClickMenu();
        Method handler = XaeroMenuMixin.class.getDeclaredMethod("lodestar$menu", IRightClickableElement.class,
                Operation.class, IRightClickableElement.class, GuiMap.class, int.class, int.class, int.class);
        handler.setAccessible(true);
        // The wrapped operation asks its first argument for its right-click options, as getMenu's
        // own call does.
        Operation<ArrayList<RightClickOption>> original = args -> ((IRightClickableElement) args[0]).getRightClickOptions();
        // The handler is static, so it is invoked with a null receiver. The menu's target is
        // passed both as the wrapped call's receiver and as the element argument.
        var options = (ArrayList<RightClickOption>) handler.invoke(null, menu.getTarget(), original, menu.getTarget(), map, 0, 0, 120);
        menu.getOptions().clear();
        // The menu now shows the options the handler returned, Guide among them.
        menu.getOptions().addAll(options);
    }

    @Test
    void worldMapRightClickGuidesToTheWaypointOrTheClickedSpot() throws ReflectiveOperationException {
        GameHost game = Game.join();
        minimap(new Waypoint(100, 70, -50, "Home", true));
        // The map is centred on the waypoint, so a click at the centre lands on it.
        GuiMap map = new GuiMap(Level.OVERWORLD, 100, -50);
        game.minecraft().setScreen(map);
        // Button 1 is the right button; clicking at the centre opens the menu for the Home
        // waypoint.
        map.mouseClicked(map.width / 2.0 + 0.5, map.height / 2.0 + 0.5, 1);
        applyMenuMixin(map);
        Game.click(game, "Guide");
        // Block coordinates are guided to the block's centre, so 100, -50 becomes 100.5, -49.5.
        assertGuiding(game, "Guiding to Home in Overworld.", "Destination: 100.5, 70.0, -49.5,");

        game.minecraft().setScreen(map);
        // Twenty pixels right of centre holds no waypoint, so the menu belongs to the map spot 20
        // blocks east, which comes out as 120.5.
        map.mouseClicked(map.width / 2.0 + 20.5, map.height / 2.0 + 0.5, 1);
        applyMenuMixin(map);
        Game.click(game, "Guide");
        // A map location, not a waypoint, is guided to height 64.
        assertGuiding(game, "Guiding to Map location in Overworld.", "Destination: 120.5, 64.0, -49.5,");
    }

    @Test
    void minimapGuideTakesTheOneSelectedWaypoint() {
        GameHost game = Game.join();
        Waypoint mine = new Waypoint(-30, 12, 40, "Mine", true);
        MinimapWorld world = minimap(new Waypoint(5, 70, 5, "Camp", true), mine);
        GuiWaypoints list = new GuiWaypoints(null, world);
        game.minecraft().setScreen(list);
        // With exactly one waypoint selected, Guide goes there.
        list.setSelected(mine, true);
        Game.click(game, "Guide");
        assertGuiding(game, "Guiding to Mine in Overworld.", "Destination: -29.5, 12.0, 40.5,");
    }

    @Test
    void minimapGuideAsksForOneWaypointWithNoneOrTwoSelected() {
        GameHost game = Game.join();
        Waypoint camp = new Waypoint(5, 70, 5, "Camp", true), mine = new Waypoint(-30, 12, 40, "Mine", true);
        GuiWaypoints list = new GuiWaypoints(null, minimap(camp, mine));
        game.minecraft().setScreen(list);
        // With none selected, the button asks for one and sets nothing.
        Game.click(game, "Guide");
        assertEquals("Select one waypoint to guide to.", Game.lastChat(game));
        list.setSelected(camp, true);
        list.setSelected(mine, true);
        Game.click(game, "Guide");
        // Two selected waypoints get the same request as none.
        assertEquals(List.of("Select one waypoint to guide to.", "Select one waypoint to guide to."),
                game.chat().subList(game.chat().size() - 2, game.chat().size()));
        // The waypoint list stays open after the refusal.
        assertSame(list, game.screen());
        game.command("/lodestar show");
        assertEquals("No destination set.", Game.lastChat(game));
    }

    @Test
    void journeyMapButtonOpensHomeAndWaypointGuideGuidesThere() {
        GameHost game = Game.join();
        Theme.ColorSpec grey = new Theme.ColorSpec("#cccccc", 1F);
        // A waypoint in the Nether at -8, 90, 16, shown on an overworld map centred at 0, 0.
        var waypoint = new journeymap.api.v2.common.waypoint.Waypoint("Tower", new BlockPos(-8, 90, 16),
                "minecraft:the_nether", List.of("minecraft:the_nether"));
        Fullscreen fullscreen = new Fullscreen(Level.OVERWORLD, 0, 0, List.of(waypoint), new Theme(grey, grey, grey));
        game.minecraft().setScreen(fullscreen);
        // The mod's button sits at the top right corner, 14 pixels in from the edge.
        game.click(fullscreen.width - 14, 14);
        assertInstanceOf(HomeScreen.class, game.screen());
        game.keyPress(GLFW.GLFW_KEY_ESCAPE);
        assertSame(fullscreen, game.screen());

        // Right-clicks the waypoint's block, 8 west and 16 south of the map centre, at its middle:
        // -7.5 and +16.5.
        fullscreen.mouseClicked(fullscreen.width / 2.0 - 7.5, fullscreen.height / 2.0 + 16.5, 1);
        Game.click(game, "Guide");
        // The destination keeps the waypoint's Nether dimension, so show names it instead of
        // giving a distance, with x and z at the block centre.
        assertGuiding(game, "Guiding to Tower in Nether.", "Destination: -7.5, 90.0, 16.5 in Nether");
    }
}
