/*
 * Assigns MessageNotifyActivity's title, content and button fields from views found by id, and
 * nulls them on unbind. It must run after setContentView, which is the order onCreate uses before
 * calling ButterKnife.bind.
 */
package com.sl.carrier;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MessageNotifyActivity_ViewBinding implements Unbinder {
  private MessageNotifyActivity activity;

  @UiThread
  public MessageNotifyActivity_ViewBinding(MessageNotifyActivity target) {
    // Searches from the decor view, the root of the activity window's whole view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageNotifyActivity_ViewBinding(MessageNotifyActivity target, View source) {
    this.activity = target;

    // A missing id or a view of another type throws, with the quoted field name in the message.
    target.tvNotifyTitle = Utils.findRequiredViewAsType(source, R.id.tv_notify_title, "field 'tvNotifyTitle'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_notify_content, "field 'tvContent'", TextView.class);
    target.tvNotify = Utils.findRequiredViewAsType(source, R.id.tv_notify, "field 'tvNotify'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageNotifyActivity target = this.activity;
    // activity is nulled on the first unbind, so a repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.tvNotifyTitle = null;
    target.tvContent = null;
    target.tvNotify = null;
  }
}
