// Stand-in for JourneyMap's fullscreen map: what the host needs to show it and fire its events.
package journeymap.client.ui.fullscreen;

import java.util.ArrayList;
import java.util.List;

import journeymap.api.v2.client.event.FullscreenDisplayEvent;
import journeymap.api.v2.client.event.PopupMenuEvent;
import journeymap.api.v2.client.fullscreen.IFullscreen;
import journeymap.api.v2.client.fullscreen.ModPopupMenu;
import journeymap.api.v2.client.util.UIState;
import journeymap.api.v2.common.event.FullscreenEventRegistry;
import journeymap.api.v2.common.waypoint.Waypoint;
import journeymap.client.ui.theme.Theme;
import journeymap.client.ui.theme.ThemeButton;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

// The map is drawn at one block per pixel, centred on (centerX, centerZ). Addon buttons stack on
// the right edge; a right click opens a popup menu that addons fill through the events.
public class Fullscreen extends Screen implements IFullscreen {
    private static final int ROW = 12;
    private final UIState uiState;
    private final int centerX, centerZ;
    private final List<Waypoint> waypoints;
    private final Theme theme;
    private Popup popup;

    public Fullscreen(ResourceKey<Level> dimension, int centerX, int centerZ, List<Waypoint> waypoints, Theme theme) {
        super(Component.literal("JourneyMap"));
        this.uiState = new UIState(dimension);
        this.centerX = centerX;
        this.centerZ = centerZ;
        this.waypoints = waypoints;
        this.theme = theme;
    }

    @Override
    public Screen getScreen() {
        return this;
    }

    @Override
    public UIState getUiState() {
        return uiState;
    }

    @Override
    protected void init() {
        popup = null;
        List<ThemeButton> added = new ArrayList<>();
        FullscreenEventRegistry.ADDON_BUTTON_DISPLAY_EVENT.fire(new FullscreenDisplayEvent.AddonButtonDisplayEvent(this, (label, icon, action) -> {
            ThemeButton button = new ThemeButton(theme, label, icon, width - 24, 4 + added.size() * 24, action);
            added.add(button);
            return addRenderableWidget(button);
        }));
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (popup != null) {
            Popup open = popup;
            popup = null;
            if (button == 0 && open.click(mouseX, mouseY)) return true;
        }
        if (button != 1) return super.mouseClicked(mouseX, mouseY, button);
        int x = (int) Math.floor(centerX + mouseX - width / 2.0);
        int z = (int) Math.floor(centerZ + mouseY - height / 2.0);
        Popup menu = new Popup(new BlockPos(x, surfaceY(x, z), z), (int) mouseX, (int) mouseY);
        Waypoint hovered = null;
        for (Waypoint waypoint : waypoints) {
            BlockPos pos = waypoint.getBlockPos();
            if (Math.abs(width / 2.0 + pos.getX() + 0.5 - centerX - mouseX) <= 4
                    && Math.abs(height / 2.0 + pos.getZ() + 0.5 - centerZ - mouseY) <= 4) hovered = waypoint;
        }
        if (hovered != null) FullscreenEventRegistry.WAYPOINT_POPUP_MENU_EVENT.fire(new PopupMenuEvent.WaypointPopupMenuEvent(this, menu, hovered));
        else FullscreenEventRegistry.FULLSCREEN_POPUP_MENU_EVENT.fire(new PopupMenuEvent.FullscreenPopupMenuEvent(this, menu));
        popup = menu;
        return true;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // Only waypoint names and any open popup's labels are drawn, as plain text; JourneyMap's
        // own fullscreen map also draws map tiles and waypoint icons.
        for (Waypoint waypoint : waypoints) {
            BlockPos pos = waypoint.getBlockPos();
            graphics.drawString(font, waypoint.getName(), width / 2 + pos.getX() - centerX, height / 2 + pos.getZ() - centerZ, 0xFFFFFFFF, true);
        }
        if (popup != null) {
            for (int i = 0; i < popup.labels.size(); i++) {
                graphics.drawString(font, popup.labels.get(i), popup.x + 2, popup.y + 2 + i * ROW, 0xFFFFFFFF, false);
            }
        }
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

    private static final class Popup implements ModPopupMenu {
        private final List<String> labels = new ArrayList<>();
        private final List<Action> actions = new ArrayList<>();
        private final BlockPos blockPos;
        private final int x, y;

        Popup(BlockPos blockPos, int x, int y) {
            this.blockPos = blockPos;
            this.x = x;
            this.y = y;
        }

        @Override
        public ModPopupMenu addMenuItem(String label, Action action) {
            labels.add(label);
            actions.add(action);
            return this;
        }

        // A left click on an item's row runs it with the clicked block.
        boolean click(double mouseX, double mouseY) {
            int row = (int) Math.floor((mouseY - y) / ROW);
            if (mouseX < x || mouseX >= x + 120 || row < 0 || row >= actions.size()) return false;
            actions.get(row).doAction(blockPos);
            return true;
        }
    }
}
