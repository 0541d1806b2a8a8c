/*
 * Each tap on the payment view's records button asks the server for its charge records again
 * through loadRecords.
 */
package com.fenranix.lib.provision.views.account;

import android.view.View;

class RecordsRefreshClickListener implements View.OnClickListener {
    final PaymentView paymentView;

    RecordsRefreshClickListener(PaymentView paymentView) {
        super();

        this.paymentView = paymentView;
    }

    @Override
    public void onClick(View v) {
        paymentView.loadRecords();
    }
}
