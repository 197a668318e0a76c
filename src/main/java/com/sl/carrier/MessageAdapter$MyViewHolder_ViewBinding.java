/*
 * Fills a MessageAdapter.MyViewHolder's four row views from an inflated item_message row and nulls
 * them on unbind. The holder's constructor reaches it through ButterKnife.bind, so the fields are
 * ready before onBindViewHolder uses them.
 */
package com.sl.carrier;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MessageAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private MessageAdapter.MyViewHolder holder;

  @UiThread
  public MessageAdapter$MyViewHolder_ViewBinding(MessageAdapter.MyViewHolder target, View source) {
    this.holder = target;

    // The tip image is looked up under tv_item_message_tip, so that id must name an ImageView in
    // the row layout or this lookup throws.
    target.ivItemMessageTip = Utils.findRequiredViewAsType(source, R.id.tv_item_message_tip, "field 'ivItemMessageTip'", ImageView.class);
    target.tvItemMessageTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_message_title, "field 'tvItemMessageTitle'", TextView.class);
    target.tvItemMessageTime = Utils.findRequiredViewAsType(source, R.id.tv_item_message_time, "field 'tvItemMessageTime'", TextView.class);
    target.tvItemMessageContent = Utils.findRequiredViewAsType(source, R.id.tv_item_message_content, "field 'tvItemMessageContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageAdapter.MyViewHolder target = this.holder;
    // holder is cleared on the first unbind, so a repeat call throws here rather than silently
    // nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    target.ivItemMessageTip = null;
    target.tvItemMessageTitle = null;
    target.tvItemMessageTime = null;
    target.tvItemMessageContent = null;
  }
}
