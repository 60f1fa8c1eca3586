// Stand-in for Minecraft's GameNarrator: only what Lodestar calls; what is said is kept in order.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GameNarrator {
    public final List<Component> spoken = new ArrayList<>();

    public void sayNow(Component message) {
        spoken.add(message);
    }
}
