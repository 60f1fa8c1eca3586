/*
 * Stops NeoForge's file watcher on this mod's client config. loaded records the config path when
 * this mod's spec loads, and stop later asks the watcher to drop that path, so stop does nothing
 * unless loaded has already run.
 */
package dev.landetec.neoforge;

import com.electronwill.nightconfig.core.file.FileWatcher;
import com.mojang.logging.LogUtils;

import java.nio.file.Path;

import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;

final class ConfigWatch {
    /**
     * Declared volatile so that a path written during the loading event is visible to whichever
     * thread runs stop.
     */
    private static volatile Path file;

    private ConfigWatch() {}

    static void loaded(ModConfigEvent.Loading event) {
        if (event.getConfig().getSpec() == ClientConfig.SPEC) {
            file = event.getConfig().getFullPath();
        }
    }

    static void stop(FMLClientSetupEvent event) {
        // Stop NeoForge's file watcher on the client config file.
        Path path = file;
        if (path == null) {
            return;
        }
        try {
            FileWatcher.defaultInstance().removeWatchFuture(path)
                    .whenComplete((done, failure) -> {
                        if (failure != null) {
                            LogUtils.getLogger().warn("Lodestar could not stop NeoForge watching {}", path, failure);
                        } else {
                            LogUtils.getLogger().info("Lodestar asked NeoForge to stop watching {}", path);
                        }
                    });
        } catch (RuntimeException error) {
            LogUtils.getLogger().warn("Lodestar could not stop NeoForge watching {}", path, error);
        }
    }
}
