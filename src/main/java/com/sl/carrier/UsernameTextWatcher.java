/*
 * Watches LoginActivity's username field. When the activity's agentCodeRequired flag is set, the
 * clear button shows only while the field holds non-space text.
 */
package com.sl.carrier;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class UsernameTextWatcher implements TextWatcher {
  final LoginActivity activity;

  UsernameTextWatcher(LoginActivity loginActivity) {
    super();
    activity = loginActivity;
  }

  @Override
  public void afterTextChanged(Editable editable) {
  }

  @Override
  public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
  }

  @Override
  public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    // 用户名非空时显示清除按钮
    if (activity.agentCodeRequired) {
      // Reads the field from the activity rather than from charSequence. Input made only of spaces
      // counts as empty, so the button stays hidden.
      activity.ivLoginClearLogin.setVisibility(
          activity.etLoginUsername.getText().toString().trim().replace(" ", "").length() > 0 ? View.VISIBLE : View.GONE);
    }
  }
}
