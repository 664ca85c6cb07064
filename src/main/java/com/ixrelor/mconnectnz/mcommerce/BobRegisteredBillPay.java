package com.ixrelor.mconnectnz.mcommerce;

import com.ixrelor.mconnectnz.common.PlainScreen;

/**
 * Opened by the home screen; it shows its title.
 */
public class BobRegisteredBillPay extends PlainScreen {
}
