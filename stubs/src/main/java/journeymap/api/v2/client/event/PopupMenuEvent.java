// Stand-in for JourneyMap API's PopupMenuEvent: only what Lodestar calls.
package journeymap.api.v2.client.event;

import journeymap.api.v2.client.fullscreen.IFullscreen;
import journeymap.api.v2.client.fullscreen.ModPopupMenu;
import journeymap.api.v2.common.waypoint.Waypoint;

public class PopupMenuEvent {
    private final IFullscreen fullscreen;
    private final ModPopupMenu popupMenu;

    public PopupMenuEvent(IFullscreen fullscreen, ModPopupMenu popupMenu) {
        this.fullscreen = fullscreen;
        this.popupMenu = popupMenu;
    }

    public IFullscreen getFullscreen() {
        return fullscreen;
    }

    public ModPopupMenu getPopupMenu() {
        return popupMenu;
    }

    public static class FullscreenPopupMenuEvent extends PopupMenuEvent {
        public FullscreenPopupMenuEvent(IFullscreen fullscreen, ModPopupMenu popupMenu) {
            super(fullscreen, popupMenu);
        }
    }

    public static class WaypointPopupMenuEvent extends PopupMenuEvent {
        private final Waypoint waypoint;

        public WaypointPopupMenuEvent(IFullscreen fullscreen, ModPopupMenu popupMenu, Waypoint waypoint) {
            super(fullscreen, popupMenu);
            this.waypoint = waypoint;
        }

        public Waypoint getWaypoint() {
            return waypoint;
        }
    }
}
