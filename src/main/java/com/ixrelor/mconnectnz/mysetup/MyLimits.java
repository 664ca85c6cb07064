/*
 * Passes the cached limit services to PlainScreen's showList with the SERVLIST key and the
 * SERVICE_CODE and DAILY_LIMIT fields, after the base setup in super.onCreate.
 */
package com.ixrelor.mconnectnz.mysetup;

import android.os.Bundle;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.common.PlainScreen;

/**
 * The customer's limits, opened on OPENLIMIT by BobHomeClassic and BobMySetup: each service of
 * the cached getAllFinLimitServices reply with its daily limit.
 */
public class MyLimits extends PlainScreen {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showList(AppConfig.getFinLimitServices(), "SERVLIST", "SERVICE_CODE", "DAILY_LIMIT");
    }
}
