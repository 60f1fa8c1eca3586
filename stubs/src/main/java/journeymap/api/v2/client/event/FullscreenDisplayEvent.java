// Stand-in for JourneyMap API's FullscreenDisplayEvent: only what Lodestar calls.
package journeymap.api.v2.client.event;

import journeymap.api.v2.client.fullscreen.IFullscreen;
import journeymap.api.v2.client.fullscreen.ThemeButtonDisplay;

public class FullscreenDisplayEvent {
    private final IFullscreen fullscreen;

    public FullscreenDisplayEvent(IFullscreen fullscreen) {
        this.fullscreen = fullscreen;
    }

    public IFullscreen getFullscreen() {
        return fullscreen;
    }

    public static class AddonButtonDisplayEvent extends FullscreenDisplayEvent {
        private final ThemeButtonDisplay themeButtonDisplay;

        public AddonButtonDisplayEvent(IFullscreen fullscreen, ThemeButtonDisplay themeButtonDisplay) {
            super(fullscreen);
            this.themeButtonDisplay = themeButtonDisplay;
        }

        public ThemeButtonDisplay getThemeButtonDisplay() {
            return themeButtonDisplay;
        }
    }
}
