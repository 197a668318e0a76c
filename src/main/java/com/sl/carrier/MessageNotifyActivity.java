/*
 * Shows one MessageBean in a centered, dialog-style window whose button stays locked for five
 * seconds. showMessage marks the message read in PrefsUtil storage, the same way
 * MessageItemClickListener does. It then starts a NotifyCountDownTimer that shows the seconds left
 * on tvNotify. When the timer ends, it sets canDismiss and re-enables the button. Back is ignored
 * until canDismiss is true, and touches outside the window never close it.
 */
package com.sl.carrier;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sl.carrier.base.MessageBean;
import com.sl.carrier.util.PrefsUtil;

import java.util.List;

public class MessageNotifyActivity extends Activity {

    /**
     * Set in onCreate before the window is attached; onAttachedToWindow uses it to size the
     * window.
     */
    private int screenWidth;
    private int screenHeight;
    @BindView(R.id.tv_notify_title)
    TextView tvNotifyTitle;
    @BindView(R.id.tv_notify_content)
    TextView tvContent;
    @BindView(R.id.tv_notify)
    TextView tvNotify;
    private CountDownTimer countDownTimer;
    /**
     * Set to true only by NotifyCountDownTimer.onFinish; onBackPressed checks it.
     */
    boolean canDismiss = false;

    public void showMessage() {
        // The caller must put the message in the Serializable extra "bean". A bean that arrives
        // already read skips the bookkeeping below.
        MessageBean messageBean = (MessageBean) getIntent().getSerializableExtra("bean");
        int unReadCount = PrefsUtil.getInstance(this).getInt("un_read_count", 0);
        if (messageBean.getReadStatus() == 0) {
            if (unReadCount > 0) {
                unReadCount -= 1;
                PrefsUtil.getInstance(this).putInt("un_read_count", unReadCount);
            }
            List<MessageBean> messages = PrefsUtil.getInstance(this).getList("message", MessageBean.class);
            for (MessageBean messageOther : messages) {
                if (messageOther.getId() == messageBean.getId()) {
                    messageOther.setReadStatus(1);
                    break;
                }
            }
            PrefsUtil.getInstance(this).putList("message", messages);
        }

        tvNotifyTitle.setText(messageBean.getTitle());
        tvContent.setText(messageBean.getContent());
        tvNotify.setBackgroundResource(R.drawable.shape_corner_gray_circle);
        tvNotify.setTextColor(getResources().getColor(R.color.black_9));
        // A five-second span with one-second ticks: each tick shows the whole seconds left, and
        // onFinish unlocks the button.
        countDownTimer = new NotifyCountDownTimer(this, 5 * 1000, 1 * 1000);//构造CountDownTimer对象
        countDownTimer.start();//开始计时
        // The listener is set at once, but the timer keeps tvNotify disabled until it finishes.
        tvNotify.setOnClickListener((View v) ->finish());
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        View decorView = getWindow().getDecorView();
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) decorView.getLayoutParams();
        lp.gravity = Gravity.CENTER; // 中间居中
        // The window takes five sixths of the screen width; for example, a 1080 px wide screen
        // gives a 900 px window.
        lp.width = screenWidth * 5 / 6;
        getWindowManager().updateViewLayout(decorView, lp);
    }

    @Override
    public void onBackPressed() {
        // While the countdown runs, back presses are swallowed.
        if (canDismiss) {
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        setContentView(R.layout.activity_message_notify);
        // With outside touches disabled, the button and the back key after the countdown are the
        // only ways to close the window.
        setFinishOnTouchOutside(false);
        ButterKnife.bind(this);
        showMessage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Running onFinish before cancel leaves canDismiss and the button in their finished state
        // when the activity is destroyed mid-countdown.
        countDownTimer.onFinish();
        countDownTimer.cancel();//取消
    }
}
