/*
 * Passes the cached InstaPay services to PlainScreen's showList with the SERVLIST and
 * BILLS_SERVICE_NAME keys, after the base setup in super.onCreate.
 */
package com.ixrelor.mconnectnz.mcommerce;

import android.os.Bundle;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.common.PlainScreen;

/**
 * Opened by the home screen: the services of the cached billdeskInstaPayServices reply.
 */
public class BobQuickBillPay extends PlainScreen {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showList(AppConfig.getInstaPayServices(), "SERVLIST", "BILLS_SERVICE_NAME");
    }
}
