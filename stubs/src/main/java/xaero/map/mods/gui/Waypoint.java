// Stand-in for Xaero's World Map Waypoint (the world map's wrapper of a minimap waypoint): only what Lodestar calls.
package xaero.map.mods.gui;

import java.util.ArrayList;

import net.minecraft.client.gui.screens.Screen;

import xaero.map.gui.IRightClickableElement;
import xaero.map.gui.dropdown.rightclick.RightClickOption;

public class Waypoint implements IRightClickableElement {
    private final Object original;
    private final int x, z;
    private final String name;

    public Waypoint(Object original, int x, int z, String name) {
        this.original = original;
        this.x = x;
        this.z = z;
        this.name = name;
    }

    public Object getOriginal() {
        return original;
    }

    public String getName() {
        return name;
    }

    public int getX() {
        return x;
    }

    public int getZ() {
        return z;
    }

    // The menu opens with the waypoint's name as its title row.
    @Override
    public ArrayList<RightClickOption> getRightClickOptions() {
        ArrayList<RightClickOption> options = new ArrayList<>();
        options.add(new RightClickOption(name, 0, this) {
            @Override
            public void onAction(Screen screen) {
            }
        });
        return options;
    }
}
