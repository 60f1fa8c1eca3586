// Stand-in for JourneyMap API's IFullscreen: only what Lodestar calls.
package journeymap.api.v2.client.fullscreen;

import journeymap.api.v2.client.util.UIState;

import net.minecraft.client.gui.screens.Screen;

public interface IFullscreen {
    Screen getScreen();

    UIState getUiState();
}
