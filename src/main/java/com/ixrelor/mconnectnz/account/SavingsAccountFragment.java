/*
 * Picks the accounts for the savings tab: those whose type is SBA, in any letter case.
 */
package com.ixrelor.mconnectnz.account;

/**
 * The SAVINGS tab of BobAccount: the account list for the SBA accounts.
 */
public class SavingsAccountFragment extends AccountListFragment {

    @Override
    boolean listsType(String acType) {
        return acType.equalsIgnoreCase("SBA");
    }
}
