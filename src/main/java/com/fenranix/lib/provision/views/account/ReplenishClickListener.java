/*
 * Ties one row's replenish button to its record by index and resubmits that record through the
 * payment view on each tap.
 */
package com.fenranix.lib.provision.views.account;

import android.view.View;

class ReplenishClickListener implements View.OnClickListener {
    final PaymentView paymentView;
    final int recordIndex;
    ReplenishClickListener(PaymentView paymentView, int recordIndex) {
        super();
        this.paymentView = paymentView;
        this.recordIndex = recordIndex;
    }

    @Override
    public void onClick(View v) {
        paymentView.replenishRecord(recordIndex);
    }
}
