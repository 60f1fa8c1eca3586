// Stand-in for Xaero's Minimap GuiWaypoints: only what Lodestar calls.
package xaero.common.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import xaero.common.minimap.waypoints.Waypoint;
import xaero.hud.minimap.waypoint.set.WaypointSet;
import xaero.hud.minimap.world.MinimapWorld;

public class GuiWaypoints extends Screen {
    private final Screen parent;
    private final MinimapWorld displayedWorld;
    private final Set<Waypoint> selected = Collections.newSetFromMap(new IdentityHashMap<>());

    public GuiWaypoints(Screen parent, MinimapWorld displayedWorld) {
        super(Component.literal("Waypoints"));
        this.parent = parent;
        this.displayedWorld = displayedWorld;
    }

    @Override
    protected void init() {
        // This stub builds only the Done button, unlike Xaero's Minimap waypoints screen, which
        // also lists the waypoints with buttons to manage them.
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> minecraft.setScreen(parent))
                .bounds(width / 2 - 100, height - 29, 200, 20).build());
    }

    // Host: a click on a row of the list selects or deselects that waypoint.
    public void setSelected(Waypoint waypoint, boolean select) {
        if (select) selected.add(waypoint); else selected.remove(waypoint);
    }

    // The selected waypoints of the displayed world, in list order.
    private List<Waypoint> getSelectedWaypointsList() {
        List<Waypoint> list = new ArrayList<>();
        if (displayedWorld == null) return list;
        for (WaypointSet set : displayedWorld.getIterableWaypointSets()) {
            for (Waypoint waypoint : set.getWaypoints()) if (selected.contains(waypoint)) list.add(waypoint);
        }
        return list;
    }
}
