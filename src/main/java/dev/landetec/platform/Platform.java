package dev.landetec.platform;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;

/**
 * NeoForge's settings hooks.
 *
 * <p>The advanced settings open NeoForge's generated configuration screen; there
 * is no notice or warning to show.</p>
 */
public final class Platform {

    private Platform() {
    }

    public static void openAdvanced(Screen parent) {
        // Throws NoSuchElementException if no mod container has the id lodestar_trail.
        ModContainer mod = ModList.get().getModContainerById("lodestar_trail").orElseThrow();
        Minecraft.getInstance().setScreen(new ConfigurationScreen(mod, parent));
    }

    public static Component takeSettingsNotice() {
        // Null means NeoForge has no settings notice to show.
        return null;
    }

    /**
     * Null means there is no settings warning on NeoForge.
     */
    public static Component settingsWarning() {
        return null;
    }
}
