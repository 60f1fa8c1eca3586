package dev.landetec.vlib.fabric.client;

import com.mojang.brigadier.context.CommandContext;

import dev.landetec.vlib.client.ClientCommandTree;
import dev.landetec.vlib.client.VClient;
import dev.landetec.vlib.client.WorldFrame;

import java.util.function.Consumer;
import java.util.function.Function;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_2165;
import net.minecraft.class_2168;
import net.minecraft.class_2267;
import net.minecraft.class_243;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_437;
import net.minecraft.class_634;
import net.minecraft.class_746;

/** A Fabric {@link VClient.ClientServices}. */
public final class VFabricClient implements VClient.ClientServices {
  private VFabricClient() {}

  public static void install() {
    VClient.install(new VFabricClient());
  }

  @Override
  public void clientSetup(Runnable action) {
    // Fabric registers at mod-init, which is already the client.
    action.run();
  }

  @Override
  public void clientTick(VClient.Phase phase, Runnable action) {
    // Any phase other than START is registered on the end-of-tick event.
    if (phase == VClient.Phase.START) {
      ClientTickEvents.START_CLIENT_TICK.register(mc -> action.run());
    } else {
      ClientTickEvents.END_CLIENT_TICK.register(mc -> action.run());
    }
  }

  @Override
  public void keyMapping(VClient.Key key) {
    class_310 mc = class_310.method_1551();
    // Registration is refused once field_1690 is set; the message points to the client entrypoint
    // as the place to register.
    if (mc != null && mc.field_1690 != null) {
      throw new IllegalStateException("VClient.keyMapping was called after the "
          + "game's options were built: register key mappings from the mod's "
          + "client entrypoint");
    }
    KeyBindingHelper.registerKeyBinding(key.make());
  }

  @Override
  public class_3675.class_306 boundKey(class_304 key) {
    return KeyBindingHelper.getBoundKeyOf(key);
  }

  @Override
  public boolean modifierActive(class_304 key) {
    // Fabric bindings carry no modifier of their own, so it always counts as active.
    return true;
  }

  @Override
  public void hud(VClient.HudLayer layer) {
    HudRenderCallback.EVENT.register(
        (graphics, delta) -> layer.render(graphics, delta.method_60637(false)));
  }

  @Override
  public void renderWorld(Consumer<WorldFrame> renderer) {
    // Each frame's renderer runs after Fabric's translucent world pass.
    WorldRenderEvents.AFTER_TRANSLUCENT.register(context -> renderer.accept(
        new WorldFrame(
            context.matrixStack(), context.camera(), context.tickCounter().method_60637(false))));
  }

  @Override
  public void clientCommands(
      ClientCommandTree tree) {
    ClientCommandRegistrationCallback.EVENT.register(
        (dispatcher, registries) -> dispatcher.register(
            tree.build(VFabricClient::position)));
  }

  @Override
  public void configScreen(Function<class_437, class_437> factory) {
    // Nothing to register on Fabric: Mod Menu asks VClient for the screen.
  }

  @Override
  public void disconnect(Runnable action) {
    new WorldLeave(action).register();
  }

  /** Resolves a coordinates argument against a command source built from the client player. */
  private static class_243 position(
      CommandContext<FabricClientCommandSource> context, String argument) {
    class_746 player = context.getSource().getPlayer();
    // The source is built from the player's own position, rotation and name, with level 0, so the
    // argument resolves from where the player stands.
    class_2168 source = new class_2168(class_2165.field_17395,
        player.method_19538(), player.method_5802(), null, 0,
        player.method_5477().getString(), player.method_5476(), null, player);
    return context.getArgument(argument, class_2267.class).method_9708(source);
  }

  /**
   * Runs the action once when the joined world is left: on a singleplayer disconnect of the
   * joined handler, on a new join replacing it, when the client's connection is no longer it,
   * or when the client stops.
   */
  private static final class WorldLeave {
    private final Runnable action;
    private class_634 joined;

    WorldLeave(Runnable action) {
      this.action = action;
    }

    void register() {
      ClientPlayConnectionEvents.JOIN.register((handler, sender, mc) -> {
        // A new join with a different handler counts as leaving the old world, since no disconnect
        // arrived in between.
        if (joined != null && joined != handler) {
          left(); // A replacement connection without a disconnect in between.
        }
        joined = handler;
      });
      ClientPlayConnectionEvents.DISCONNECT.register((handler, mc) -> {
        // Only the handler last joined counts, so a stale handler's disconnect does nothing.
        if (mc.method_18854() && handler == joined) {
          left();
        }
      });
      ClientTickEvents.END_CLIENT_TICK.register(mc -> {
        // Catches a leave no disconnect reported: the client's current connection is no longer the
        // joined one.
        if (joined != null && mc.method_1562() != joined) {
          left();
        }
      });
      ClientLifecycleEvents.CLIENT_STOPPING.register(mc -> {
        // No joined world means nothing to leave, so stopping from the menu runs no action.
        if (joined != null) {
          left();
        }
      });
    }

    private void left() {
      // Cleared before the action runs, so a later tick, join or stop cannot run it again for the
      // same world.
      joined = null;
      action.run();
    }
  }
}
