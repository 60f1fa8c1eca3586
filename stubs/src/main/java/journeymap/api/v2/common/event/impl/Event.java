// Stand-in for JourneyMap API's Event: only what Lodestar calls, plus fire for the host.
package journeymap.api.v2.common.event.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class Event<T> {
    private final List<Map.Entry<String, Consumer<T>>> listeners = new ArrayList<>();

    public void subscribe(String modId, Consumer<T> listener) {
        listeners.add(Map.entry(modId, listener));
    }

    // Host: JourneyMap hands the event to every subscriber in order.
    public void fire(T event) {
        for (Map.Entry<String, Consumer<T>> entry : List.copyOf(listeners)) entry.getValue().accept(event);
    }
}
