/*
 * Supplies the NeoForge side of VPlatform.Services. install builds the one instance and hands it
 * to VPlatform.install. The config directory comes from FMLPaths, and both mod lookups go through
 * ModList. All of the other services throw an UnsupportedOperationException built by unused, so a
 * caller that reaches one fails at that call instead of carrying on with nothing registered.
 */
package dev.landetec.vlib.neoforge.common;

import dev.landetec.vlib.common.RegistryRef;
import dev.landetec.vlib.common.VPlatform;

import java.nio.file.Path;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.level.ItemLike;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLPaths;

/**
 * A NeoForge {@link VPlatform.Services}.
 *
 * <p>This client-only mod asks VPlatform for its config directory and other mods' versions; the
 * server, registry and setup hooks are not used on NeoForge and refuse to run.</p>
 */
public final class VNeoForgePlatform implements VPlatform.Services {

    /**
     * Private, so install is the only way an instance is created.
     */
    private VNeoForgePlatform() {
    }

    /** The container is where the unused hooks would register; nothing here needs it yet. */
    public static void install(ModContainer container) {
        VPlatform.install(new VNeoForgePlatform());
    }

    @Override
    public Path configDir() {
        // FMLPaths.CONFIGDIR resolves to the loader's config directory, so files placed here sit
        // beside other mods' configs.
        return FMLPaths.CONFIGDIR.get();
    }

    @Override
    public Optional<String> modVersion(String modId) {
        // An id with no container gives an empty Optional. Otherwise the version object from the
        // mod's info is turned into its string form.
        return ModList.get().getModContainerById(modId).map(mod -> mod.getModInfo().getVersion().toString());
    }

    @Override
    public boolean isModLoaded(String modId) {
        // Answers from the same ModList as modVersion, so a mod reported as loaded here also has a
        // version there.
        return ModList.get().isLoaded(modId);
    }

    /**
     * isClient and isDevelopment throw too, so shared code cannot branch on them when running on
     * NeoForge.
     */
    @Override public boolean isClient() { throw unused("isClient"); }
    @Override public boolean isDevelopment() { throw unused("isDevelopment"); }
    @Override public void commonSetup(Runnable action) { throw unused("commonSetup"); }
    @Override public void serverStarting(Consumer<MinecraftServer> action) { throw unused("serverStarting"); }
    @Override public void serverStarted(Consumer<MinecraftServer> action) { throw unused("serverStarted"); }
    @Override public void serverStopping(Consumer<MinecraftServer> action) { throw unused("serverStopping"); }
    @Override public void serverStopped(Consumer<MinecraftServer> action) { throw unused("serverStopped"); }
    @Override public void serverTick(VPlatform.Phase phase, Consumer<MinecraftServer> action) { throw unused("serverTick"); }
    @Override public void levelLoad(Consumer<ServerLevel> action) { throw unused("levelLoad"); }
    @Override public void levelUnload(Consumer<ServerLevel> action) { throw unused("levelUnload"); }
    @Override public void playerJoin(Consumer<ServerPlayer> action) { throw unused("playerJoin"); }
    @Override public void playerLeave(Consumer<ServerPlayer> action) { throw unused("playerLeave"); }

    @Override
    public <T> RegistryRef<T> register(String kind, ResourceKey<? extends Registry<? super T>> registry,
                                       ResourceLocation id, Supplier<T> factory) {
        // The message names the caller's kind argument rather than "register", so the exception
        // tells which sort of registration was tried.
        throw unused(kind);
    }

    @Override public void creativeTab(ResourceKey<CreativeModeTab> tab, Supplier<? extends ItemLike> item) { throw unused("creativeTab"); }
    @Override public void reloadListener(ResourceLocation id, PreparableReloadListener listener) { throw unused("reloadListener"); }

    /**
     * Returns the exception instead of throwing it, so each hook can write "throw unused(...)".
     * That lets the boolean and RegistryRef methods compile without a return statement.
     */
    private static UnsupportedOperationException unused(String call) {
        return new UnsupportedOperationException("VPlatform." + call + " is not implemented on NeoForge: this client mod does not use it");
    }
}
