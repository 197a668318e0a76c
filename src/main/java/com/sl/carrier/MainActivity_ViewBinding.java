/*
 * ButterKnife binding for MainActivity: it fills the single webView field from the layout and
 * nulls it on unbind. The lookup requires a ProgressWebView with that id, and a second unbind
 * throws.
 */
package com.sl.carrier;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sl.carrier.util.ProgressWebView;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    @UiThread
    public MainActivity_ViewBinding(MainActivity mainActivity) {
        // Searches the window's decor view, so the content view must already be set.
        this(mainActivity, mainActivity.getWindow().getDecorView());
    }

    @UiThread
    public MainActivity_ViewBinding(MainActivity mainActivity, View view) {
        this.target = mainActivity;
        mainActivity.webView = Utils.findRequiredViewAsType(view, R.id.web_main, "field 'webView'", ProgressWebView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity mainActivity = this.target;
        if (mainActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target makes any repeated unbind hit the IllegalStateException above.
        this.target = null;
        mainActivity.webView = null;
    }
}
