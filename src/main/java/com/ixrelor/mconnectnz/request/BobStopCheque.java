package com.ixrelor.mconnectnz.request;

import com.ixrelor.mconnectnz.common.PlainScreen;

/**
 * The stop-cheque request, opened from the requests menu and the home screen;
 * it opens with its title.
 */
public class BobStopCheque extends PlainScreen {
}
