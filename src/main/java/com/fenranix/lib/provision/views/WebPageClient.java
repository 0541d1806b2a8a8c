/*
 * WebView client that keeps every link the page navigates to inside the same WebView and leaves
 * certificate errors to the default handling.
 */
package com.fenranix.lib.provision.views;

import android.annotation.SuppressLint;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebPageClient extends WebViewClient {
	final WebPageView outer;
    WebPageClient(WebPageView owner) {
		outer = owner;
	}
	@SuppressLint("NewApi")
	@Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // the default handling cancels the load on certificate errors
        super.onReceivedSslError(view, handler, error);
    }
    
	@Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loading the URL here and returning true tells the WebView the host has handled it, so
		// the system does not pass the URL to another app.
		view.loadUrl(url);
        return true;
    }
}
