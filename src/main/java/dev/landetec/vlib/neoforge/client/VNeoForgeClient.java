package dev.landetec.vlib.neoforge.client;

import com.mojang.blaze3d.platform.InputConstants;

import dev.landetec.vlib.client.ClientCommandTree;
import dev.landetec.vlib.client.VClient;
import dev.landetec.vlib.client.WorldFrame;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

/**
 * A NeoForge {@link VClient.ClientServices}: registrations go on the mod bus, per-frame and
 * per-tick hooks on NeoForge's game bus.
 */
public final class VNeoForgeClient implements VClient.ClientServices {
    private final IEventBus modBus;
    private final ModContainer container;
    /** Set once RegisterKeyMappingsEvent has passed; key mappings handed over later would never be registered. */
    private volatile boolean keysRegistered;
    /** Numbers the HUD layers, so each gets its own id. */
    private int layers;

    private VNeoForgeClient(IEventBus modBus, ModContainer container) {
        this.modBus = modBus;
        this.container = container;
        // LOWEST, so the flag flips after every registration listener at normal priority has run.
        modBus.addListener(EventPriority.LOWEST, (RegisterKeyMappingsEvent event) -> keysRegistered = true);
    }

    public static void install(IEventBus modBus, ModContainer container) {
        VClient.install(new VNeoForgeClient(modBus, container));
    }

    @Override
    public void clientSetup(Runnable action) {
        throw new UnsupportedOperationException("VClient.clientSetup is not implemented on NeoForge: this mod does not use it");
    }

    @Override
    public void clientTick(VClient.Phase phase, Runnable action) {
        // Any phase other than START is registered on the end-of-tick event.
        if (phase == VClient.Phase.START) {
            NeoForge.EVENT_BUS.addListener((ClientTickEvent.Pre event) -> action.run());
        } else {
            NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post event) -> action.run());
        }
    }

    @Override
    public void keyMapping(VClient.Key key) {
        if (keysRegistered) {
            throw new IllegalStateException("VClient.keyMapping was called after NeoForge registered key mappings: "
                    + "register key mappings from the mod's constructor");
        }
        modBus.addListener((RegisterKeyMappingsEvent event) -> event.register(key.make()));
    }

    @Override
    public InputConstants.Key boundKey(KeyMapping key) {
        return key.getKey();
    }

    @Override
    public boolean modifierActive(KeyMapping key) {
        // Only the modifier, not the conflict context: the quick wheel polls its key while its own
        // screen is open, where an in-game context would count as inactive.
        return key.getKeyModifier().isActive(key.getKeyConflictContext());
    }

    @Override
    public void hud(VClient.HudLayer layer) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(container.getModId(), "hud_" + layers++);
        modBus.addListener((RegisterGuiLayersEvent event) -> event.registerAboveAll(id,
                (graphics, delta) -> layer.render(graphics, delta.getGameTimeDeltaPartialTick(false))));
    }

    @Override
    public void renderWorld(Consumer<WorldFrame> renderer) {
        // Each frame's renderer runs after the translucent blocks, as on Fabric.
        NeoForge.EVENT_BUS.addListener((RenderLevelStageEvent event) -> {
            if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
                renderer.accept(new WorldFrame(event.getPoseStack(), event.getCamera(),
                        event.getPartialTick().getGameTimeDeltaPartialTick(false)));
            }
        });
    }

    @Override
    public void clientCommands(ClientCommandTree tree) {
        // NeoForge's client command source already stands where the player is, so coordinates
        // resolve against it directly.
        NeoForge.EVENT_BUS.addListener((RegisterClientCommandsEvent event) -> event.getDispatcher().register(
                tree.<CommandSourceStack>build(Vec3Argument::getVec3)));
    }

    @Override
    public void configScreen(Function<Screen, Screen> factory) {
        container.registerExtensionPoint(IConfigScreenFactory.class,
                (mod, parent) -> factory.apply(parent));
    }

    @Override
    public void disconnect(Runnable action) {
        // As on Fabric, the action runs once per joined world: a LoggingOut with no LoggingIn
        // before it (a failed connection) runs nothing.
        AtomicBoolean joined = new AtomicBoolean();
        NeoForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingIn event) -> joined.set(true));
        NeoForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingOut event) -> {
            if (joined.getAndSet(false)) {
                action.run();
            }
        });
    }
}
