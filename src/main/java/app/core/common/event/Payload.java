package app.core.common.event;

/**
 * The value that ValueListener receives. No member is called on it.
 */
public interface Payload {
}
