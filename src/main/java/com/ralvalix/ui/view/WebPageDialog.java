/*
 * Shows a full-window dialog with a title, a close button and a JavaScript-enabled WebView loading
 * url. A WebViewClient intercepts two yyrh links before navigation: the result link makes the
 * dialog cancellable and passes msg to the listener, and the close link dismisses it; other links
 * load normally. Every way of closing ends in dismiss, so the dismiss listener reports onClose for
 * each close.
 */
package com.ralvalix.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ralvalix.util.ResourceUtil;

/**
 * A titled web page. The page hands back a result by opening "yyrh://result?msg=..." and closes the
 * dialog by opening "yyrh://close". A forced page can't be cancelled by back until it gave a result.
 */
public class WebPageDialog extends Dialog {

    /**
     * No listener and not forced: cancellable, with nothing reported.
     */
    public WebPageDialog(Context context, int style, String title, String url) {
        this(context, style, title, url, null, false);
    }

    public WebPageDialog(Context context, int style, String title, String url, Listener listener) {
        this(context, style, title, url, listener, false);
    }

    public WebPageDialog(Context context, int style, String title, String url, final Listener listener, boolean force) {
        super(context, style);
        setContentView(ResourceUtil.getLayout(context, "yyrh_web_dialog"));
        // Makes the window fill the screen whatever size the layout asks for.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // force only affects back and outside touches; the close button still dismisses.
        setCancelable(!force);
        ((TextView) findViewById(ResourceUtil.getId(context, "web_title_tv"))).setText(title);
        findViewById(ResourceUtil.getId(context, "web_close_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        if (listener != null) {
            setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    listener.onClose();
                }
            });
        }

        WebView webView = (WebView) findViewById(ResourceUtil.getId(context, "web_view"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("yyrh://result")) {
                    // Unlocks back even when no listener is set; a page may report several
                    // results, each reaching onResult.
                    setCancelable(true);
                    if (listener != null) {
                        String msg = Uri.parse(url).getQueryParameter("msg");
                        listener.onResult(msg == null ? "" : msg);
                    }
                    return true;
                }
                if (url.startsWith("yyrh://close")) {
                    dismiss();
                    return true;
                }
                // false lets the WebView load every other link itself.
                return false;
            }
        });
        webView.loadUrl(url);
    }

    public interface Listener {
        void onResult(String msg);

        /** Called whenever the dialog closes. */
        void onClose();
    }
}
