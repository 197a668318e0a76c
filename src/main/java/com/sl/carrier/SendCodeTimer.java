/*
 * Countdown for LoginActivity's send-code button: each tick shows the whole seconds left and keeps
 * the button disabled, and the finish re-enables it with a resend label.
 */
package com.sl.carrier;

import android.os.CountDownTimer;
import android.widget.TextView;

class SendCodeTimer extends CountDownTimer
{

    final LoginActivity activity;

    SendCodeTimer(LoginActivity loginActivity, long millisInFuture, long countDownInterval)
    {
        super(millisInFuture, countDownInterval);
        activity = loginActivity;
    }

    @Override
    public void onFinish()
    {
        TextView etAgentSendCode = activity.etAgentSendCode;
        if (etAgentSendCode != null)
        {
            etAgentSendCode.setText("再次发送");
            activity.etAgentSendCode.setEnabled(true);
        }
    }

    @Override
    public void onTick(long l)
    {
        TextView etAgentSendCode = activity.etAgentSendCode;
        if (etAgentSendCode != null)
        {
            // Integer division truncates, e.g. 59999 ms left shows as 59.
            etAgentSendCode.setText(l / 1000 + "秒");
            activity.etAgentSendCode.setEnabled(false);
        }
    }
}
