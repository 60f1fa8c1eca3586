// Stand-in for JourneyMap API's FullscreenEventRegistry: only what Lodestar calls.
package journeymap.api.v2.common.event;

import journeymap.api.v2.client.event.FullscreenDisplayEvent;
import journeymap.api.v2.client.event.PopupMenuEvent;
import journeymap.api.v2.common.event.impl.Event;

public final class FullscreenEventRegistry {
    public static final Event<FullscreenDisplayEvent.AddonButtonDisplayEvent> ADDON_BUTTON_DISPLAY_EVENT = new Event<>();
    public static final Event<PopupMenuEvent.WaypointPopupMenuEvent> WAYPOINT_POPUP_MENU_EVENT = new Event<>();
    public static final Event<PopupMenuEvent.FullscreenPopupMenuEvent> FULLSCREEN_POPUP_MENU_EVENT = new Event<>();

    private FullscreenEventRegistry() {
    }
}
