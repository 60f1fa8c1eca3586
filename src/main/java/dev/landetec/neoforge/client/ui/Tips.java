package dev.landetec.neoforge.client.ui;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;

/** Keyed tooltips: the one place that sets a widget's tooltip, and the one
 *  place that can say what a widget's tooltip currently holds. */
public final class Tips {
    /**
     * Weak keys, so widgets a screen has dropped are not kept reachable by this map.
     */
    private static final Map<AbstractWidget, Component> TIPS = new WeakHashMap<>();

    private Tips() {
    }

    /** A null tooltip is taken as removing the current one. */
    public static <T extends AbstractWidget> T set(T widget, Component tip) {
        if (tip == null) {
            TIPS.remove(widget);
        } else {
            TIPS.put(widget, tip);
        }
        // The map and the real tooltip change together. A tooltip set anywhere else would leave
        // of() stale.
        widget.setTooltip(tip == null ? null : Tooltip.create(tip));
        return widget;
    }

    /** What the widget will tell the player on hover — null when nothing will. */
    public static Component of(AbstractWidget widget) {
        return TIPS.get(widget);
    }

    /**
     * One piece of text the screen trimmed to a measured slot width — a field
     * caption, a button's label.
     */
    public record FitText(String owner, String shown, String full, int width, int room,
                          boolean fullInTooltip) {
    }

    /** A screen able to report the text it trimmed to a measured width. */
    public interface Fits {
        List<FitText> fits();
    }

    /** Whether the widget's tooltip carries the text. */
    public static boolean holds(AbstractWidget widget, String full) {
        Component tip = of(widget);
        // A substring match on the plain text, so the full text is still found after withLabel has
        // put a label in front of it.
        return tip != null && tip.getString().contains(full);
    }

    /** A control's tooltip: its real name first, the explanation beneath. */
    public static Component withLabel(Component label, Component tip) {
        // A null tip yields the label alone. Otherwise the label and the tip are separated by a
        // newline.
        return tip == null ? label : Component.empty().append(label).append("\n").append(tip);
    }
}
