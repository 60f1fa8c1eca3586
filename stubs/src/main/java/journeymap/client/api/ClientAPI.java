// Stand-in for JourneyMap's client API and plugin loading: what the host needs to start a plugin.
package journeymap.client.api;

import journeymap.api.v2.client.IClientAPI;
import journeymap.api.v2.client.IClientPlugin;
import journeymap.api.v2.common.JourneyMapPlugin;

public class ClientAPI implements IClientAPI {
    public static final String API_VERSION = "2.0.0";

    // Host: what JourneyMap does with a class it found carrying @JourneyMapPlugin. A plugin for
    // another API version is skipped (null).
    public IClientPlugin loadPlugin(Class<? extends IClientPlugin> type) {
        JourneyMapPlugin annotation = type.getAnnotation(JourneyMapPlugin.class);
        if (annotation == null || !API_VERSION.equals(annotation.apiVersion())) return null;
        try {
            IClientPlugin plugin = type.getDeclaredConstructor().newInstance();
            plugin.initialize(this);
            return plugin;
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
