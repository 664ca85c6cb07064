/*
 * Robolectric shadow that answers RootBeer.isRooted from a static flag instead of checking the
 * device.
 */
package com.ixrelor.mconnectnz;

import com.scottyab.rootbeer.RootBeer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The test device's root check: the JVM host has su on its path, which RootBeer would take for a
 * rooted phone.
 */
@Implements(RootBeer.class)
public class ShadowRootBeer {

    /**
     * Static and shared by every RootBeer instance; it stays false unless a test sets it.
     */
    static boolean rooted = false;

    @Implementation
    protected boolean isRooted() {
        return rooted;
    }
}
