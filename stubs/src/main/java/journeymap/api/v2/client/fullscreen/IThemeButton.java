// Stand-in for JourneyMap API's IThemeButton: only what Lodestar calls.
package journeymap.api.v2.client.fullscreen;

public interface IThemeButton {
    void setEnabled(boolean enabled);

    interface Action {
        void doAction(IThemeButton button);
    }
}
