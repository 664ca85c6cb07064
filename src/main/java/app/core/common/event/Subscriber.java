package app.core.common.event;

/**
 * A listener that ListenerRegistry adds and removes. No member is called on it.
 */
public interface Subscriber {
}
