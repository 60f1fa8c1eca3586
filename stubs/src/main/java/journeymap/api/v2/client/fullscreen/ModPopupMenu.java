// Stand-in for JourneyMap API's ModPopupMenu: only what Lodestar calls.
package journeymap.api.v2.client.fullscreen;

import net.minecraft.core.BlockPos;

public interface ModPopupMenu {
    ModPopupMenu addMenuItem(String label, Action action);

    interface Action {
        void doAction(BlockPos blockPos);
    }
}
