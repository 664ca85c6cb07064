package com.ixrelor.mconnectnz.mysetup;

import com.ixrelor.mconnectnz.common.PlainScreen;

/**
 * The customer's limits, opened on OPENLIMIT by BobHomeClassic and BobMySetup. The first commit
 * shows no work for it: it opens with its title.
 */
public class MyLimits extends PlainScreen {
}
