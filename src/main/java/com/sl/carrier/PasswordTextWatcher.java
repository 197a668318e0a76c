/*
 * Shows a clear button only while a given EditText holds non-blank text. The one-argument
 * constructor binds LoginActivity's password field and its clear icon.
 */
package com.sl.carrier;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

class PasswordTextWatcher implements TextWatcher {
  final EditText editText;
  final View clearButton;

  PasswordTextWatcher(LoginActivity loginActivity) {
    this(loginActivity.etLoginPassword, loginActivity.ivLoginClearPwd);
  }

  PasswordTextWatcher(EditText editText, View clearButton) {
    super();
    this.editText = editText;
    this.clearButton = clearButton;
  }

  @Override
  public void afterTextChanged(Editable editable) {
  }

  @Override
  public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
  }

  /**
   * Reads editText, not the callback's text, so the watcher must be added to that same field.
   * trim() hides the button for whitespace-only input such as "  ".
   */
  @Override
  public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    // 输入框非空时显示清除按钮
    clearButton.setVisibility(editText.getText().toString().trim().length() > 0 ? View.VISIBLE : View.GONE);
  }
}
