package com.ixrelor.mconnectnz.request;

import com.ixrelor.mconnectnz.common.PlainScreen;

/**
 * The cheque status inquiry, opened from the requests menu and the home screen;
 * it opens with its title.
 */
public class BobStatusInquiryCheque extends PlainScreen {
}
