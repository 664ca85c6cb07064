/*
 * Reuses the fixed-deposit dialog and sets only its title and action, before onCreateDialog reads
 * them.
 */
package com.ixrelor.mconnectnz.request;

import com.ixrelor.mconnectnz.R;

/**
 * The recurring-deposit choice of the deposits menu: its Open calls the host back with OPENRD.
 */
public class RdProductDialog extends FdProductDialog {

    public RdProductDialog() {
        title = R.string.open_rd;
        action = "OPENRD";
    }
}
