// Host part: does what NeoForge and the game do for the mod, and no more.
package host;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Camera;
import net.minecraft.client.InputType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

import org.lwjgl.glfw.GLFW;

public final class GameHost {
    /** Chunks loaded around the player in every direction; the ground is one layer of grass at y 63. */
    public static final int VIEW = 8, GROUND = 63;
    private static final Pattern TOML = Pattern.compile("(modId|version)\\s*=\\s*\"([^\"]*)\"");

    private final Path gameDir;
    private final Minecraft mc = new Minecraft(new Window(854, 480, 2));
    private final IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
    private final ModContainer container;
    private final LayeredDraw hud = new LayeredDraw();
    private final Camera camera = new Camera();
    private final List<String> chat = new ArrayList<>();
    private CommandDispatcher<CommandSourceStack> dispatcher;
    private int chatSeen;
    private double mouseX, mouseY;

    /** Loads the mod: constructs modClass as NeoForge does, loads its config and runs the client's start-up events. */
    public GameHost(Class<?> modClass, Path gameDir) throws ReflectiveOperationException, IOException {
        this.gameDir = gameDir.toAbsolutePath();
        FMLPaths.setGameDir(this.gameDir);
        Files.createDirectories(FMLPaths.CONFIGDIR.get());
        String id = modClass.getAnnotation(Mod.class).value();
        container = new ModContainer(id, version(id));
        ModList.get().add(container);
        modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
        for (ModConfig config : container.getConfigs()) {
            config.load();
            modBus.post(new ModConfigEvent.Loading(config));
        }
        modBus.post(new RegisterKeyMappingsEvent(mc.options));
        modBus.post(new RegisterGuiLayersEvent(hud));
        modBus.post(new FMLClientSetupEvent());
    }

    /** The version the mod's META-INF/neoforge.mods.toml on the class path gives the mod id. */
    private static String version(String modId) throws IOException {
        for (URL url : Collections.list(GameHost.class.getClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
            String id = null;
            try (InputStream in = url.openStream()) {
                for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\\R")) {
                    Matcher m = TOML.matcher(line.strip());
                    if (!m.matches()) continue;
                    if (m.group(1).equals("modId")) id = m.group(2);
                    else if (modId.equals(id)) return m.group(2);
                }
            }
        }
        throw new IllegalStateException("no META-INF/neoforge.mods.toml declares mod " + modId);
    }

    public Minecraft minecraft() { return mc; }

    public ModContainer container() { return container; }

