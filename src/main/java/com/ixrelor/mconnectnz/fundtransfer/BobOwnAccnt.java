package com.ixrelor.mconnectnz.fundtransfer;

import com.ixrelor.mconnectnz.common.PlainScreen;

/**
 * Transfer between the customer's own accounts, opened from the fund-transfer menu. No line of
 * the app shows its work, so the screen shows its title alone.
 */
public class BobOwnAccnt extends PlainScreen {
}
