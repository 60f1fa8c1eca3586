// Stand-in for JourneyMap API's UIState: only what Lodestar reads.
package journeymap.api.v2.client.util;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class UIState {
    public final ResourceKey<Level> dimension;

    public UIState(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }
}
