/*
 * Opens a URL in WebPageDialog, always with the fixed title "支付"; the style passes straight
 * through.
 */
package com.ralvalix.web;

import android.app.Activity;

import com.ralvalix.ui.view.WebPageDialog;

/**
 * The pay page the order returned, with a close button.
 */
public class WebViewDialog extends WebPageDialog {

    public WebViewDialog(Activity activity, int style, String url) {
        super(activity, style, "支付", url);
    }
}
