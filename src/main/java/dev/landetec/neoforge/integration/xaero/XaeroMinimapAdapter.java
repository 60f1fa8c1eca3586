/*
 * Adds a guidance button to Xaero's Minimap waypoint list and turns minimap waypoints into
 * Destinations. addButton finds the Done button and splits its row so a guide button fits beside
 * it. On click, it reads the selected waypoints and the displayed world through reflection on
 * private GuiWaypoints members. Both destination overloads require the waypoint's world to sit
 * under the current session's auto root container. The single-argument overload first searches
 * every world for the one that owns the waypoint. Bad input becomes an IllegalArgumentException,
 * which callers catch and route to MapGuidance.unavailable.
 */
package dev.landetec.neoforge.integration.xaero;

import dev.landetec.common.Destination;
import dev.landetec.common.MapDestination;
import dev.landetec.neoforge.ScreenInit;
import dev.landetec.neoforge.TrailClient;
import dev.landetec.neoforge.integration.MapGuidance;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

import xaero.common.XaeroMinimapSession;
import xaero.common.gui.GuiWaypoints;
import xaero.common.minimap.waypoints.Waypoint;
import xaero.hud.minimap.waypoint.set.WaypointSet;
import xaero.hud.minimap.world.MinimapWorld;
import xaero.hud.minimap.world.container.MinimapWorldRootContainer;

public final class XaeroMinimapAdapter {
    private XaeroMinimapAdapter() {
    }

    public static void addButton(final ScreenInit event) {
        if (!(event.getScreen() instanceof GuiWaypoints screen)) return;
        // Done is matched by its translated label; with no such button, the screen is left
        // unchanged.
        final Button done = event.getListenersList().stream()
                .filter(widget -> widget instanceof Button button
                        && button.getMessage().equals(Component.translatable("gui.done")))
                .map(widget -> (Button) widget)
                .findFirst()
                .orElse(null);
        if (done == null) return;
        // Split the row so the guide button sits left of the shrunken "Done" button.
        final int width = Math.min(200, (screen.width - 12) / 2);
        final int left = (screen.width - width * 2 - 6) / 2;
        done.setX(left + width + 6);
        done.setWidth(width);
        final Runnable guide = MapGuidance.screenAction(screen, () -> {
            try {
                // The reflection runs at click time, so it sees the selection as it is when the
                // button is pressed.
                final Method selected = GuiWaypoints.class.getDeclaredMethod("getSelectedWaypointsList");
                selected.setAccessible(true);
                final List<?> waypoints = (List<?>) selected.invoke(screen);
                // Exactly one waypoint must be selected; with none or several, the player gets a
                // message and nothing starts.
                if (waypoints.size() != 1) {
                    TrailClient.message("integration.lodestar_trail.select_one");
                    return;
                }
                final Field displayed = GuiWaypoints.class.getDeclaredField("displayedWorld");
                displayed.setAccessible(true);
                final MinimapWorld world = (MinimapWorld) displayed.get(screen);
                final Waypoint waypoint = (Waypoint) waypoints.get(0);
                // destination may throw IllegalArgumentException for an unusable waypoint; the
                // catch below reports it.
                MapGuidance.action(destination(world, waypoint), waypoint.getName()).run();
            } catch (final ReflectiveOperationException | RuntimeException | LinkageError ex) {
                MapGuidance.unavailable("Xaero's Minimap", ex);
            }
        });
        event.addListener(Button.builder(MapGuidance.actionLabel(), ignored -> guide.run())
                .bounds(left, done.getY(), width, done.getHeight())
                .build());
    }

    /**
     * Rejects the waypoint if there is no session, the world or its dimension is unknown, or the
     * waypoint has no stored Y.
     */
    public static Destination destination(final MinimapWorld world, final Waypoint waypoint) {
        final XaeroMinimapSession session = XaeroMinimapSession.getCurrentSession();
        if (session == null
                || world == null
                || world.getDimId() == null
                || !waypoint.isYIncluded()) {
            throw new IllegalArgumentException("Waypoint has no known dimension or height");
        }
        final MinimapWorldRootContainer root = session.getWaypointsManager()
                .getWorldManager()
                .getAutoRootContainer();
        // Comparing root paths rejects waypoints whose world container belongs to a different root
        // than the session's auto root, so coordinates are never applied to the wrong world.
        if (root == null || !world.getContainer().getRoot().getPath().equals(root.getPath())) {
            throw new IllegalArgumentException("Waypoint belongs to another world/server");
        }
        return MapDestination.atBlock(
                world.getDimId().location().toString(),
                waypoint.getX(),
                waypoint.getY(),
                waypoint.getZ());
    }

    /**
     * Finds the owning world by object identity (==), not equals, scanning every world, set and
     * waypoint linearly; the first match is validated by the two-argument overload.
     */
    public static Destination destination(final Waypoint waypoint) {
        final XaeroMinimapSession session = XaeroMinimapSession.getCurrentSession();
        if (session != null) {
            final MinimapWorldRootContainer root = session.getWaypointsManager()
                    .getWorldManager()
                    .getAutoRootContainer();
            if (root != null) {
                for (final MinimapWorld world : root.getAllWorldsIterable()) {
                    for (final WaypointSet set : world.getIterableWaypointSets()) {
                        for (final Waypoint candidate : set.getWaypoints()) {
                            if (candidate == waypoint) return destination(world, waypoint);
                        }
                    }
                }
            }
        }
        throw new IllegalArgumentException("Cannot determine the waypoint's original world");
    }
}
