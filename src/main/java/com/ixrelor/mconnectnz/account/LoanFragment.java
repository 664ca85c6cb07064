/*
 * Picks the accounts for the loan tab: those whose type is LAA, in any letter case.
 */
package com.ixrelor.mconnectnz.account;

/**
 * The LOAN tab of BobAccount: the account list for the LAA accounts.
 */
public class LoanFragment extends AccountListFragment {

    @Override
    boolean listsType(String acType) {
        return acType.equalsIgnoreCase("LAA");
    }
}
