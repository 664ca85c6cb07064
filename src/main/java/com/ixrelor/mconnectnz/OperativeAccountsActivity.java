/*
 * Shows the cached operative accounts through PlainScreen.showList, with the FRMAC list and its
 * AC_NO and SCHEME_TYPE values; it requests nothing itself.
 */
package com.ixrelor.mconnectnz;

import android.os.Bundle;

import com.ixrelor.mconnectnz.common.PlainScreen;

/**
 * Opened by the home screen: the cached operative accounts (FRMAC), number and type.
 */
public class OperativeAccountsActivity extends PlainScreen {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showList(AppConfig.getOperativeAccounts(), "FRMAC", "AC_NO", "SCHEME_TYPE");
    }
}
