package com.ixrelor.mconnectnz.fundtransfer;

import com.ixrelor.mconnectnz.common.PlainScreen;

/**
 * IMPS transfer to an account and IFSC, opened from the IMPS menu. No line of the app shows its
 * work, so the screen shows its title alone.
 */
public class BobImpsP2A extends PlainScreen {
}
