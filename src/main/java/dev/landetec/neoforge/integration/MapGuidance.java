/*
 * Builds runnables that map integrations attach to their buttons, acting through the TrailClient
 * set by attach. Each runnable captures the connection (and for screen actions the destination
 * book) when it is built, then runs later on the client thread and checks they are still current.
 * A stale button from an earlier session therefore does nothing or reports that it has expired
 * instead of acting on the new session.
 */
package dev.landetec.neoforge.integration;

import com.mojang.logging.LogUtils;

import dev.landetec.common.Destination;
import dev.landetec.common.DestinationBook;
import dev.landetec.common.Place;
import dev.landetec.neoforge.TrailClient;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;

/** Map-neutral actions that guide through the active Lodestar client session. */
public final class MapGuidance {
    /**
     * Shared by every action; null until attach is called.
     */
    private static TrailClient client;

    private MapGuidance() {
    }

    public static void attach(TrailClient trail) {
        client = trail;
    }

    public static Component actionLabel() {
        return Component.translatable("integration.lodestar_trail.guide");
    }

    public static Component menuLabel() {
        return Component.translatable("integration.lodestar_trail.menu");
    }

    /**
     * Ready only when connected and the attached client has a book.
     */
    public static boolean available() {
        return Minecraft.getInstance().getConnection() != null && client != null && client.book() != null;
    }

    public static Runnable menuAction(Screen parent) {
        return screenAction(parent, () -> client.openMenu(parent));
    }

    public static Runnable screenAction(Screen parent, Runnable action) {
        Minecraft mc = Minecraft.getInstance();
        ClientPacketListener connection = mc.getConnection();
        DestinationBook book = client == null ? null : client.book();
        // The check runs inside mc.execute, so it sees the state on the client thread when the
        // press is processed, not when it was queued.
        return () -> mc.execute(() -> {
            // Runs only if the connection and the book are the same objects as when the action was
            // built and the parent screen is still open; otherwise it is silently skipped.
            if (connection != null && mc.getConnection() == connection && client != null
                    && book != null && client.book() == book && mc.screen == parent) action.run();
        });
    }

    public static Runnable action(Destination destination, String name) {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        return () -> Minecraft.getInstance().execute(() -> {
            Minecraft mc = Minecraft.getInstance();
            // Unlike screenAction, this requires only some book to exist, not the same one, and it
            // tells the player when it expires.
            if (connection == null || mc.getConnection() != connection
                    || client == null || client.book() == null) {
                TrailClient.message("integration.lodestar_trail.expired");
                return;
            }
            client.guide(Place.named(destination, name));
            TrailClient.message("integration.lodestar_trail.guiding", name, TrailClient.dimensionName(destination.dimension()));
            // Closes the current screen once guidance starts.
            mc.setScreen(null);
        });
    }

    /**
     * Logs the cause and tells the player which map integration failed.
     */
    public static void unavailable(String map, Throwable cause) {
        LogUtils.getLogger().warn("Lodestar {} integration could not resolve the selected map destination", map, cause);
        TrailClient.message("integration.lodestar_trail.unavailable", map);
    }
}
