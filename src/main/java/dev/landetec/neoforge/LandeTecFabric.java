/*
 * Wires the Fabric client to the mod's shared code at startup. The Fabric services are installed
 * first, because the VClient calls that follow go through them. Then the config is loaded, the
 * client is started, and integrations are registered. Connection, screen, tick, render, HUD and
 * command events are each routed to the client and its renderers. An optional port check is loaded
 * by name only when a system property asks for it.
 */
package dev.landetec.neoforge;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import dev.landetec.neoforge.integration.MapIntegrations;
import dev.landetec.vlib.client.ClientCommandTree;
import dev.landetec.vlib.client.CommandSupport;
import dev.landetec.vlib.client.VClient;
import dev.landetec.vlib.common.VPlatform;
import dev.landetec.vlib.fabric.client.VFabricClient;
import dev.landetec.vlib.fabric.common.VFabricPlatform;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_437;

public final class LandeTecFabric implements ClientModInitializer {
  private static final class_2960 LATE = Compat.id("lodestar_trail", "after_other_mods");

  @Override
  public void onInitializeClient() {
    VFabricPlatform.install();
    VFabricClient.install();

    // Loaded before LandeTec.start, so the client starts with saved settings.
    ClientConfig.SPEC.load(VPlatform.configDir());
    VClient.configScreen(YourGuideScreen::new);

    var client = LandeTec.start();
    MapIntegrations.register(client);
    TrailClient.registerKeys();

    // On each join, the map integrations are told first, then the client session starts with
    // details of the connection and the local player.
    ClientPlayConnectionEvents.JOIN.register((handler, sender, mc) -> {
      MapIntegrations.onLogin();
      client.login(handler.method_48296().method_10755(), mc.field_1724.method_5667());
    });
    ClientPlayConnectionEvents.DISCONNECT.register((handler, mc) -> client.logout());

    // Late, so the pause menu icon is added after the default phase's listeners.
    ScreenEvents.AFTER_INIT.addPhaseOrdering(Event.DEFAULT_PHASE, LATE);
    ScreenEvents.AFTER_INIT.register((mc, screen, w, h) -> {
      ScreenEvents.beforeRender(screen).register((shown, g, mx, my, pt) ->
          MapIntegrations.onScreenRender(shown));
      // Screen init listeners in the default phase.
      MapIntegrations.onScreenInit(screen(screen));
    });
    // Registered in the LATE phase ordered after the default one.
    ScreenEvents.AFTER_INIT.register(LATE,
        (mc, screen, w, h) -> PauseMenuIcon.add(screen(screen), client));

    // Input runs at tick start and the update at tick end, so each tick sees that tick's input.
    VClient.clientTick(VClient.Phase.START, client::input);
    VClient.clientTick(VClient.Phase.END, client::tick);

    var trail = new TrailRenderer(client);
    var fairy = new FairyRenderer(client);
    var hud = new GuidanceHud(client);
    var arrival = new ArrivalRenderer(client);
    VClient.renderWorld(pass -> {
      // Turns each pass into the mod's own WorldFrame, which is shared by the four renderers drawn
      // in this order.
      var frame = new WorldFrame(
          pass.poseStack(), pass.camera(), pass.partialTick());
      trail.render(frame);
      fairy.render(frame);
      arrival.render(frame);
      client.beacon().render(frame);
    });
    VClient.hud((graphics, pt) -> hud.render(graphics, pt));

    VClient.clientCommands(new Commands(client));

    if (System.getProperty("lodestar.portCheck") != null) {
      try {
        // Loaded by name so that no build needs the class. If the property is set and the class or
        // method is absent, startup fails loudly.
        Class.forName("dev.landetec.neoforge.PortCheckFabric")
            .getMethod("register").invoke(null);
      } catch (ReflectiveOperationException missing) {
        throw new IllegalStateException(
            "The port check is not in this build", missing);
      }
    }
  }

  private static ScreenInit screen(class_437 screen) {
    // Widgets are added through Fabric's button list for this screen.
    return new ScreenInit(screen, screen.method_25396(),
        widget -> Screens.getButtons(screen).add(widget));
  }

  /** Opens the Advanced screen; the entry from Your Guide. */
  public static void openAdvanced(class_437 parent) {
    class_310.method_1551()
        .method_1507(new AdvancedSettingsScreen(parent));
  }

  /** Builds the client command tree, resolving positions through the platform's support. */
  private record Commands(TrailClient client) implements ClientCommandTree {
    @Override
    public <S> LiteralArgumentBuilder<S> build(CommandSupport<S> support) {
      // Positions resolve through the platform's support, which is VFabricClient.position on
      // Fabric.
      return new ClientCommands<S>(client, support::position).tree();
    }
  }
}
