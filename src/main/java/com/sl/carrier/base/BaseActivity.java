/*
 * Gives every screen a fixed start-up order. Prefs and presenter come first, then the layout from
 * getLayoutId and ButterKnife binding. After that the empty hooks run: onPrepare, initData,
 * initView, initViews, initListeners. It also wraps activity starts and the app-wide loading
 * dialog.
 */
package com.sl.carrier.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.sl.carrier.util.AppUtils;
import com.sl.carrier.util.PrefsUtil;

public abstract class BaseActivity extends AppCompatActivity {
    public final String TAG = getClass().getSimpleName();
    public PrefsUtil prefs;
    protected BasePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PrefsUtil.getInstance(this);
        // The presenter is created before setContentView, so createPresenter must not touch views.
        // The hooks run after bind, so they may.
        presenter = createPresenter();
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        onPrepare();
        initData();
        initView();
        initViews();
        initListeners();
    }

    protected abstract int getLayoutId();

    protected abstract BasePresenter createPresenter();

    public void onPrepare() {
    }

    public void initData() {
    }

    public void initView() {
    }

    public void initViews() {
    }

    public void initListeners() {
    }

    public void openActivity(Class<? extends Activity> cls) {
        startActivity(new Intent(this, cls));
    }

    public void startActivityAndFinish(Class<? extends Activity> cls) {
        openActivity(cls);
        finish();
    }

    public void startActivityClearTask(Class<? extends Activity> cls) {
        Intent intent = new Intent(this, cls);
        // NEW_TASK with CLEAR_TASK removes every activity already in the task and makes the new
        // one its root.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public void showProgressDialog(Context context) {
        // Casts to Activity, so passing any other Context throws ClassCastException. The dialog is
        // the single static one kept by AppUtils.
        AppUtils.showLoading((Activity) context);
    }

    public void showLoading() {
        showProgressDialog(this);
    }

    public void hideLoading() {
        AppUtils.hideLoading();
    }
}
