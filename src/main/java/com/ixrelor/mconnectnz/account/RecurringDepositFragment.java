/*
 * Picks the accounts for the recurring deposit tab: those whose type is RD, in any letter case.
 */
package com.ixrelor.mconnectnz.account;

/**
 * The RECURRING DEPOSIT tab of BobAccount: the account list for the RD accounts.
 */
public class RecurringDepositFragment extends AccountListFragment {

    @Override
    boolean listsType(String acType) {
        return acType.equalsIgnoreCase("RD");
    }
}
