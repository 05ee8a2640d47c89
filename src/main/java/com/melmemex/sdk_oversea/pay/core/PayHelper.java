package com.melmemex.sdk_oversea.pay.core;

import com.melmemex.sdk_oversea.pay.ui.GooglePurchaseActivity;

/**
 * The Google Play flavour of payment: constructing it makes PayManager buy through Google Play's
 * purchase screen.
 */
public class PayHelper {

    public PayHelper() {
        PayManager.getInstance().setPurchaseActivity(GooglePurchaseActivity.class);
    }
}
