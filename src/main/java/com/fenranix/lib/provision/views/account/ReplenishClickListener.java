package com.fenranix.lib.provision.views.account;

import android.view.View;

/**
 * Holds the record index captured when the row was built. It stays valid only while records keeps
 * the same order.
 */
class ReplenishClickListener implements View.OnClickListener {
    final PaymentView paymentView;
    final int recordIndex;
    ReplenishClickListener(PaymentView idx, int idx2) {
        super();
        this.paymentView = idx;
        this.recordIndex = idx2;
    }

    @Override
    public void onClick(View v) {
        paymentView.popToDepth(recordIndex);
    }
}
