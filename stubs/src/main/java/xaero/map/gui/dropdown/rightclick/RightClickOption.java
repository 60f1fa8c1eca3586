// Stand-in for Xaero's World Map RightClickOption: only what Lodestar calls.
package xaero.map.gui.dropdown.rightclick;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import xaero.map.gui.IRightClickableElement;

public abstract class RightClickOption {
    protected final String name;
    protected final int index;
    protected final IRightClickableElement target;

    public RightClickOption(String name, int index, IRightClickableElement target) {
        this.name = name;
        this.index = index;
        this.target = target;
    }

    // The name is a translation key; the menu shows its text.
    public String getDisplayName() {
        return Component.translatable(name).getString();
    }

    public abstract void onAction(Screen screen);
}
