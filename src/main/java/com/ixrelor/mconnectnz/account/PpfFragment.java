/*
 * Picks the accounts for the PPF tab: those whose type is PPF, in any letter case.
 */
package com.ixrelor.mconnectnz.account;

/**
 * The PPF tab of BobAccount: the account list for the PPF accounts.
 */
public class PpfFragment extends AccountListFragment {

    @Override
    boolean listsType(String acType) {
        return acType.equalsIgnoreCase("PPF");
    }
}
