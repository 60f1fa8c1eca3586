// Stand-in for FML's IConfigSpec: what a mod config needs from its spec here.
package net.neoforged.fml.config;

import java.nio.file.Path;

public interface IConfigSpec {
    /** Take the file this spec is loaded from and saved to, reading its values if it exists. */
    void acceptConfig(Path file);
}
