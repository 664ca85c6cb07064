package com.ixrelor.mconnectnz.request;

import com.ixrelor.mconnectnz.common.PlainScreen;

/**
 * Opening a fixed deposit, opened once the FD scheme types are in AppConfig slot 17.
 * The first commit shows no work for it: it opens with its title.
 */
public class BobOpenFD extends PlainScreen {
}
