package example;

import dev.landetec.neoforge.LandeTecNeoForge;

import host.GameHost;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

/**
 * Starts Lodestar Trail through the host part in a game folder (first argument, default ./run), joins a flat
 * world and plays the steps read from standard input, one a line, printing what came back.
 */
public final class Main {
    private static final String STEPS =
            "steps: /command, key <name>, tick <n>, pause, click <x> <y>, type <text>, esc, screen, render, leave";
    private static String actionBar;

    public static void main(String[] args) throws Exception {
        GameHost host = new GameHost(LandeTecNeoForge.class, Path.of(args.length > 0 ? args[0] : "run"));
        host.join("New World");
        System.out.println("In a flat world at 0.5 64 0.5. " + STEPS);
        int shown = show(host, 0, null);
        Screen screen = null;
        boolean quickHeld = false;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.strip().equals("leave"); ) {
            String[] step = line.strip().split(" ", 2);
            String arg = step.length > 1 ? step[1] : "";
            screen = host.screen();
            try {
                switch (step[0]) {
                    case "" -> { }
                    case "tick" -> host.tick(Integer.parseInt(arg));
                    case "key" -> {
                        // The quick key is held until the next "key quick"; the others are tapped.
                        if (!arg.equals("quick")) host.pressKey(arg);
                        else if (quickHeld = !quickHeld) host.holdKey(arg);
                        else host.releaseKey(arg);
                        host.tick(1);
                    }
                    case "pause" -> host.pause();
                    case "click" -> host.click(Double.parseDouble(arg.split(" ")[0]), Double.parseDouble(arg.split(" ")[1]));
                    case "type" -> host.type(arg);
                    case "esc" -> host.keyPress(256);
                    case "screen" -> {
                        GuiGraphics drawn = host.renderScreen();
                        System.out.println(host.screen().getClass().getSimpleName() + " drew:");
                        drawn.texts.forEach(t -> System.out.println("  " + t.x() + "," + t.y() + " " + t.text()));
                    }
                    case "render" -> {
                        host.renderWorld(1.0F).forEach((type, vertices) -> System.out.println(type + ": " + vertices.size() + " vertices"));
                        GuiGraphics hud = host.renderHud(1.0F);
                        hud.bufferSource().batches().forEach(b -> System.out.println("hud " + b.type() + ": " + b.vertices().size() + " vertices"));
                        hud.texts.forEach(t -> System.out.println("hud text: " + t.text()));
                    }
                    default -> {
                        if (!step[0].startsWith("/")) System.out.println(STEPS);
                        else {
                            host.command(line.strip());
                            host.tick(1);
                        }
                    }
                }
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
            shown = show(host, shown, screen);
        }
        host.leave();
        System.out.println("Left the world.");
        // The game's process ends when the player closes it, the loader's watcher threads with it.
        System.exit(0);
    }

    /** Prints the chat lines after the first shown, a new action-bar line, and the screen if it changed; returns the lines shown. */
    private static int show(GameHost host, int shown, Screen before) {
        List<String> chat = host.chat();
        chat.subList(shown, chat.size()).forEach(line -> System.out.println("[chat] " + line));
        if (host.actionBar() != null && !host.actionBar().equals(actionBar))
            System.out.println("[action bar] " + (actionBar = host.actionBar()));
        if (host.screen() != before)
            System.out.println("[screen] " + (host.screen() == null ? "closed" : host.screen().getClass().getSimpleName()));
        return chat.size();
    }
}
