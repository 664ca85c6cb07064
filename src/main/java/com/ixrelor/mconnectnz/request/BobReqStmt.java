package com.ixrelor.mconnectnz.request;

import com.ixrelor.mconnectnz.common.PlainScreen;

/**
 * The statement request, opened from the requests menu and the home screen.
 * The first commit shows no work for it: it opens with its title.
 */
public class BobReqStmt extends PlainScreen {
}
