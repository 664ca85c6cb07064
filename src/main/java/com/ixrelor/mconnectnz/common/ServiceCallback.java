/*
 * Lets adapters and dialogs report a tap to the screen hosting them.
 */
package com.ixrelor.mconnectnz.common;

/**
 * Implemented by the screens that a row, an adapter or a dialog calls back with an action and
 * its data.
 */
public interface ServiceCallback {
    void handleMenuAction(String action, String data);
}
