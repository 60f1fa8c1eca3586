/*
 * Integrates with Xaero's World Map screen through two entry points. addMenuButton places a
 * textured menu button in the first free slot on the left edge. updateMenuButton refreshes its
 * visibility and enabled state from the map's hiddenUI and submenu flags. addAction returns a copy
 * of the right-click option list with a guide entry appended, either for a waypoint or for the
 * clicked map spot. It reads the spot from private GuiMap fields by reflection. The original list
 * is returned unchanged when a version check fails, the target is not handled, or anything throws.
 */
package dev.landetec.neoforge.integration.xaero;

import dev.landetec.common.Destination;
import dev.landetec.common.MapDestination;
import dev.landetec.neoforge.Compat;
import dev.landetec.neoforge.ScreenInit;
import dev.landetec.neoforge.integration.MapGuidance;
import dev.landetec.neoforge.integration.MapIntegrations;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.function.Supplier;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import xaero.lib.client.gui.widget.Tooltip;
import xaero.map.element.HoveredMapElementHolder;
import xaero.map.gui.GuiMap;
import xaero.map.gui.GuiTexturedButton;
import xaero.map.gui.IRightClickableElement;
import xaero.map.gui.dropdown.rightclick.RightClickOption;
import xaero.map.mods.gui.Waypoint;

public final class XaeroWorldMapAdapter {
    private XaeroWorldMapAdapter() {
    }

    public static void addMenuButton(final ScreenInit event) {
        if (!(event.getScreen() instanceof GuiMap screen)) return;
        if (!MapGuidance.available()) return;
        // Skips adding a second button if one is already among the screen's listeners.
        if (event.getListenersList().stream().anyMatch(MenuButton.class::isInstance)) return;
        final int width = 20;
        final int x = 0;
        int y = 32;
        // Walk down the left edge until a slot free of visible widgets is found.
        while (y + width < screen.height - 8) {
            // Effectively final copies so the lambda can read the current slot.
            final int left = x, top = y;
            // Axis-aligned overlap test between the width-by-width slot and each visible widget;
            // hidden widgets never block a slot.
            final boolean occupied = event.getListenersList().stream().anyMatch(widget ->
                    widget instanceof AbstractWidget aw && aw.visible
                            && left < aw.getX() + aw.getWidth()
                            && left + width > aw.getX()
                            && top < aw.getY() + aw.getHeight()
                            && top + width > aw.getY());
            if (!occupied) break;
            y += 20;
        }
        if (y + width >= screen.height - 8) return;
        event.addListener(new MenuButton(screen, x, y, width, MapGuidance.menuAction(screen)));
    }

    public static void updateMenuButton(final Screen screen) {
        if (!(screen instanceof GuiMap map)) return;
        for (final GuiEventListener widget : screen.children()) {
            if (widget instanceof MenuButton button) {
                // The button is hidden while the map UI is hidden or the waypoint or players
                // submenu is open; it is active only when visible and guidance is available.
                button.visible = !GuiMap.hiddenUI && !map.waypointMenu && !map.playersMenu;
                button.active = button.visible && MapGuidance.available();
            }
        }
    }

    private static final class MenuButton extends GuiTexturedButton {
        MenuButton(final GuiMap map, final int x, final int y, final int width, final Runnable action) {
            super(x, y, width, 20, 0, 0, 16, 16,
                    Compat.id("lodestar_trail", "textures/gui/map_menu_atlas.png"),
                    ignored -> {
                        // The click repeats the visibility check, since visible is only refreshed
                        // when updateMenuButton runs.
                        if (!GuiMap.hiddenUI && !map.waypointMenu && !map.playersMenu) action.run();
                    },
                    tooltipSupplier());
        }

        /**
         * The tooltip is built once per button, and the supplier returns that same instance every
         * time.
         */
        private static Supplier<Tooltip> tooltipSupplier() {
            final Tooltip tooltip = new Tooltip(MapGuidance.menuLabel());
            return () -> tooltip;
        }
    }

    public static ArrayList<RightClickOption> addAction(
            final ArrayList<RightClickOption> original,
            final IRightClickableElement target,
            final GuiMap map) {
        // The world-map version gate applies to every case; the minimap gate below matters only
        // for waypoints.
        if (!MapIntegrations.supported("xaeroworldmap", "1.47.0")) return original;
        try {
            final Destination destination;
            final String name;
            // A hovered element holder means the click was on a map element; only waypoints are
            // handled, traced back to the minimap's original object to find its world.
            if ((Object) target instanceof HoveredMapElementHolder<?, ?> holder) {
                if (!MapIntegrations.supported("xaerominimap", "26.6.0")) return original;
                if (!(holder.getElement() instanceof Waypoint waypoint)) return original;
                destination = XaeroMinimapAdapter.destination((xaero.common.minimap.waypoints.Waypoint) waypoint.getOriginal());
                name = waypoint.getName();
            } else if (target == map) {
                final ResourceKey<Level> dimension = (ResourceKey<Level>) field(map, "rightClickDim");
                if (dimension == null) return original;
                destination = MapDestination.atBlock(
                        dimension.location().toString(),
                        (Integer) field(map, "rightClickX"),
                        (Integer) field(map, "rightClickY"),
                        (Integer) field(map, "rightClickZ"));
                name = Component.translatable("integration.lodestar_trail.map_location").getString();
            } else {
                return original;
            }
            final Runnable action = MapGuidance.action(destination, name);
            // Copying leaves the caller's list intact; index original.size() places the guide
            // entry last.
            final var result = new ArrayList<RightClickOption>(original);
            result.add(new RightClickOption("integration.lodestar_trail.guide", original.size(), target) {
                @Override
                public void onAction(final Screen screen) {
                    action.run();
                }
            });
            return result;
        } catch (final ReflectiveOperationException | RuntimeException | LinkageError ex) {
            MapGuidance.unavailable("Xaero's World Map", ex);
            return original;
        }
    }

    /**
     * Looks the field up on every call without caching; a missing field throws
     * NoSuchFieldException, which addAction catches.
     */
    private static Object field(final GuiMap map, final String name) throws ReflectiveOperationException {
        final Field field = GuiMap.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(map);
    }
}
