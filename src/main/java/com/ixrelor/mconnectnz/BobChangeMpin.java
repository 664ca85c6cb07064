package com.ixrelor.mconnectnz;

import com.ixrelor.mconnectnz.common.PlainScreen;

/**
 * The first mPIN of a registration, opened by BobTermsCondition with MOB_NUM, APP_PWD, RND_SALT
 * and PWD_SALT. The first commit shows no work for it: it opens with its title.
 */
public class BobChangeMpin extends PlainScreen {
}
