// Stand-in for JourneyMap API's IClientAPI: only what Lodestar uses (a parameter type).
package journeymap.api.v2.client;

public interface IClientAPI {
}
