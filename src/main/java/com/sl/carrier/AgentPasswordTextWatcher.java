/*
 * Reuses PasswordTextWatcher's toggle for the agent password field and its own clear button.
 */
package com.sl.carrier;

/**
 * 短信验证码非空时显示清除按钮
 */
class AgentPasswordTextWatcher extends PasswordTextWatcher {

  AgentPasswordTextWatcher(LoginActivity loginActivity) {
    super(loginActivity.etAgentPassword, loginActivity.ivLoginClearAgent);
  }
}
