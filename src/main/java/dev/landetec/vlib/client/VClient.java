package dev.landetec.vlib.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

/**
 * Client-side loader abstraction. The client half of {@link
 * dev.landetec.vlib.common.VPlatform}: key mappings, HUD layers, world
 * rendering, and client commands.
 *
 * <p>Loader modules reach the loader through {@link #install(ClientServices)}.
 * Every call before that fails fast.</p>
 */
public final class VClient {

    /** The loader's half, set once by {@link #install} and read by everything else. */
    private static volatile ClientServices services;

    /** The config screen factory handed to {@link #configScreen}, if any has been. */
    private static volatile Function<Screen, Screen> configScreen;

    /** Where in the client tick an {@link #clientTick} handler runs. */
    public enum Phase {START, END}

    /** The client hooks a loader provides. */
    public interface ClientServices {

        void clientSetup(Runnable action);

        void clientTick(Phase phase, Runnable action);

        void keyMapping(Key key);

        InputConstants.Key boundKey(KeyMapping key);

        boolean modifierActive(KeyMapping key);

        void hud(HudLayer layer);

        void renderWorld(Consumer<WorldFrame> renderer);

        void clientCommands(ClientCommandTree tree);

        void configScreen(Function<Screen, Screen> factory);

        void disconnect(Runnable action);
    }

    /** Draws on the HUD. */
    @FunctionalInterface
    public interface HudLayer {
        void render(GuiGraphics graphics, float partialTick);
    }

    private VClient() {
    }

    /** Install the loader's half. May be called once. */
    public static synchronized void install(ClientServices loader) {
        // The lock makes the null check and the write below one step, so two concurrent installs
        // cannot both succeed.
        Objects.requireNonNull(loader, "loader");
        if (services != null) {
            throw new IllegalStateException("VClient.install was called twice: install it once, from the mod's client entrypoint");
        }
        services = loader;
    }

    public static void clientSetup(Runnable action) {
        services("clientSetup").clientSetup(Objects.requireNonNull(action, "action"));
    }

    public static void clientTick(Phase phase, Runnable action) {
        services("clientTick").clientTick(Objects.requireNonNull(phase, "phase"), Objects.requireNonNull(action, "action"));
    }

    /**
     * A key mapping made on demand rather than at load.
     *
     * <p>The factory only runs when the loader makes the mapping, which it does
     * when it registers key mappings.</p>
     */
    public static final class Key {
        private final Supplier<KeyMapping> factory;
        /**
         * Written only by make and read by get, both under this Key's lock. It stays null until
         * the loader makes the mapping.
         */
        private KeyMapping made;

        private Key(Supplier<KeyMapping> factory) {
            this.factory = factory;
        }

        /** The mapping. Only valid once the loader has made it. */
        public synchronized KeyMapping get() {
            if (made == null) {
                throw new IllegalStateException("This key mapping is made when the loader registers key mappings: read it after mod loading");
            }
            return made;
        }

        /** Make the mapping on the first call; later calls return the same one. */
        public synchronized KeyMapping make() {
            if (made == null) {
                // If the factory returns null, this throws and made stays null, so the next make
                // runs the factory again.
                made = Objects.requireNonNull(factory.get(), "the key mapping factory returned null");
            }
            return made;
        }
    }

    /** Define a key mapping, made later by the loader. */
    public static Key keyMapping(Supplier<KeyMapping> factory) {
        ClientServices loader = services("keyMapping");
        Key key = new Key(Objects.requireNonNull(factory, "factory"));
        loader.keyMapping(key);
        return key;
    }

    public static InputConstants.Key boundKey(KeyMapping key) {
        return services("boundKey").boundKey(Objects.requireNonNull(key, "key"));
    }

    public static boolean modifierActive(KeyMapping key) {
        return services("modifierActive").modifierActive(Objects.requireNonNull(key, "key"));
    }

    public static void hud(HudLayer layer) {
        services("hud").hud(Objects.requireNonNull(layer, "layer"));
    }

    public static void renderWorld(Consumer<WorldFrame> renderer) {
        services("renderWorld").renderWorld(Objects.requireNonNull(renderer, "renderer"));
    }

    public static void clientCommands(ClientCommandTree tree) {
        services("clientCommands").clientCommands(Objects.requireNonNull(tree, "tree"));
    }

    /**
     * The mod's settings screen: hand it to the loader and keep a copy so it can
     * be opened from inside our own GUI.
     *
     * <p>Called once: a mod has one config screen, and a second call throws.</p>
     */
    public static synchronized void configScreen(Function<Screen, Screen> factory) {
        // The install check runs before the null check, so a call before install throws
        // IllegalStateException even for a null factory.
        ClientServices loader = services("configScreen");
        Objects.requireNonNull(factory, "factory");
        if (configScreen != null) {
            throw new IllegalStateException("VClient.configScreen was called twice: a mod has one config screen");
        }
        // The loader gets the factory before it is stored. If the loader throws, configScreen
        // stays null and a later call may try again.
        loader.configScreen(factory);
        configScreen = factory;
    }

    /** Run {@code action} when the client disconnects from a server. */
    public static void disconnect(Runnable action) {
        services("disconnect").disconnect(Objects.requireNonNull(action, "action"));
    }

    /**
     * The factory {@link #configScreen} was given: a way to the settings screen
     * from inside our own GUI.
     */
    public static Function<Screen, Screen> configScreen() {
        // Called only for its check: reading before install fails with the install message, not
        // the config screen one.
        services("configScreen");
        // Read the volatile once so the null check and the return see the same value, even if
        // reset runs in between.
        Function<Screen, Screen> factory = configScreen;
        if (factory == null) {
            throw new IllegalStateException("VClient.configScreen() was read before VClient.configScreen(factory) set one");
        }
        return factory;
    }

    /** Forget the loader and the config screen factory. */
    public static synchronized void reset() {
        // After reset, install and configScreen(factory) can each be called once again.
        services = null;
        configScreen = null;
    }

    private static ClientServices services(String call) {
        // Read once into a local for the same reason: the check and the return must agree under a
        // concurrent reset.
        ClientServices installed = services;
        if (installed == null) {
            throw new IllegalStateException("VClient." + call +
                    " was called before VClient.install: install the loader's client part from the mod's client entrypoint first");
        }
        return installed;
    }
}
