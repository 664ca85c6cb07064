package com.ixrelor.mconnectnz;

import com.ixrelor.mconnectnz.common.PlainScreen;

/**
 * Opened by the home screen; the first commit shows no work for it.
 */
public class BobmVisaList extends PlainScreen {
}
