/*
 * Passes every common-side platform request to one Services object installed at startup. Each
 * forwarding method null-checks its arguments, if it has any, then fetches the installed Services
 * through services(name) and hands the call on. Passing its own name means a call made before
 * install fails with an IllegalStateException that names it. install must run first and only once,
 * and reset clears the field so install can run again. Item, block and block entity registration
 * share the private register helper, which passes one kind name to both the check and the loader.
 */
package dev.landetec.vlib.common;

import java.nio.file.Path;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * The loader-facing surface VLib's common half calls: everything VLib needs
 * the loader to do. Each loader answers it through its own hooks, so common
 * code calls the same method either way.
 */
public final class VPlatform {

    /** Which half of the tick an {@link #serverTick} handler runs on. */
    public enum Phase {START, END}

    /** What a loader module answers. Every method is mandatory. */
    public interface Services {

        /**
         * Query methods answered by the loader each time. VPlatform keeps no copy of the answers,
         * so every call reaches the loader again.
         */
        Path configDir();
        Optional<String> modVersion(String modId);
        boolean isModLoaded(String modId);
        boolean isClient();
        boolean isDevelopment();

        void commonSetup(Runnable action);

        /**
         * Each lifecycle hook hands its callback to the loader, and the loader decides when to run
         * it with the running server.
         */
        void serverStarting(Consumer<MinecraftServer> action);
        void serverStarted(Consumer<MinecraftServer> action);
        void serverStopping(Consumer<MinecraftServer> action);
        void serverStopped(Consumer<MinecraftServer> action);
        /**
         * The Phase says whether the callback runs at the start or the end of each server tick.
         */
        void serverTick(Phase phase, Consumer<MinecraftServer> action);

        void levelLoad(Consumer<ServerLevel> action);
        void levelUnload(Consumer<ServerLevel> action);
        void playerJoin(Consumer<ServerPlayer> action);
        void playerLeave(Consumer<ServerPlayer> action);

        /**
         * Register one entry; {@code kind} names the calling method. The
         * returned reference is only usable once that registry has the entry.
         */
        <T> RegistryRef<T> register(String kind, ResourceKey<? extends Registry<? super T>> registry,
                                    ResourceLocation id, Supplier<T> factory);

        /** Add an item to a creative tab. */
        void creativeTab(ResourceKey<CreativeModeTab> tab, Supplier<? extends ItemLike> item);

        /**
         * The listener is handed to the loader along with its id.
         */
        void reloadListener(ResourceLocation id, PreparableReloadListener listener);
    }

    /**
     * Null until install runs, and null again after reset. It is volatile so that
     * services(String), which reads it without a lock, sees an install done on another thread.
     */
    private static volatile Services services;

    private VPlatform() {
    }

    /**
     * Install the loader's half: every {@link VPlatform} call after this routes
     * here. Done once, from the mod's common entrypoint.
     */
    public static synchronized void install(Services loader) {
        // This check runs before the duplicate check. So a null loader never counts as installed,
        // and passing null a second time still gives NullPointerException rather than the
        // twice-called message.
        Objects.requireNonNull(loader, "loader");
        // A second install throws instead of replacing the loader, so earlier callers and later
        // callers use the same one. Call reset first to swap it.
        if (services != null) {
            throw new IllegalStateException("VPlatform.install was called twice: install it once, from the mod's common entrypoint");
        }
        services = loader;
    }

    /** The game config root. */
    public static Path configDir() {
        return services("configDir").configDir();
    }

    /** A loaded mod's version, if it is loaded. */
    public static Optional<String> modVersion(String id) {
        return services("modVersion").modVersion(Objects.requireNonNull(id, "id"));
    }

    /** Whether another mod is present, without depending on it at compile time. */
    public static boolean isModLoaded(String id) {
        return services("isModLoaded").isModLoaded(Objects.requireNonNull(id, "id"));
    }

    public static boolean isClient() {
        return services("isClient").isClient();
    }

    /** Whether this is a development environment. */
    public static boolean isDevelopment() {
        return services("isDevelopment").isDevelopment();
    }

