// Stand-in for Xaero's library Tooltip: only what Lodestar calls.
package xaero.lib.client.gui.widget;

import net.minecraft.network.chat.Component;

public class Tooltip {
    private final Component text;

    public Tooltip(Component text) {
        this.text = text;
    }

    public Component getText() {
        return text;
    }
}
