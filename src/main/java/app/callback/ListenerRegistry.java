/*
 * Contract for adding and removing Subscriber listeners from a registry.
 */
package app.callback;

import app.core.common.event.Subscriber;

public interface ListenerRegistry {
    void register(Subscriber listener);

    void unregister(Subscriber listener);
}
