package com.fenranix.lib.provision.views.account;

import android.app.Dialog;
import android.view.View;

import com.fenranix.lib.BaseMethod;

/**
 * Opens PaymentView only when the index view has no error. Otherwise it shows that message
 * and leaves transitioning unset, so the tap can be repeated.
 */
class PaymentOrAlertClickListener implements View.OnClickListener {
    final AccountIndexView accountView;

    PaymentOrAlertClickListener(AccountIndexView accountView) {
        super();

        this.accountView = accountView;
    }

    @Override
    public void onClick(View v) {
        if(!accountView.transitioning){
            if(accountView.error == null) {
                accountView.transitioning = true;
                PaymentView paymentView = new PaymentView(accountView.context);
                BaseMethod.openView(accountView, paymentView);
            }else{
                Dialog dialog = BaseMethod.getAlertDialog("訊息", accountView.error);
                dialog.show();
            }
        }
    }
}
