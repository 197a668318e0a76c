/*
 * ButterKnife binding that fills LoginActivity's view fields from its layout and clears them
 * again. The one-argument constructor searches the window's decor view, and the two-argument
 * constructor does the lookups. Each lookup requires the view to exist and to have the stated
 * type. unbind nulls every field and may run only once per binding.
 */
package com.sl.carrier;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zhy.autolayout.AutoLinearLayout;

public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity until unbind; null means the bindings are already cleared.
     */
    private LoginActivity target;

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity loginActivity) {
        // Searches the whole window, so setContentView must already have run or the required
        // lookups fail.
        this(loginActivity, loginActivity.getWindow().getDecorView());
    }

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity loginActivity, View view) {
        this.target = loginActivity;
        // The quoted field description is used only in the error ButterKnife raises when the id is
        // missing from the layout or the view has another type.
        loginActivity.etLoginUsername = Utils.findRequiredViewAsType(view, R.id.et_login_username, "field 'etLoginUsername'", EditText.class);
        loginActivity.ivLoginClearLogin = Utils.findRequiredViewAsType(view, R.id.iv_login_clear_login, "field 'ivLoginClearLogin'", ImageView.class);
        loginActivity.etLoginPassword = Utils.findRequiredViewAsType(view, R.id.et_login_password, "field 'etLoginPassword'", EditText.class);
        loginActivity.ivLoginClearPwd = Utils.findRequiredViewAsType(view, R.id.iv_login_clear_pwd, "field 'ivLoginClearPwd'", ImageView.class);
        loginActivity.ivLogin = Utils.findRequiredViewAsType(view, R.id.iv_login, "field 'ivLogin'", ImageView.class);
        loginActivity.tvAgentCode = Utils.findRequiredViewAsType(view, R.id.tv_agent_code, "field 'tvAgentCode'", TextView.class);
        // Bound as the AutoLinearLayout subclass, so the layout must declare that class for this
        // id, not a plain LinearLayout.
        loginActivity.llAgentCode = Utils.findRequiredViewAsType(view, R.id.ll_agent_code, "field 'llAgentCode'", AutoLinearLayout.class);
        loginActivity.etAgentPassword = Utils.findRequiredViewAsType(view, R.id.et_agent_password, "field 'etAgentPassword'", EditText.class);
        loginActivity.ivLoginClearAgent = Utils.findRequiredViewAsType(view, R.id.iv_login_clear_agent, "field 'ivLoginClearAgent'", ImageView.class);
        // etAgentSendCode is looked up as a TextView, so any TextView subclass in the layout
        // satisfies it.
        loginActivity.etAgentSendCode = Utils.findRequiredViewAsType(view, R.id.et_agent_send_code, "field 'etAgentSendCode'", TextView.class);
        loginActivity.tvLogin = Utils.findRequiredViewAsType(view, R.id.tv_login, "field 'tvLogin'", TextView.class);
        loginActivity.tvLoginTag = Utils.findRequiredViewAsType(view, R.id.tv_login_tag, "field 'tvLoginTag'", TextView.class);
        loginActivity.tvLoginVersion = Utils.findRequiredViewAsType(view, R.id.tv_login_version, "field 'tvLoginVersion'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reads target into a local before clearing it, so the fields below are still nulled on
        // the right activity.
        LoginActivity loginActivity = this.target;
        if (loginActivity == null) {
            // A second unbind fails loudly instead of silently doing nothing.
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes any later unbind call hit the exception above.
        this.target = null;
        // Nulls every bound view so the activity no longer holds references to a detached layout.
        loginActivity.etLoginUsername = null;
        loginActivity.ivLoginClearLogin = null;
        loginActivity.etLoginPassword = null;
        loginActivity.ivLoginClearPwd = null;
        loginActivity.ivLogin = null;
        loginActivity.tvAgentCode = null;
        loginActivity.llAgentCode = null;
        loginActivity.etAgentPassword = null;
        loginActivity.ivLoginClearAgent = null;
        loginActivity.etAgentSendCode = null;
        loginActivity.tvLogin = null;
        loginActivity.tvLoginTag = null;
        loginActivity.tvLoginVersion = null;
    }
}
