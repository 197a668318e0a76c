/*
 * Fills MessageActivity's toolbar, message list and empty-message image fields with views looked
 * up by id, and nulls them again on unbind. The one-argument constructor searches the activity's
 * window, so it only works after the layout has been set. Each instance can be unbound only once.
 */
package com.sl.carrier;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MessageActivity_ViewBinding implements Unbinder {
  private MessageActivity activity;

  @UiThread
  public MessageActivity_ViewBinding(MessageActivity target) {
    // Uses the decor view as the search root, which holds the whole view tree set by
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageActivity_ViewBinding(MessageActivity target, View source) {
    this.activity = target;

    // Each lookup throws if the id is absent or the view has another type, and the quoted field
    // name appears in that error.
    target.toolbarBack = Utils.findRequiredViewAsType(source, R.id.toolbar_back, "field 'toolbarBack'", RelativeLayout.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_message, "field 'mRecyclerView'", RecyclerView.class);
    target.ivMessageNo = Utils.findRequiredViewAsType(source, R.id.iv_message_no, "field 'ivMessageNo'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageActivity target = this.activity;
    // activity is nulled on the first unbind, so a second call fails here instead of clearing
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.toolbarBack = null;
    target.toolbarTitle = null;
    target.mRecyclerView = null;
    target.ivMessageNo = null;
  }
}
