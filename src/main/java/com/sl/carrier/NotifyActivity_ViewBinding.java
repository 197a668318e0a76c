/*
 * Fills NotifyActivity's title, list and button fields from the window's view tree by id, and
 * nulls them on unbind. It must run after setContentView.
 */
package com.sl.carrier;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sl.carrier.util.MaxHeightListView;

public class NotifyActivity_ViewBinding implements Unbinder {
  private NotifyActivity activity;

  @UiThread
  public NotifyActivity_ViewBinding(NotifyActivity target) {
    // Searches from the activity's decor view, so the layout has to be set already.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NotifyActivity_ViewBinding(NotifyActivity target, View source) {
    this.activity = target;

    target.tvNotifyTitle = Utils.findRequiredViewAsType(source, R.id.tv_notify_title, "field 'tvNotifyTitle'", TextView.class);
    // The id tv_notify_content must resolve to a MaxHeightListView here, or the type check throws.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.tv_notify_content, "field 'mListView'", MaxHeightListView.class);
    target.tvNotify = Utils.findRequiredViewAsType(source, R.id.tv_notify, "field 'tvNotify'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotifyActivity target = this.activity;
    // activity is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.tvNotifyTitle = null;
    target.mListView = null;
    target.tvNotify = null;
  }
}
