/*
 * Shows a titled notice in a centered, dialog-style window whose body is a list. The description
 * is split on "|", and each piece becomes one row of an UpdateAdapter inside a MaxHeightListView.
 * Callers open it through start, which packs the title, description and flag as extras. onCreate
 * binds the views and then calls initData to read those extras into them. The button only finishes
 * the activity.
 */
package com.sl.carrier;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sl.carrier.util.MaxHeightListView;

import java.util.Arrays;
import java.util.List;

public class NotifyActivity extends Activity {

    private int screenWidth;
    private int screenHeight;
    @BindView(R.id.tv_notify_title)
    TextView tvNotifyTitle;
    @BindView(R.id.tv_notify_content)
    MaxHeightListView mListView;
    @BindView(R.id.tv_notify)
    TextView tvNotify;
    private String title;
    private String description;
    private UpdateAdapter adapter;
    private String flag;

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity, such as an application
     * or service context.
     */
    public static void start(Context context, String title, String description, String flag) {
        Intent intent = new Intent(context, NotifyActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("description", description);//以"|"分隔的多条内容
        intent.putExtra("flag", flag);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void initData() {
        title = getIntent().getStringExtra("title");
        description = getIntent().getStringExtra("description");
        flag = getIntent().getStringExtra("flag");
        tvNotifyTitle.setText(title);
        // split takes a regex, so the pipe is escaped. For example, "a|b|c" gives three rows, and
        // "a|b|" gives two because String.split drops trailing empty pieces. description must not
        // be null here.
        List<String> strings = Arrays.asList(description.split("\\|"));
        adapter = new UpdateAdapter(strings, this);
        mListView.setAdapter(adapter);
        tvNotify.setOnClickListener((View v) -> finish());
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        View decorView = getWindow().getDecorView();
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) decorView.getLayoutParams();
        lp.gravity = Gravity.CENTER; // 中间居中
        // Five sixths of the screen width, read in onCreate, for example 900 px on a 1080 px
        // screen.
        lp.width = screenWidth * 5 / 6;
        getWindowManager().updateViewLayout(decorView, lp);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        setContentView(R.layout.activity_notify);
        // Binding must come before initData, which writes to the bound views.
        ButterKnife.bind(this);
        initData();
    }
}
