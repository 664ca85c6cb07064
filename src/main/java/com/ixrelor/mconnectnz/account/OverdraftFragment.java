/*
 * Picks the accounts for the overdraft tab: those whose type is ODA, in any letter case.
 */
package com.ixrelor.mconnectnz.account;

/**
 * The OVER DRAFT tab of BobAccount: the account list for the ODA accounts.
 */
public class OverdraftFragment extends AccountListFragment {

    @Override
    boolean listsType(String acType) {
        return acType.equalsIgnoreCase("ODA");
    }
}
