/*
 * Fills a row holder's text view from the row layout by id and clears it on unbind. A second
 * unbind call throws IllegalStateException.
 */
package com.sl.carrier;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class UpdateAdapter$ViewHolder_ViewBinding implements Unbinder {
  private UpdateAdapter.ViewHolder target;

  @UiThread
  public UpdateAdapter$ViewHolder_ViewBinding(UpdateAdapter.ViewHolder target, View source) {
    this.target = target;

    // Throws if the row layout has no text view with this id.
    target.tvItemUpdate = Utils.findRequiredViewAsType(source, R.id.tv_item_update, "field 'tvItemUpdate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvItemUpdate = null;
  }
}
