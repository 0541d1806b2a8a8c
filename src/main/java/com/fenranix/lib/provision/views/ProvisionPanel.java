package com.fenranix.lib.provision.views;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenranix.lib.BaseMethod;
import com.fenranix.lib.provision.ApiClient;
import com.fenranix.lib.provision.ProviderType;
import com.fenranix.lib.provision.ProvisionState;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 儲值的畫面: the product with its buy button (Google Play, or the Fetnet platform), then one
 * button per third-party payment of the payment list.
 */
public class ProvisionPanel extends SlidePanelView {
    Context hostContext;
    /**
     * userId buys productId for subId (the server id); zoneId is passed on as the to-account.
     */
    String userId;
    String zoneId;
    String subId;
    String productId;
    /**
     * The network sent with the payment list request.
     */
    String payType;
    /**
     * The ProductLists "data" array; null until it arrives. The first entry is the product shown.
     */
    JSONArray products;
    ProgressDialog progressDialog;
    boolean purchaseStarted;
    boolean paymentListFailed;
    /**
     * Whether Google Play billing may be used (the game's showGooglePlay setting).
     */
    boolean paymentEnabled;
    /**
     * The Base64 payload of the last Google Play purchase.
     */
    String paymentSign;

    /**
     * Rebuilt by refreshPanel. Payments go into their own layout, so a product reply that comes
     * after the payment list does not remove them.
     */
    private LinearLayout productLayout;
    private LinearLayout paymentLayout;
    /**
     * paymentView_loadEnd calls hideProgress by name. BaseMethod does not track such receivers,
     * so this one lives while the panel is in the window.
     */
    private BroadcastReceiver loadEndReceiver;
    private int fieldWidth = 274;

    public ProvisionPanel(Context context, String userId, String zoneId, String subId, String productId,
            boolean sdkEnabled) {
        super(context);
        // Set before anything the callbacks read.
        hostContext = context;
        this.userId = userId;
        this.zoneId = zoneId;
        this.subId = subId;
        this.productId = productId;
        payType = networkType();
        paymentEnabled = ProvisionState.isPaymentEnabled();
        purchaseStarted = false;
        paymentListFailed = false;

        addHeaderButtons(false, createIcon(BaseMethod.getDrawable("save_title"), 157, 27), true);
        buildViews();

        // Registered before any request, because refreshLoginState may fire paymentView_loading
        // at once. GameProxy.close removes these through BaseMethod.removeAllReceiveres.
        BaseMethod.listenNotification("api_paymentlist", new PaymentListCallback(this));
        BaseMethod.listenNotification("api_sdkpayment_verify", new PurchaseResultCallback(this));
        BaseMethod.listenNotification("inAppBilling_purchaseFailed", new PurchaseFailedCallback(this));
        BaseMethod.listenNotification("paymentView_loading", new ShowProgressCallback(this));

        ApiClient.requestProducts(userId, productId, new ProductListCallback(this));
        // A login status already known to be good skips the check.
        if (sdkEnabled) {
            refreshLoginState();
        } else {
            ApiClient.reportStart(new LoginStatusCallback(this));
        }
    }

    private String networkType() {
        try {
            return BaseMethod.checkIfWifi() ? "wifi" : "mobile";
        } catch (Exception e) {
            return "mobile";
        }
    }

    private void updatePadding() {
        // Centres the column in the panel.
        scrollView.setPadding((panelWidth - BaseMethod.getScaleSize(fieldWidth)) / 2, 0, 0, 0);
    }

    private void buildViews() {
        LinearLayout contentLayout = new LinearLayout(hostContext);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(BaseMethod.initLinearLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0, 0, 0, 0));
        updatePadding();

        productLayout = new LinearLayout(hostContext);
        productLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.addView(productLayout);

        paymentLayout = new LinearLayout(hostContext);
        paymentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.addView(paymentLayout);

        scrollView.addView(contentLayout);
    }

    /**
     * Runs once the login status is known. With the SDK enabled the payment list is requested
     * (PurchaseStartCallback, answered on api_paymentlist); without it only the product's own buy
     * button is offered.
     */
    final void refreshLoginState() {
        if (ProvisionState.isSdkEnabled()) {
            if (!purchaseStarted) {
                // PaymentListCallback ends the loading through finishLoading.
                BaseMethod.paymentLoading();
                new PurchaseStartCallback(this).run();
            }
        } else {
            // No other payment method can be listed.
            paymentListFailed = true;
            refreshPanel();
        }
    }

    /**
     * Shows the first product of products with its buy button. Nothing is shown while products
     * is null or empty, which BuyClickListener relies on.
     */
    final void refreshPanel() {
        productLayout.removeAllViews();
        JSONObject product = products == null ? null : products.optJSONObject(0);
        if (product == null) {
            return;
        }
        addLabel("商品：" + product.optString("desc"), productLayout);
        addLabel("價格：" + product.optString("imoney"), productLayout);

        if (ProvisionState.getProvider() == ProviderType.PROVIDER_FETNET) {
            addTextButton("購買", new BuyClickListener(this), productLayout);
        } else {
            // PurchaseClickListener tells the player when Google Play cannot be used.
            BaseMethod.initButton(BaseMethod.getDrawable("googleplay_btn"), fieldWidth, new PurchaseClickListener(this), productLayout);
        }
    }

    /**
     * Adds a button opening link in a WebPageView; known payments have their own art, others
     * show their name.
     */
    final void addPayment(String name, String link) {
        ThirdPartyPayListener listener = new ThirdPartyPayListener(this, link);
        String key = name.toLowerCase();
        int icon = 0;
        if (key.contains("mycard")) {
            icon = BaseMethod.getDrawable("mycard_btn");
        } else if (key.contains("gash")) {
            icon = BaseMethod.getDrawable("gash_btn");
        } else if (key.contains("allpay")) {
            icon = BaseMethod.getDrawable("allpay_btn");
        }
        if (icon != 0) {
            BaseMethod.initButton(icon, fieldWidth, listener, paymentLayout);
        } else {
            addTextButton(name, listener, paymentLayout);
        }
    }

    final void finishLoading() {
        new HideProgressTask(this).run();
    }

    /**
     * Called by name (BaseMethod.listenNotification) on paymentView_loadEnd.
     */
    public void hideProgress(Object info) {
        finishLoading();
    }

    private void addLabel(String text, LinearLayout root) {
        TextView label = new TextView(hostContext);
        label.setLayoutParams(BaseMethod.initLinearLayoutParams(fieldWidth, LinearLayout.LayoutParams.WRAP_CONTENT, 0, 5, 0, 5));
        label.setTextColor(Color.DKGRAY);
        label.setTextSize(14);
        label.setText(text);
        root.addView(label);
    }

    private void addTextButton(String text, View.OnClickListener listener, LinearLayout root) {
        TextView button = new TextView(hostContext);
        button.setLayoutParams(BaseMethod.initLinearLayoutParams(fieldWidth, 35, 0, 5, 0, 5));
        button.setBackgroundResource(BaseMethod.getDrawable("bulebg_btn"));
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.WHITE);
        button.setTextSize(14);
        button.setText(text);
        button.setClickable(true);
        button.setOnClickListener(listener);
        root.addView(button);
    }

    @Override
    protected void relayout() {
        super.relayout();
        updatePadding();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loadEndReceiver == null) {
            loadEndReceiver = BaseMethod.listenNotification(this, "hideProgress", "paymentView_loadEnd");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (loadEndReceiver != null) {
            BaseMethod.getLocalBroadcastManager().unregisterReceiver(loadEndReceiver);
            loadEndReceiver = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
