/*
 * Shows a ConfirmScreen with the given callback, title and message unchanged, but reports itself
 * as not pausing, so the game keeps running while it is open.
 */
package dev.landetec.neoforge.client.ui;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.network.chat.Component;

/**
 * A {@link ConfirmScreen} that does not pause the game.
 */
public final class LodestarConfirm extends ConfirmScreen {
    public LodestarConfirm(BooleanConsumer callback, Component title, Component message) {
        super(callback, title, message);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
