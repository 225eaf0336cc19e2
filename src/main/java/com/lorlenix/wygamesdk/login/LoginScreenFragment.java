/*
 * Base class for the login dialog's screens: a subclass names its layout and wires its views in
 * initViews, and the helpers look up views and strings by resource name through AppContext. root
 * is inflated before initViews runs, so find and the click helpers work from initViews onward.
 * Data for the screen, such as the account and the real-name action, comes from the fragment
 * arguments, keyed by string resource values.
 */
package com.lorlenix.wygamesdk.login;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.utils.AppContext;

/**
 * 登录框各界面的基类：按名字加载布局和控件
 */
public abstract class LoginScreenFragment extends Fragment {
    protected View root;

    protected abstract String layoutName();

    protected abstract void initViews();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false; the fragment system attaches the returned view itself.
        root = inflater.inflate(AppContext.getId(layoutName(), "layout"), container, false);
        initViews();
        return root;
    }

    protected View find(String id) {
        return root.findViewById(AppContext.getId(id, "id"));
    }

    protected void onClick(String id, View.OnClickListener listener) {
        find(id).setOnClickListener(listener);
    }

    /** 只在 show 为 true 时显示该控件 */
    protected void showIf(String id, boolean show) {
        find(id).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    protected String text(String id) {
        // Input is trimmed, so leading and trailing spaces are never sent.
        return ((TextView) find(id)).getText().toString().trim();
    }

    /**
     * Static so that presenters and observers outside a fragment can look up strings the same way.
     */
    public static String str(String name) {
        return AppContext.getString(AppContext.getId(name, "string"));
    }

    /**
     * Needs arguments that carry an AccountInfo; with no arguments, getArguments returns null and
     * this call throws.
     */
    protected AccountInfo accountInfo() {
        return getArguments().getParcelable(str("key_account_info"));
    }

    protected String realNameAction() {
        return getArguments().getString(str("wy_real_name_action"));
    }
}
