package com.zenmebex.android.util;

import android.app.Activity;
import android.webkit.WebView;

/**
 * Prepares WebViews for the app's HTML content and shows HTML fragments in them.
 */
public final class WebViews {
    private WebViews() {
    }

    public static void setupWebView(Activity activity, WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
    }

    /**
     * Wraps the fragment in a page that fits the screen and loads it.
     */
    public static void displayFragment(Activity activity, WebView webView, String fragment) {
        String html = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"></head><body>"
                + fragment + "</body></html>";
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }
}
