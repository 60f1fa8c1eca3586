// Stand-in for Xaero's World Map GuiMap: only what Lodestar calls.
package xaero.map.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import xaero.common.XaeroMinimapSession;
import xaero.hud.minimap.waypoint.set.WaypointSet;
import xaero.hud.minimap.world.MinimapWorld;
import xaero.hud.minimap.world.container.MinimapWorldRootContainer;
import xaero.map.element.HoveredMapElementHolder;
import xaero.map.gui.dropdown.rightclick.GuiRightClickMenu;
import xaero.map.gui.dropdown.rightclick.RightClickOption;
import xaero.map.mods.gui.Waypoint;

// The map is drawn at one block per pixel, centred on (cameraX, cameraZ).
public class GuiMap extends Screen implements IRightClickableElement {
    public static boolean hiddenUI;
    public boolean waypointMenu;
    public boolean playersMenu;
    private final ResourceKey<Level> dimension;
    private final int cameraX, cameraZ;
    private final List<Waypoint> waypoints = new ArrayList<>();
    private ResourceKey<Level> rightClickDim;
    private int rightClickX;
    private int rightClickY;
    private int rightClickZ;
    private GuiRightClickMenu rightClickMenu;

    public GuiMap(ResourceKey<Level> dimension, int cameraX, int cameraZ) {
        super(Component.literal("World Map"));
        this.dimension = dimension;
        this.cameraX = cameraX;
        this.cameraZ = cameraZ;
    }

    // The minimap's waypoints of this dimension, each wrapped for the map.
    @Override
    protected void init() {
        waypoints.clear();
        XaeroMinimapSession session = XaeroMinimapSession.getCurrentSession();
        MinimapWorldRootContainer root = session == null ? null : session.getWaypointsManager().getWorldManager().getAutoRootContainer();
        if (root == null) return;
        for (MinimapWorld world : root.getAllWorldsIterable()) {
            if (!dimension.equals(world.getDimId())) continue;
            for (WaypointSet set : world.getIterableWaypointSets()) {
                for (xaero.common.minimap.waypoints.Waypoint original : set.getWaypoints()) {
                    waypoints.add(new Waypoint(original, original.getX(), original.getZ(), original.getName()));
                }
            }
        }
    }

    public GuiRightClickMenu getRightClickMenu() {
        return rightClickMenu;
    }

    // An open menu takes the next click; a right click records the block under the cursor and
    // opens the menu of the waypoint there, or of the map itself.
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (rightClickMenu != null) {
            GuiRightClickMenu menu = rightClickMenu;
            rightClickMenu = null;
            if (button == 0 && menu.mouseClicked(mouseX, mouseY)) return true;
        }
        if (button != 1) return super.mouseClicked(mouseX, mouseY, button);
        rightClickDim = dimension;
        rightClickX = (int) Math.floor(cameraX + mouseX - width / 2.0);
        rightClickZ = (int) Math.floor(cameraZ + mouseY - height / 2.0);
        rightClickY = surfaceY(rightClickX, rightClickZ);
        IRightClickableElement target = this;
        for (Waypoint waypoint : waypoints) {
            if (Math.abs(screenX(waypoint) - mouseX) <= 4 && Math.abs(screenY(waypoint) - mouseY) <= 4) {
                target = new HoveredMapElementHolder<Waypoint, Object>(waypoint);
                break;
            }
        }
        rightClickMenu = GuiRightClickMenu.getMenu(target, this, (int) mouseX, (int) mouseY, 120);
        return true;
    }

    @Override
    public ArrayList<RightClickOption> getRightClickOptions() {
        ArrayList<RightClickOption> options = new ArrayList<>();
        options.add(new RightClickOption("X: " + rightClickX + ", Y: " + rightClickY + ", Z: " + rightClickZ, 0, this) {
            @Override
            public void onAction(Screen screen) {
            }
        });
        return options;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // This stub draws only each waypoint's name over the plain screen background, unlike
        // Xaero's World Map, which also renders the explored map terrain.
        super.render(graphics, mouseX, mouseY, partialTick);
        for (Waypoint waypoint : waypoints) {
            graphics.drawString(font, waypoint.getName(), (int) screenX(waypoint), (int) screenY(waypoint), 0xFFFFFFFF, true);
        }
        if (rightClickMenu != null) rightClickMenu.render(graphics);
    }

    private double screenX(Waypoint waypoint) {
        return width / 2.0 + waypoint.getX() + 0.5 - cameraX;
    }

    private double screenY(Waypoint waypoint) {
        return height / 2.0 + waypoint.getZ() + 0.5 - cameraZ;
    }

    // The first free block above the highest collidable block of the column in the client level.
    private static int surfaceY(int x, int z) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) return 0;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int y = level.getMaxBuildHeight() - 1; y >= level.getMinBuildHeight(); y--) {
            pos.set(x, y, z);
            if (!level.getBlockState(pos).getCollisionShape(level, pos).isEmpty()) return y + 1;
        }
        return level.getMinBuildHeight();
    }
}
