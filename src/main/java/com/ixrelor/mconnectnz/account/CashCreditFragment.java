/*
 * Picks the accounts for the cash credit tab: those whose type is CCA, in any letter case.
 */
package com.ixrelor.mconnectnz.account;

/**
 * The CASH CREDIT tab of BobAccount: the account list for the CCA accounts.
 */
public class CashCreditFragment extends AccountListFragment {

    @Override
    boolean listsType(String acType) {
        return acType.equalsIgnoreCase("CCA");
    }
}
