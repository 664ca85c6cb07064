package com.ixrelor.mconnectnz.mcommerce;

import com.ixrelor.mconnectnz.common.PlainScreen;

/**
 * Opened by the home screen; the first commit shows no work for it.
 */
public class BobCardRegister extends PlainScreen {
}
