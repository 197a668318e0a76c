/*
 * Drives MessageNotifyActivity's button during its countdown. Each tick shows the whole seconds
 * left and keeps the button disabled; the finish re-enables it and allows dismissal.
 */
package com.sl.carrier;

import android.os.CountDownTimer;
import android.widget.TextView;

class NotifyCountDownTimer extends CountDownTimer{

    final MessageNotifyActivity activity;

    NotifyCountDownTimer(MessageNotifyActivity activity, long millisInFuture, long countDownInterval){
        super(millisInFuture,countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {   //计时结束时调用
        // canDismiss is set even when the view is gone, so back presses work after the countdown
        // regardless.
        activity.canDismiss = true;
        TextView tvNotify = activity.tvNotify;
        // The null check skips view updates once the field has been cleared.
        if (tvNotify != null) {
            tvNotify.setBackgroundResource(R.drawable.shape_corner_blue_circle_5565);
            activity.tvNotify.setTextColor(activity.getResources().getColor(R.color.white));
            activity.tvNotify.setText("我知道了");
            activity.tvNotify.setEnabled(true);
        }

    }
    @Override
    public void onTick(long millisUntilFinished) {   //计时进行时调用
        //显示秒数
        TextView tvNotify = activity.tvNotify;
        if (tvNotify != null) {
            // Integer division floors, so 3999 ms left shows "3s".
            tvNotify.setText("" + millisUntilFinished / 1000 + "s");
            activity.tvNotify.setEnabled(false);
        }
    }

}
