package com.ixrelor.mconnectnz.request;

import com.ixrelor.mconnectnz.common.PlainScreen;

/**
 * Opening a recurring deposit, opened once the RD scheme types are in AppConfig slot 17.
 * The first commit shows no work for it: it opens with its title.
 */
public class BobOpenRD extends PlainScreen {
}
