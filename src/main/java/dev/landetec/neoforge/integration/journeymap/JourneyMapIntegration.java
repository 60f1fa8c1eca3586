/*
 * Registers JourneyMap fullscreen-map hooks so the player can start guidance from the map. There
 * are three subscriptions, each keyed by the mod id. One adds a theme button that opens the
 * guidance menu, one adds a popup item on a waypoint, and one adds a popup item on any clicked map
 * location. The last two turn a dimension and block position into a Destination and pass it to
 * MapGuidance.action. API failures are caught and reported through MapGuidance.unavailable instead
 * of escaping into JourneyMap's event dispatch, including linkage errors from a mismatched
 * JourneyMap build.
 */
package dev.landetec.neoforge.integration.journeymap;

import dev.landetec.common.Destination;
import dev.landetec.common.MapDestination;
import dev.landetec.neoforge.Compat;
import dev.landetec.neoforge.integration.MapGuidance;

import journeymap.api.v2.client.IClientAPI;
import journeymap.api.v2.client.IClientPlugin;
import journeymap.api.v2.client.fullscreen.IThemeButton;
import journeymap.api.v2.common.JourneyMapPlugin;
import journeymap.api.v2.common.event.FullscreenEventRegistry;
import journeymap.api.v2.common.waypoint.Waypoint;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

@JourneyMapPlugin(
        apiVersion = "2.0.0"
)
public final class JourneyMapIntegration implements IClientPlugin {
    @Override
    public String getModId() {
        // The same id keys every FullscreenEventRegistry subscription below.
        return "lodestar_trail";
    }

    @Override
    public void initialize(final IClientAPI api) {
        FullscreenEventRegistry.ADDON_BUTTON_DISPLAY_EVENT.subscribe(getModId(), event -> {
            try {
                // The menu action is built once per display event and reused by the click lambda;
                // if it cannot be built, no button is added.
                final Runnable action = MapGuidance.menuAction(event.getFullscreen().getScreen());
                final IThemeButton button = event.getThemeButtonDisplay().addThemeButton(
                        MapGuidance.menuLabel().getString(),
                        Compat.id("lodestar_trail", "textures/gui/journeymap_menu.png"),
                        ignored -> action.run());
                // When guidance is unavailable the button is still shown, only disabled.
                button.setEnabled(MapGuidance.available());
            } catch (final RuntimeException | LinkageError ex) {
                MapGuidance.unavailable("JourneyMap", ex);
            }
        });

        FullscreenEventRegistry.WAYPOINT_POPUP_MENU_EVENT.subscribe(getModId(), event -> {
            try {
                final Waypoint waypoint = event.getWaypoint();
                // The map's currently displayed dimension is the fallback for a waypoint whose own
                // dimension data gives no usable answer.
                final String fallback = event.getFullscreen().getUiState().dimension.location().toString();
                final String dimension = MapDestination.dimension(waypoint.getPrimaryDimension(), waypoint.getDimensions(), fallback);
                final BlockPos position = waypoint.getBlockPos();
                final Destination destination = MapDestination.atBlock(dimension, position.getX(), position.getY(), position.getZ());
                // The action is built while the popup opens, so a failure here is caught below and
                // the menu simply gets no guide item.
                final Runnable action = MapGuidance.action(destination, waypoint.getName());
                event.getPopupMenu().addMenuItem(
                        MapGuidance.actionLabel().getString(),
                        ignored -> action.run());
            } catch (final RuntimeException | LinkageError ex) {
                MapGuidance.unavailable("JourneyMap", ex);
            }
        });

        FullscreenEventRegistry.FULLSCREEN_POPUP_MENU_EVENT.subscribe(getModId(), event -> {
            // The dimension and connection are captured when the popup opens; the click callback
            // runs later and relies on both.
            final String dimension = event.getFullscreen().getUiState().dimension.location().toString();
            final var connection = Minecraft.getInstance().getConnection();
            // Unlike the waypoint handler, this one builds the action only on click, so errors are
            // caught inside the click callback.
            event.getPopupMenu().addMenuItem(MapGuidance.actionLabel().getString(), position -> {
                // Ignore the click if the connection changed since the menu was opened.
                if (Minecraft.getInstance().getConnection() != connection) return;
                try {
                    MapGuidance.action(MapDestination.atBlock(dimension, position.getX(), position.getY(), position.getZ()),
                            Component.translatable("integration.lodestar_trail.map_location").getString()).run();
                } catch (final RuntimeException | LinkageError ex) {
                    MapGuidance.unavailable("JourneyMap", ex);
                }
            });
        });
    }
}
