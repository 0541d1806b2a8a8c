/*
 * Builds the member login panel: an account field, a password field and a login button stacked in
 * one vertical column inside the panel's scroll view, centred by left padding. A tap on the button
 * reaches submitLogin, which checks both fields and, unless a login is already pending, shows a
 * progress dialog and sends the login with an AccountLoginResultCallBack. That callback clears
 * transitioning when the reply arrives, so taps made while a login is pending are ignored.
 */
package com.fenranix.lib.provision.views;

import android.content.Context;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fenranix.lib.BaseMethod;
import com.fenranix.lib.provision.ApiClient;

/**
 * 會員登入的畫面: account and password fields and a login button.
 */
public class AccountLoginView extends SlidePanelView {
    Context hostContext;
    private EditText accountInput;
    private EditText passwordInput;
    private LinearLayout formLayout;

    /**
     * Unscaled column width; the same value sizes both fields and the button, and updatePadding
     * scales it with getScaleSize.
     */
    private int fieldWidth = 274;

    public AccountLoginView(Context context) {
        super(context);
        // Set before buildForm, which uses it for every view.
        hostContext = context;
        addHeaderButtons(true, createIcon(BaseMethod.getDrawable("icanmember_login_title"), 164, 27), true);
        buildForm();
    }

    /**
     * Example: with panelWidth 600 and getScaleSize(274) giving 274, the left padding is (600 -
     * 274) / 2 = 163.
     */
    private void updatePadding() {
        // Centres the form column in the panel.
        scrollView.setPadding((panelWidth - BaseMethod.getScaleSize(fieldWidth)) / 2, 0, 0, 0);
    }

    private void buildForm() {
        formLayout = new LinearLayout(hostContext);
        formLayout.setOrientation(LinearLayout.VERTICAL);
        formLayout.setLayoutParams(BaseMethod.initLinearLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0, 0, 0, 0));
        updatePadding();

        // 帳號
        accountInput = new EditText(hostContext);
        accountInput.setHint("請輸入帳號");
        accountInput.setHintTextColor(Color.WHITE);
        accountInput.setTextColor(Color.WHITE);
        BaseMethod.inputField(BaseMethod.getDrawable("id_textin"), fieldWidth, accountInput, false, formLayout, 220);

        // 密碼
        passwordInput = new EditText(hostContext);
        passwordInput.setHint("請輸入密碼");
        passwordInput.setHintTextColor(Color.WHITE);
        passwordInput.setTextColor(Color.WHITE);
        BaseMethod.inputField(BaseMethod.getDrawable("pass_textin"), fieldWidth, passwordInput, true, formLayout, 220);

        // 登入按鈕
        BaseMethod.initButton(BaseMethod.getDrawable("login_btn"), fieldWidth, new AccountLoginSubmitListener(this), formLayout);
        scrollView.addView(formLayout);
    }

    /**
     * Refuses an empty field; otherwise sends the login. AccountLoginResultCallBack clears
     * transitioning and hides the progress dialog when the reply arrives.
     */
    final void submitLogin() {
        String account = accountInput.getText().toString();
        String password = passwordInput.getText().toString();
        // The account is checked first, so when both fields are empty only the account alert
        // shows.
        if (account.length() <= 0) {
            BaseMethod.getAlertDialog("錯誤", "請輸入帳號").show();
        } else if (password.length() <= 0) {
            BaseMethod.getAlertDialog("錯誤", "請輸入密碼").show();
        } else if (!transitioning) {
            transitioning = true;
            BaseMethod.showProgressDialog("登入中");
            ApiClient.loginAccount(account, password, new AccountLoginResultCallBack(this, account, password));
        }
    }

    @Override
    protected void relayout() {
        super.relayout();
        // The padding depends on panelWidth, so it is recomputed after the base relayout.
        updatePadding();
    }
}
