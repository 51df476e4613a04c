// Stand-in for the Paper server API: one provider for each service type.
package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

public class ServicesManager {

    private final Map<Class<?>, RegisteredServiceProvider<?>> providers = new HashMap<>();

    public <T> void register(Class<T> service, T provider) {
        this.providers.put(service, new RegisteredServiceProvider<>(provider));
    }

    /** Null when no provider is registered for the service. */
    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return (RegisteredServiceProvider<T>) this.providers.get(service);
    }
}