    /** Joins a flat singleplayer overworld saved at <gameDir>/saves/<name>, standing at (0.5, 64, 0.5). */
    public void join(String name) throws IOException {
        Path world = Files.createDirectories(gameDir.resolve("saves").resolve(name));
        Connection connection = new Connection(new SocketAddress() {
            @Override public String toString() { return "local:" + name; }
        });
        mc.singleplayerServer = new IntegratedServer(world);
        mc.connection = new ClientPacketListener(connection);
        mc.gameMode = new MultiPlayerGameMode(mc.connection);
        enter(Level.OVERWORLD, UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes(StandardCharsets.UTF_8)),
                new Vec3(0.5, GROUND + 1, 0.5));
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(mc.player, connection));
        dispatcher = new CommandDispatcher<>();
        NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(dispatcher));
    }

    /** Travels to another dimension as a respawn there does: a new level and a new player, where the old one stood. */
    public void changeDimension(ResourceKey<Level> dimension) {
        chat();
        enter(dimension, mc.player.getUUID(), mc.player.position());
    }

    /** A flat level of the dimension, the chunks around pos loaded, and the player standing in it at pos. */
    private void enter(ResourceKey<Level> dimension, UUID uuid, Vec3 pos) {
        ClientLevel level = dimension == Level.OVERWORLD ? new ClientLevel(dimension, -64, 384) : new ClientLevel(dimension, 0, 256);
        int px = (int) Math.floor(pos.x) >> 4, pz = (int) Math.floor(pos.z) >> 4;
        for (int cx = px - VIEW; cx <= px + VIEW; cx++)
            for (int cz = pz - VIEW; cz <= pz + VIEW; cz++) {
                level.getChunkSource().load(cx, cz);
                for (int x = 0; x < 16; x++)
                    for (int z = 0; z < 16; z++)
                        level.setBlock(new BlockPos(cx * 16 + x, GROUND, cz * 16 + z), Blocks.GRASS_BLOCK.defaultBlockState(), 3);
            }
        mc.level = level;
        mc.player = new LocalPlayer(level);
        mc.player.setUUID(uuid);
        mc.player.setPos(pos.x, pos.y, pos.z);
        mc.player.setOldPosAndRot();
        chatSeen = 0;
    }

    /** Leaves the world: LoggingOut, then the level, player and connection are gone. */
    public void leave() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(mc.player,
                mc.connection == null ? null : mc.connection.getConnection()));
        chat();
        mc.setScreen(null);
        mc.level = null;
        mc.player = null;
        mc.gameMode = null;
        mc.connection = null;
        mc.singleplayerServer = null;
    }

    /** Runs n client ticks: ClientTickEvent.Pre, the open screen's tick, the world's tick unless paused, Post. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
            if (mc.screen != null) mc.screen.tick();
            if (mc.level != null && mc.player != null && !mc.isPaused()) {
                mc.player.setOldPosAndRot();
                mc.level.setGameTime(mc.level.getGameTime() + 1);
            }
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        }
    }

    /** One world frame: every render stage posted with the camera at the player's eye; the vertices drawn, per render type. */
    public Map<String, List<MultiBufferSource.Vertex>> renderWorld(float partial) {
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        buffers.clear();
        camera.setPosition(mc.player.getEyePosition(partial));
        camera.setRotation(mc.player.getViewYRot(partial), mc.player.getViewXRot(partial));
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values())
            NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, new PoseStack(), running -> partial, camera));
        buffers.endBatch();
        Map<String, List<MultiBufferSource.Vertex>> drawn = new LinkedHashMap<>();
        for (MultiBufferSource.Batch batch : buffers.batches())
            drawn.computeIfAbsent(batch.type().toString(), type -> new ArrayList<>()).addAll(batch.vertices());
        return drawn;
    }

    /** One HUD frame: the registered GUI layers drawn into a recording GuiGraphics, which is given back. */
    public GuiGraphics renderHud(float partial) {
        GuiGraphics graphics = new GuiGraphics(mc, new MultiBufferSource.BufferSource());
        hud.render(graphics, running -> partial);
        graphics.flush();
        return graphics;
    }

    /** Draws the open screen with the mouse where it last was, then posts ScreenEvent.Render.Post; what it drew. */
    public GuiGraphics renderScreen() {
        GuiGraphics graphics = new GuiGraphics(mc, new MultiBufferSource.BufferSource());
        mc.screen.renderWithTooltip(graphics, (int) mouseX, (int) mouseY, 1.0F);
        NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(mc.screen));
        graphics.flush();
        return graphics;
    }

    public Screen screen() { return mc.screen; }

    /** Types a chat command ("/lodestar show"); a refused one shows its message in chat, as the game's red line. */
    public void command(String line) {
        CommandSourceStack source = new CommandSourceStack(mc.player == null ? Vec3.ZERO : mc.player.position());
        try {
            dispatcher.execute(line.startsWith("/") ? line.substring(1) : line, source);
        } catch (CommandSyntaxException e) {
            say(Component.literal(e.getRawMessage().getString()));
        }
    }

    private void say(Component message) {
        chat();
        chat.add(message.getString());
    }

    /** Every chat line shown so far, oldest first. */
    public List<String> chat() {
        if (mc.player != null)
            while (chatSeen < mc.player.chat.size()) chat.add(mc.player.chat.get(chatSeen++).getString());
        return List.copyOf(chat);
    }

    /** The latest action-bar line, or null. */
    public String actionBar() {
        return mc.player == null || mc.player.actionBar.isEmpty() ? null
                : mc.player.actionBar.get(mc.player.actionBar.size() - 1).getString();
    }

    /** The mod's key mapping called name ("quick", or the full "key.lodestar_trail.quick"). */
    public KeyMapping key(String name) {
        for (KeyMapping mapping : mc.options.keyMappings)
            if (mapping.getName().equals(name) || mapping.getName().endsWith("." + name)) return mapping;
        throw new IllegalArgumentException("no key mapping " + name);
    }

    /**
     * The key goes down, as the keyboard handler passes it on: held in the window, then to the open screen, or else
     * clicked on its mappings. An unbound mapping is first bound, as a player does in Controls, to the
     * first of F13..F25 no mapping uses.
     */
    public void holdKey(String name) {
        KeyMapping mapping = key(name);
        if (mapping.getKey().equals(InputConstants.UNKNOWN)) mapping.setKey(freeKey());
        InputConstants.Key key = mapping.getKey();
        mc.getWindow().setKeyHeld(key.getValue(), true);
        if (mc.screen != null) mc.screen.keyPressed(key.getValue(), 0, 0);
        else KeyMapping.click(key);
    }

    /** The key comes up. */
    public void releaseKey(String name) {
        InputConstants.Key key = key(name).getKey();
        mc.getWindow().setKeyHeld(key.getValue(), false);
    }

    /** A tap: down and up again before the next tick. */
    public void pressKey(String name) {
        holdKey(name);
        releaseKey(name);
    }

    private InputConstants.Key freeKey() {
        for (int code = GLFW.GLFW_KEY_F13; code <= GLFW.GLFW_KEY_F25; code++) {
            InputConstants.Key key = InputConstants.Type.KEYSYM.getOrCreate(code);
            boolean used = false;
            for (KeyMapping mapping : mc.options.keyMappings) used |= mapping.getKey().equals(key);
            if (!used) return key;
        }
        throw new IllegalStateException("no free key to bind");
    }

    /** Esc in game opens the pause menu. */
    public void pause() {
        mc.pauseGame(false);
    }

    /** A key (GLFW code) pressed with a screen open; Esc with none opens the pause menu. */
    public void keyPress(int keyCode) {
        if (mc.screen != null) mc.screen.keyPressed(keyCode, 0, 0);
        else if (keyCode == GLFW.GLFW_KEY_ESCAPE) mc.pauseGame(InputConstants.isKeyDown(mc.getWindow().getWindow(), GLFW.GLFW_KEY_F3));
    }

    /** Text typed into the open screen, a character at a time. */
    public void type(String text) {
        for (char c : text.toCharArray()) mc.screen.charTyped(c, 0);
    }

    public void moveMouse(double x, double y) {
        mouseX = x;
        mouseY = y;
        if (mc.screen != null) mc.screen.mouseMoved(x, y);
    }

    /** A left click at (x, y) in GUI pixels: the pointer moves there, the button goes down and up. */
    public void click(double x, double y) {
        moveMouse(x, y);
        mc.setLastInputType(InputType.MOUSE);
        mc.screen.mouseClicked(x, y, 0);
        if (mc.screen != null) mc.screen.mouseReleased(x, y, 0);
    }

    /** The wheel turned by amount notches (up is positive) with the pointer at (x, y). */
    public void scroll(double x, double y, double amount) {
        moveMouse(x, y);
        mc.screen.mouseScrolled(x, y, 0, amount);
    }

    /** The mods list's "Config" button: the screen the mod's IConfigScreenFactory makes, opened over the current one. */
    public void openConfigScreen() {
        mc.setScreen(container.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(container, mc.screen));
    }
}
