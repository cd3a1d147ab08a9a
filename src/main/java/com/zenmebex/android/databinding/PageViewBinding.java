/*
 * Binds the page_view layout, whose root view is itself the WebView, so getRoot and pageBody
 * return the same object.
 */
package com.zenmebex.android.databinding;

import android.view.LayoutInflater;
import android.webkit.WebView;

import com.zenmebex.android.R;

/**
 * View binding for res/layout/page_view.xml, written as the view-binding generator would.
 */
public final class PageViewBinding {
    private final WebView rootView;

    public final WebView pageBody;

    private PageViewBinding(WebView rootView) {
        this.rootView = rootView;
        this.pageBody = rootView;
    }

    public WebView getRoot() {
        return rootView;
    }

    public static PageViewBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent and not attached, so the caller has to attach the root itself.
        return new PageViewBinding((WebView) inflater.inflate(R.layout.page_view, null, false));
    }
}
