/*
 * Shows a vehicle and certificate detail page in a web view for the vehicle number stored in
 * prefs. initViews sets up JavaScript, caching and the bridge, then calls checkPermissions, which
 * loads the page at once or first asks for the storage and phone-state permissions. The page
 * reports back through the bridge: code 1, like the back key at the first page, closes the screen
 * and opens MainActivity unless the screen was reached from a list. onDestroy detaches and
 * destroys the web view.
 */
package com.sl.carrier;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sl.carrier.base.BaseActivity;
import com.sl.carrier.base.BasePresenter;
import com.sl.carrier.util.AppUtils;
import com.sl.carrier.util.LogUtil;
import com.sl.carrier.util.ProgressWebView;

public class WebViewActivity extends BaseActivity
{

    @BindView(R.id.web_main)
    ProgressWebView webView;

    /**
     * These are requested together, but the grant check looks only at write storage and phone
     * state.
     */
    private static String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};

    /**
     * Read from the "formList" extra. When it is true, leaving the screen only finishes it,
     * without opening MainActivity.
     */
    private boolean fromList;

    @Override
    public void onPrepare()
    {
        super.onPrepare();
    }

    @Override
    public void initViews()
    {
        super.initViews();

        fromList = getIntent().getBooleanExtra("formList", false);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Every page is fetched from the network, never from cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        //支持项目中的两种协议：http、https
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
        {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Exposed to page scripts as the global "android"; only methods marked
        // @JavascriptInterface can be called.
        webView.addJavascriptInterface(new JsBridge(getApplication()), "android");
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setDisplayZoomControls(false);    //设置是否显示缩放按钮

        // Runs last, so the page loads only after the web view is configured.
        checkPermissions();

    }


    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_web;
    }

    @Override
    protected BasePresenter createPresenter()
    {
        return null;
    }

    public void checkPermissions()
    {
        if (!(ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED   //1.访问文件权限
                && ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED))     //2.获取设备信息
        {
            ActivityCompat.requestPermissions(this, permissions, 1);
        }
        else
        {
            loadVehicleUrl();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * Before destroy, the web view is removed from its parent, stopped, has scripting turned off
     * and its history cleared, so it no longer draws or runs page code.
     */
    @Override
    protected void onDestroy()
    {
        ViewParent parent = webView.getParent();
        if (parent != null)
        {
            ((ViewGroup) parent).removeView(webView);
        }
        webView.stopLoading();
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearHistory();
        webView.clearView();
        webView.removeAllViews();
        webView.destroy();

        super.onDestroy();
    }

    /**
     * Its returnAndroid is called by page script on a thread owned by the web view, not the main
     * thread.
     */
    private class JsBridge
    {
        Context context;

        public JsBridge(Context context)
        {
            this.context = context;
        }

        @JavascriptInterface
        public void returnAndroid(int code, String message)
        {
            LogUtil.logInfo(code + "-------------" + message);
            // Only code 1 is acted on; any other code is just logged.
            if (code == 1)
            {
                if (!fromList)
                {
                    openActivity(MainActivity.class);
                }
                finish();
            }
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {

        // Back first steps through the web history. Only at the first page does it leave the
        // screen, opening MainActivity unless the screen was reached from the list.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack())
        {
            webView.goBack(); // goBack()表示返回webView的上一页面
            return true;
        }
        else if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (!fromList)
            {
                openActivity(MainActivity.class);
            }
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        switch (requestCode)
        {
            case 1:
                // grantResults[0] is READ_EXTERNAL_STORAGE, the first requested entry. The page
                // loads whether or not it was granted, and a denial only adds a toast.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
                {
                    AppUtils.showToast("请打开权限");
                }

                loadVehicleUrl();
                break;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    private void loadVehicleUrl()
    {

        // A missing VehicleNumber preference is sent as an empty parameter.
        String url = "http://app.example/Vehicles/VehicleAndCertificateDetail?VehicleNumber=" + prefs.getString("VehicleNumber", "");

        webView.loadUrl(url);
        // From here on, navigation inside the page goes through WebViewUrlClient.
        webView.setWebViewClient(new WebViewUrlClient(this));
    }

}
