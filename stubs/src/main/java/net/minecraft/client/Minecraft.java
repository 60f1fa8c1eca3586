// Stand-in for Minecraft's Minecraft: only what Lodestar calls; the host constructs it and sets the world fields.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;

public class Minecraft {
    private static Minecraft instance;

    public final Font font = new Font();
    public final Options options = new Options();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    public LocalPlayer player;
    public ClientLevel level;
    public MultiPlayerGameMode gameMode;
    public Screen screen;
    private final Window window;
    private final SoundManager soundManager = new SoundManager();
    private final GameNarrator narrator = new GameNarrator();
    private InputType lastInputType = InputType.NONE;
    // Set by the host when joining or leaving a world.
    public IntegratedServer singleplayerServer;
    public ClientPacketListener connection;

    /** Becomes the instance getInstance() returns. */
    public Minecraft(Window window) {
        this.window = window;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public void setScreen(Screen next) {
        if (screen != null) screen.removed();
        screen = next;
        if (next != null) {
            next.added();
            KeyMapping.releaseAll();
            next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    /** Esc in game: opens the pause menu when no screen is open. */
    public void pauseGame(boolean pauseOnly) {
        if (screen == null) setScreen(new PauseScreen(!pauseOnly));
    }

    /** A screen that pauses stops the game only in single player. */
    public boolean isPaused() {
        return singleplayerServer != null && screen != null && screen.isPauseScreen();
    }

    /** Runs the task now, as the game does on its own thread outside a running task. */
    public void execute(Runnable task) {
        task.run();
    }

    public Window getWindow() { return window; }

    public boolean isWindowActive() { return true; }

    public SoundManager getSoundManager() { return soundManager; }

    public GameNarrator getNarrator() { return narrator; }

    public InputType getLastInputType() { return lastInputType; }

    public void setLastInputType(InputType type) { lastInputType = type; }

    public IntegratedServer getSingleplayerServer() { return singleplayerServer; }

    public boolean hasSingleplayerServer() { return singleplayerServer != null; }

    /** The host joins singleplayer worlds only, so there is no server entry. */
    public ServerData getCurrentServer() { return null; }

    public ClientPacketListener getConnection() { return connection; }

    private final net.minecraft.client.renderer.RenderBuffers renderBuffers = new net.minecraft.client.renderer.RenderBuffers();

    public net.minecraft.client.renderer.RenderBuffers renderBuffers() { return renderBuffers; }
}
