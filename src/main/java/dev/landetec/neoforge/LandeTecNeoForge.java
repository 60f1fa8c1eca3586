/*
 * Client-only mod constructor that wires the mod together once at load. It registers the client
 * config file with load and stop watchers, installs the platform layers and starts the single
 * TrailClient. It then connects that one client to every hook: map integrations, the pause-menu
 * icon, login and logout, per-tick input and update, world and HUD rendering, and client commands.
 */
package dev.landetec.neoforge;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import dev.landetec.neoforge.integration.MapIntegrations;
import dev.landetec.vlib.client.ClientCommandTree;
import dev.landetec.vlib.client.CommandSupport;
import dev.landetec.vlib.client.VClient;
import dev.landetec.vlib.neoforge.client.VNeoForgeClient;
import dev.landetec.vlib.neoforge.common.VNeoForgePlatform;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

/** NeoForge entry point: registers config, events, rendering and commands for the client. */
@Mod(value = LandeTec.MOD_ID, dist = Dist.CLIENT)
public final class LandeTecNeoForge {

    public LandeTecNeoForge(IEventBus modBus, ModContainer container) {
        container.registerConfig(ModConfig.Type.CLIENT, ClientConfig.SPEC, "lodestar-trail-client.toml");
        modBus.addListener(ConfigWatch::loaded);
        modBus.addListener(ConfigWatch::stop);

        // Installed ahead of the VClient calls below that register the config screen, ticks,
        // rendering and commands.
        VNeoForgePlatform.install(container);
        VNeoForgeClient.install(modBus, container);
        VClient.configScreen(
                YourGuideScreen::new
        );

        // LandeTec.start throws on a second call, so this constructor can succeed only once. Every
        // listener below shares the client it returns.
        TrailClient client = LandeTec.start();
        MapIntegrations.register(client);
        NeoForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingIn event) -> MapIntegrations.onLogin());
        NeoForge.EVENT_BUS.addListener((ScreenEvent.Render.Post event) -> MapIntegrations.onScreenRender(event.getScreen()));
        NeoForge.EVENT_BUS.addListener((ScreenEvent.Init.Post event) -> MapIntegrations.onScreenInit(screen(event)));
        TrailClient.registerKeys();
        // LOWEST priority makes the icon run after the map integration's Init.Post hook above,
        // which uses the default priority.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, (ScreenEvent.Init.Post event) ->
                PauseMenuIcon.add(screen(event), client));

        NeoForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingIn event) ->
                client.login(
                        event.getConnection().getRemoteAddress(),
                event.getPlayer().getUUID()));
        NeoForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingOut event) -> client.logout());
        // Input is read at the start of each client tick and state is updated at its end, so a
        // tick's update sees that tick's input.
        VClient.clientTick(
                VClient.Phase.START,
                () -> client.input()
        );
        VClient.clientTick(
                VClient.Phase.END,
                () -> client.tick()
        );

        TrailRenderer trail = new TrailRenderer(client);
        FairyRenderer fairy = new FairyRenderer(client);
        GuidanceHud hud = new GuidanceHud(client);
        ArrivalRenderer arrival = new ArrivalRenderer(client);
        // One WorldFrame per pass is shared by all four renderers, drawn in this order: trail,
        // fairy, arrival, then beacon.
        VClient.renderWorld(pass -> {
            WorldFrame frame = new WorldFrame(pass.poseStack(), pass.camera(), pass.partialTick());
            trail.render(frame);
            fairy.render(frame);
            arrival.render(frame);
            client.beacon().render(frame);
        });
        VClient.hud(
                (graphics, partial) ->
                        hud.render(graphics, partial)
        );
        VClient.clientCommands(new Commands(client));
    }

    private static ScreenInit screen(ScreenEvent.Init.Post event) {
        // Bundles the screen, its listener list and the event's addListener so helpers can add
        // widgets without depending on the event type.
        return new ScreenInit(event.getScreen(), event.getListenersList(), event::addListener);
    }

    private record Commands(TrailClient client) implements ClientCommandTree {
        @Override public <S> LiteralArgumentBuilder<S> build(CommandSupport<S> support) {
            // A fresh ClientCommands tree is built on each call, with player position supplied by
            // the support.
            return new ClientCommands<>(client, support::position).tree();
        }
    }
}
