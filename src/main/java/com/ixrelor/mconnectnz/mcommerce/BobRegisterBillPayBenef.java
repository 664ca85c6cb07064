package com.ixrelor.mconnectnz.mcommerce;

import com.ixrelor.mconnectnz.common.PlainScreen;

/**
 * Registration of a bill-pay biller, opened by MobDthBeneficiaryList once the billers are cached
 * in AppConfig.billerServices. Shows its title.
 */
public class BobRegisterBillPayBenef extends PlainScreen {
}