    public static void commonSetup(Runnable action) {
        services("commonSetup").commonSetup(Objects.requireNonNull(action, "action"));
    }

    public static void serverStarting(Consumer<MinecraftServer> action) {
        services("serverStarting").serverStarting(Objects.requireNonNull(action, "action"));
    }

    public static void serverStarted(Consumer<MinecraftServer> action) {
        services("serverStarted").serverStarted(Objects.requireNonNull(action, "action"));
    }

    public static void serverStopping(Consumer<MinecraftServer> action) {
        services("serverStopping").serverStopping(Objects.requireNonNull(action, "action"));
    }

    public static void serverStopped(Consumer<MinecraftServer> action) {
        services("serverStopped").serverStopped(Objects.requireNonNull(action, "action"));
    }

    public static void serverTick(Phase phase, Consumer<MinecraftServer> action) {
        services("serverTick").serverTick(Objects.requireNonNull(phase, "phase"), Objects.requireNonNull(action, "action"));
    }

    public static void levelLoad(Consumer<ServerLevel> action) {
        services("levelLoad").levelLoad(Objects.requireNonNull(action, "action"));
    }

    public static void levelUnload(Consumer<ServerLevel> action) {
        services("levelUnload").levelUnload(Objects.requireNonNull(action, "action"));
    }

    public static void playerJoin(Consumer<ServerPlayer> action) {
        services("playerJoin").playerJoin(Objects.requireNonNull(action, "action"));
    }

    public static void playerLeave(Consumer<ServerPlayer> action) {
        services("playerLeave").playerLeave(Objects.requireNonNull(action, "action"));
    }

    /**
     * The kind "item" names this method both in the not-installed error and for the loader. The
     * returned ref resolves only once the item registry holds the entry.
     */
    public static <T extends Item> RegistryRef<T> item(ResourceLocation id, Supplier<T> item) {
        return register("item", Registries.ITEM, id, item);
    }

    public static <T extends Block> RegistryRef<T> block(ResourceLocation id, Supplier<T> block) {
        return register("block", Registries.BLOCK, id, block);
    }

    /**
     * The object registered is the BlockEntityType itself, so the ref is typed
     * RegistryRef<BlockEntityType<T>>, not T.
     */
    public static <T extends BlockEntity> RegistryRef<BlockEntityType<T>> blockEntityType(ResourceLocation id, Supplier<BlockEntityType<T>> type) {
        return register("blockEntityType", Registries.BLOCK_ENTITY_TYPE, id, type);
    }

    public static void creativeTab(ResourceKey<CreativeModeTab> tab, Supplier<? extends ItemLike> item) {
        services("creativeTab").creativeTab(Objects.requireNonNull(tab, "tab"), Objects.requireNonNull(item, "item"));
    }

    public static void reloadListener(ResourceLocation id, PreparableReloadListener listener) {
        services("reloadListener").reloadListener(Objects.requireNonNull(id, "id"), Objects.requireNonNull(listener, "listener"));
    }

    /** Forget the loader. */
    public static synchronized void reset() {
        // Not synchronized with the forwarding calls, so a call that has already passed
        // services(String) keeps using the loader it read.
        services = null;
    }

    private static <T> RegistryRef<T> register(String kind, ResourceKey<? extends Registry<? super T>> registry,
                                               ResourceLocation id, Supplier<T> factory) {
        // services(kind) runs before the null checks. With no loader installed, item(null, f)
        // reports the missing install, not the null id.
        Services loader = services(kind);
        return loader.register(kind, registry, Objects.requireNonNull(id, "id"), Objects.requireNonNull(factory, "factory"));
    }

    private static Services services(String call) {
        // The field is read once into a local, so the null check and the return see the same value
        // even if reset runs in between.
        Services installed = services;
        if (installed == null) {
            // For example, calling block before install throws "VPlatform.block was called before
            // VPlatform.install: ..." with the rest of this message.
            throw new IllegalStateException("VPlatform." + call +
                    " was called before VPlatform.install: install the loader's answers from the mod's common entrypoint first");
        }
        return installed;
    }
}
