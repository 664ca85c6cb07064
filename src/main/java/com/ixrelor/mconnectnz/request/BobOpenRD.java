/*
 * Sets serviceCode to RDOPEN in the constructor, before onCreate runs, so BobOpenFD hides the
 * renewal and confirms as RDOPEN.
 */
package com.ixrelor.mconnectnz.request;

/**
 * Opening a recurring deposit, opened once the RD scheme types are in AppConfig.schemeTypes:
 * BobOpenFD's form without the renewal, confirmed as RDOPEN; the amount is the monthly
 * instalment.
 */
public class BobOpenRD extends BobOpenFD {

    public BobOpenRD() {
        serviceCode = "RDOPEN";
    }
}
