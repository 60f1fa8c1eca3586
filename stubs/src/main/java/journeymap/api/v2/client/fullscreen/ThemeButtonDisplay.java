// Stand-in for JourneyMap API's ThemeButtonDisplay: only what Lodestar calls.
package journeymap.api.v2.client.fullscreen;

import net.minecraft.resources.ResourceLocation;

public interface ThemeButtonDisplay {
    IThemeButton addThemeButton(String label, ResourceLocation icon, IThemeButton.Action onPress);
}
