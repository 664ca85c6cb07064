/*
 * Picks the accounts for the other-type tab: every account whose upper-cased type is none of the
 * eight types that have their own tabs.
 */
package com.ixrelor.mconnectnz.account;

import java.util.Arrays;

/**
 * The OTHER TYPE tab of BobAccount: the account list for the types that have no tab of their own.
 */
public class OtherAccountFragment extends AccountListFragment {

    @Override
    boolean listsType(String acType) {
        return !Arrays.asList("SBA", "CAA", "ODA", "CCA", "TDA", "RD", "LAA", "PPF").contains(acType.toUpperCase());
    }
}
