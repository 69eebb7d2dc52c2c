package com.zalmevel.app.util.autoservice;

import java.util.Iterator;
import java.util.Map;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds the module that provides a service interface, so that the modules call each other without
 * depending on each other: a provider is registered in META-INF/services under the interface's
 * name. One instance per interface is kept; null when no module provides it.
 */
public class EmobileServiceLoader {

    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    private EmobileServiceLoader() {
    }

    @SuppressWarnings("unchecked")
    public static <S> S load(Class<S> service) {
        Object found = SERVICES.get(service);
        if (found == null) {
            try {
                Iterator<S> providers = ServiceLoader.load(service, EmobileServiceLoader.class.getClassLoader()).iterator();
                if (!providers.hasNext()) {
                    return null;
                }
                found = providers.next();
            } catch (ServiceConfigurationError e) {
                // the registered provider is not in this build
                return null;
            }
            Object before = SERVICES.putIfAbsent(service, found);
            if (before != null) {
                found = before;
            }
        }
        return (S) found;
    }
}
