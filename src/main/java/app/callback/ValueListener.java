/*
 * Callback contract that hands each changed value to implementers as a Payload.
 */
package app.callback;

import app.core.common.event.Payload;

public interface ValueListener {
    void onValueChanged(Payload payload);

}
