/*
 * Picks the accounts for the term deposit tab: those whose type is TDA, in any letter case.
 */
package com.ixrelor.mconnectnz.account;

/**
 * The TERM DEPOSIT tab of BobAccount: the account list for the TDA accounts.
 */
public class TermDepositFragment extends AccountListFragment {

    @Override
    boolean listsType(String acType) {
        return acType.equalsIgnoreCase("TDA");
    }
}
