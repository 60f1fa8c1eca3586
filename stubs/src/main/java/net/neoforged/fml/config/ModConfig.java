// Stand-in for FML's ModConfig: only what Lodestar calls; the host loads it.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.file.FileWatcher;

import java.nio.file.Path;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.loading.FMLPaths;

public class ModConfig {
    private final IConfigSpec spec;
    private final String fileName;

    public ModConfig(Type type, IConfigSpec spec, ModContainer container, String fileName) {
        this.spec = spec;
        this.fileName = fileName;
    }

    public IConfigSpec getSpec() {
        return spec;
    }

    public Path getFullPath() {
        return FMLPaths.CONFIGDIR.get().resolve(fileName);
    }

    /**
     * Hand the spec its file and read the values written there, then watch the file and read it again when it
     * changes (what NeoForge does before ModConfigEvent.Loading).
     */
    public void load() {
        spec.acceptConfig(getFullPath());
        FileWatcher.defaultInstance().addWatch(getFullPath(), () -> spec.acceptConfig(getFullPath()));
    }

    public enum Type {
        COMMON,
        CLIENT,
        SERVER,
        STARTUP
    }
}
