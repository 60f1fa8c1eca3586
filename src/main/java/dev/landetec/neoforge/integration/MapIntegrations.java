/*
 * Connects the Trail client to Xaero's World Map and Minimap adapters, calling them only when the
 * installed mod version equals the one the code expects. Screen init and render events are passed
 * to the adapters, and any linkage or runtime failure is caught and reported so that a mismatched
 * map mod cannot crash the screen. On login, installed but unsupported versions trigger a chat
 * warning.
 */
package dev.landetec.neoforge.integration;

import dev.landetec.neoforge.ScreenInit;
import dev.landetec.neoforge.TrailClient;
import dev.landetec.neoforge.integration.xaero.XaeroMinimapAdapter;
import dev.landetec.neoforge.integration.xaero.XaeroWorldMapAdapter;
import dev.landetec.vlib.common.VPlatform;

import net.minecraft.client.gui.screens.Screen;

/** Optional integrations with Xaero's map mods. */
public final class MapIntegrations {
    /**
     * Once the World Map adapter fails during either render or init, it is never called again;
     * Minimap failures have no such latch and are retried on every screen init.
     */
    private static boolean xaeroMenuFailed;

    private MapIntegrations() {
    }

    public static void register(TrailClient client) {
        MapGuidance.attach(client);
    }

    public static void onLogin() {
        warnVersion("xaerominimap", "Xaero's Minimap", "26.6.0");
        warnVersion("xaeroworldmap", "Xaero's World Map", "1.47.0");
    }

    public static void onScreenRender(Screen screen) {
        if (!xaeroMenuFailed && supported("xaeroworldmap", "1.47.0")) {
            try {
                XaeroWorldMapAdapter.updateMenuButton(screen);
            } catch (LinkageError | RuntimeException ex) {
                xaeroMenuFailed = true;
                MapGuidance.unavailable("Xaero's World Map", ex);
            }
        }
    }

    public static void onScreenInit(ScreenInit event) {
        if (!xaeroMenuFailed && supported("xaeroworldmap", "1.47.0")) {
            try {
                XaeroWorldMapAdapter.addMenuButton(event);
            } catch (LinkageError | RuntimeException ex) {
                xaeroMenuFailed = true;
                MapGuidance.unavailable("Xaero's World Map", ex);
            }
        }
        // The Minimap button is attempted even after the World Map adapter has failed.
        if (supported("xaerominimap", "26.6.0")) {
            try {
                XaeroMinimapAdapter.addButton(event);
            } catch (LinkageError | RuntimeException ex) {
                MapGuidance.unavailable("Xaero's Minimap", ex);
            }
        }
    }

    private static void warnVersion(String id, String name, String version) {
        // No warning when the mod is absent; only a present mod with another version is reported.
        if (VPlatform.modVersion(id).isPresent() && !supported(id, version)) {
            TrailClient.message("integration.lodestar_trail.unsupported", name, version);
        }
    }

    /** Only the exact given version of the mod counts as supported. */
    public static boolean supported(String id, String version) {
        // A missing mod yields false.
        return VPlatform.modVersion(id).map(version::equals).orElse(false);
    }
}
