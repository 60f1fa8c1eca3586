// Stand-in for JourneyMap API's IClientPlugin: only what Lodestar implements.
package journeymap.api.v2.client;

public interface IClientPlugin {
    String getModId();

    void initialize(IClientAPI api);
}
