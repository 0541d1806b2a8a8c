/*
 * Slide-in panel that shows one URL in a WebView filling the panel body. Both constructors add the
 * header, build the web view and play the slide-in animation; the second also lets the caller
 * choose whether the header back button shows. WebPageClient keeps navigation inside the WebView.
 * A boxed thirdParty flag, set through setIs3rd, decides whether closing the panel fires
 * afterCancelPurchase.
 */
package com.fenranix.lib.provision.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenranix.lib.BaseMethod;

import java.util.ArrayList;
import java.util.List;

public class WebPageView extends SlidePanelView {
	private List<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();
	private Context context;
	private String url;
	/**
	 * Boxed and false by default. closeGame unboxes it, so it must not be set to null.
	 */
	private Boolean thirdParty = false;
	public WebPageView(Context context, String url) {
		super(context);
		this.context = context;
		this.url = url;
		// This constructor always shows the back button.
		addHeaderButtons(true, createIcon(0, 164, 27), true);
		buildWebView();
		BaseMethod.applyAnimation(this, AnimationUtils.loadAnimation(context, BaseMethod.getAnim("in_from_right")), null);
	}
	public WebPageView(Context context, String url, boolean buttonState) {
		super(context);
		this.context = context;
		this.url = url;
		addHeaderButtons(buttonState, createIcon(0, 164, 27), true);
		buildWebView();
		BaseMethod.applyAnimation(this, AnimationUtils.loadAnimation(context, BaseMethod.getAnim("in_from_right")), null);
	}
	/**
	 * Field initializers run after super(context) returns and before the constructor body, so this
	 * client already exists when buildWebView installs it.
	 */
	WebViewClient webViewClient = new WebPageClient(this);
	private void buildWebView() {
		LinearLayout webLayout = new LinearLayout(context);
		webLayout.setOrientation(LinearLayout.VERTICAL);
		webLayout.setLayoutParams(BaseMethod.initLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0, 0, 0));
		WebView webView = new WebView(context);
		// Scripts are enabled and may open windows. WebChromeClient handles script dialogs and
		// other browser-chrome events.
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setWebChromeClient(new WebChromeClient());
        // Built-in zoom controls, together with zoom support, allow the page to be zoomed.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		webView.loadUrl(url);
		webView.setWebViewClient(webViewClient);
		// Clearing bodyLayout leaves the WebView as its only child.
		bodyLayout.removeAllViews();
		bodyLayout.addView(webView);
	}
	@Override
	public void closeGame() {
		super.closeGame();
		// Fires afterCancelPurchase with a null payload only when setIs3rd has set the flag true.
		if (thirdParty) {
			BaseMethod.fireNotification("afterCancelPurchase", null);
		}
	}
	public Boolean getIs3rd() {
		return thirdParty;
	}
	@Override
	public void dismiss() {
		super.dismiss();
		for (int i = 0; i < receivers.size(); i++) {
			BaseMethod.getLocalBroadcastManager().unregisterReceiver(receivers.get(i));
		}
	}

	public void setIs3rd(Boolean isThirdParty) {
		thirdParty = isThirdParty;
	}
}
