/*
 * Bundles a screen, its listener list and a callback that adds widgets to it, exposing them
 * through getter-style accessors; addListener simply forwards the widget to the callback.
 */
package dev.landetec.neoforge;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;

public record ScreenInit(Screen screen,
        List<? extends GuiEventListener> listeners,
        Consumer<AbstractWidget> adder) {
    public Screen getScreen() {
        return screen;
    }

    public List<? extends GuiEventListener> getListenersList() {
        return listeners;
    }

    public void addListener(AbstractWidget widget) {
        adder.accept(widget);
    }
}
