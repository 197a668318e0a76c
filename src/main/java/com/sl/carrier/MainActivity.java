/*
 * Hosts a WebView showing the server's menu page and exposes a JavaScript bridge whose numeric
 * codes trigger native actions: relaunch, logout, location marker, camera, message list and
 * vehicle update. initView checks GPS and the location app-op, takes a location fix, starts the
 * update check, configures the WebView and registers the bridge as "android". It then requests
 * permissions or posts the encrypted menu request directly. latitude, longitude and address are
 * refreshed by several paths and read by AddMarkerTask. photoFile is set by openCamera and
 * consumed in onActivityResult, and WebView lifecycle calls follow the activity's own.
 */
package com.sl.carrier;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.sl.carrier.api.persistentcookiejar.bean.RequestPublic;
import com.sl.carrier.api.persistentcookiejar.bean.UserModelBean;
import com.sl.carrier.base.BaseActivity;
import com.sl.carrier.base.BasePresenter;
import com.sl.carrier.base.MyApplication;
import com.sl.carrier.bean.LoginResult;
import com.sl.carrier.qiniu.RandomNumberActivity;
import com.sl.carrier.qiniu.LogUploader;
import com.sl.carrier.util.ProgressWebView;
import com.sl.carrier.util.UpdateInfo;
import com.sl.carrier.util.EncryptUtil;
import com.sl.carrier.util.LocationHelper;
import com.sl.carrier.util.LogUtil;
import com.sl.carrier.util.UpdateNotifier;
import com.sl.carrier.util.ImageFileUtil;
import com.sl.carrier.util.AppUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;

public class MainActivity extends BaseActivity {
    /**
     * Requested together under request code 1, although checkPermissionsThenLoad tests only the
     * last two before asking.
     */
    private static String[] permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"};
    /**
     * The form body of the most recent menu-list POST, rebuilt on every loadMenuList call.
     */
    private String encryptedBody;
    /**
     * Last known position: written by initView, openCamera and the bridge's location branch, and
     * left unchanged whenever no fix is available.
     */
    String address;
    double latitude;
    double longitude;
    private File photoFile;
    UpdateInfo updateInfo = new UpdateInfo();
    @BindView(R.id.web_main)
    ProgressWebView webView;

    @SuppressLint("HandlerLeak")
    Handler handler = new UpdateHandler(this);
    static final int MSG_NEW_VERSION = 1;
    static final int MSG_CHECK_ERROR = 3;
    static final int MSG_CHECK_FAILED = 2;

    /**
     * Registered under the JavaScript name "android". Page scripts call returnAndroid, which
     * routes on its integer code.
     */
    class JsBridge {
        // Outer activity, read by AddMarkerTask
        final MainActivity mainActivity = MainActivity.this;
        Context context;

        public JsBridge(Context context) {
            this.context = context;
        }

        /**
         * JavaScript interface methods run off the main thread, which is why the location branch
         * posts its web view work instead of calling loadUrl directly. Codes 1, 3, 5, 6, 7 and 8
         * have actions, and any other code is ignored.
         */
        @JavascriptInterface
        public void returnAndroid(int type, String data) {
            LogUtil.logInfo(type + "-------------" + data);
            if (type == 1) {
                // Code 1 restarts MainActivity and finishes the current one.
                MainActivity.this.startActivityAndFinish(MainActivity.class);
            } else if (type == 3) {
                // Code 3 logs out. It saves the phone number, vehicle number and two flags, wipes
                // all preferences, and writes those four back so they survive logout.
                String mobile = MainActivity.this.prefs.getString("OwnerTel", "").replace(" ", "");
                String vehicleNumber = MainActivity.this.prefs.getString("VehicleNumber", "").replace(" ", "");
                boolean isTransport = MainActivity.this.prefs.getBoolean("isOtherTransport", false);
                boolean isVehicle = MainActivity.this.prefs.getBoolean("isInputVehicle", false);
                MainActivity.this.prefs.clearAll();
                MainActivity.this.prefs.putString("OwnerTel", mobile);
                MainActivity.this.prefs.putString("VehicleNumber", vehicleNumber);
                MainActivity.this.prefs.putBoolean("isOtherTransport", isTransport);
                MainActivity.this.prefs.putBoolean("isInputVehicle", isVehicle);
                // Stops location updates before closing every activity and starting the login
                // screen in a cleared task.
                LocationHelper.getInstance(MainActivity.this).stop();
                MyApplication.finishAllActivities();
                MainActivity.this.startActivityClearTask(LoginActivity.class);
            } else if (type != 5) {
                if (type == 6) {
                    MainActivity.this.openCamera();
                } else if (type != 7) {
                    if (type == 8) {
                        try {
                            // Code 8: all three keys are read before any write, so a missing key
                            // throws JSONException and leaves the preferences untouched.
                            JSONObject jsonObject = new JSONObject(data);
                            String vehicleNumber = jsonObject.getString("VehicleNumber");
                            boolean isOtherTransport = jsonObject.getBoolean("IsOtherTransport");
                            boolean isInputVehicle = jsonObject.getBoolean("IsInputVehicle");
                            MainActivity.this.prefs.putString("VehicleNumber", vehicleNumber);
                            MainActivity.this.prefs.putBoolean("isOtherTransport", isOtherTransport);
                            MainActivity.this.prefs.putBoolean("isInputVehicle", isInputVehicle);
                            // The stored login model in "json" is rewritten with the same three
                            // values, keeping it consistent with the separate preference keys.
                            LoginResult.MyJsonModelBean.MyModelBean myJsonModelBean = new Gson().fromJson(MainActivity.this.prefs.getString("json", ""), LoginResult.MyJsonModelBean.MyModelBean.class);
                            myJsonModelBean.setVehicleNumber(vehicleNumber);
                            myJsonModelBean.setOtherTransport(isOtherTransport);
                            myJsonModelBean.setInputVehicle(isInputVehicle);
                            MainActivity.this.prefs.putString("json", new Gson().toJson(myJsonModelBean));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Code 7 opens the message list.
                    MainActivity.this.startActivity(new Intent(MainActivity.this, MessageActivity.class));
                }
            } else if (!LocationHelper.getInstance(MainActivity.this).isGpsEnabled()) {
                new android.support.v7.app.AlertDialog.Builder(MainActivity.this).setTitle(AppUtils.getString(R.string.tips)).setMessage(AppUtils.getString(R.string.openGpsShow)).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.openGps, new InnerGpsDialogClickListener(this)).show();
            } else if (AppOpsManager.MODE_IGNORED == LocationHelper.getInstance(MainActivity.this).checkAppOp(2, "android:fine_location") || AppOpsManager.MODE_IGNORED == LocationHelper.getInstance(MainActivity.this).checkAppOp(1, "android:fine_location")) {
                AppUtils.showToast(AppUtils.getString(R.string.openAppGpsShow));
            } else {
                Location location = LocationHelper.getInstance(MainActivity.this).getLocation();
                if (location != null) {
                    MainActivity.this.latitude = location.getLatitude();
                    MainActivity.this.longitude = location.getLongitude();
                    MainActivity.this.address = LocationHelper.getInstance(MainActivity.this).getAddress(MainActivity.this, location);
                }
                LogUtil.logInfo(MainActivity.this.latitude + "-------------" + MainActivity.this.longitude);
                // The marker is added even when getLocation returned null, in which case it uses
                // the previous coordinates or 0.0.
                MainActivity.this.webView.post(new AddMarkerTask(this));
            }
        }
    }

    /**
     * Shows a progress dialog, records a log entry, then uploads the local image under a generated
     * key. UploadResultListener receives the outcome.
     */
    void uploadImage(String imagePath) {
        showProgressDialog(this);
        String seconds = RandomNumberActivity.getSeconds();
        String minute = RandomNumberActivity.getMinute();
        // Key layout: seconds + "/201/1/" + phone number with spaces removed + "/" + minute +
        // random UUID + ".jpg". The UUID keeps two uploads within the same minute apart.
        String image = seconds + "/201/1/" + prefs.getString("OwnerTel", "").replace(" ", "") + "/" + minute + UUID.randomUUID().toString() + ".jpg";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        LogUploader uploader = LogUploader.getInstance();
        uploader.saveLog(this, "MainActivity" + prefs.getString("OwnerTel", "").replace(" ", "") + sdf.format(System.currentTimeMillis()), imagePath, prefs.getString("OwnerTel", "").replace(" ", ""));
        // The local path is trimmed, because stray whitespace would point the upload at a
        // different file path.
        LogUploader.getInstance().upload(imagePath.trim(), image, new UploadResultListener(this));
    }

    private void showNotificationDialog() {
        // Prompts only when notifications are disabled. The positive button opens the notification
        // settings, and the negative one just closes the dialog.
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            new AlertDialog.Builder(this).setTitle("提示").setMessage("您还没有开启通知权限，点击去开启").setNegativeButton("关闭", (dialog, which) -> {
            }).setPositiveButton("去设置", (dialog, which) -> openNotificationSettings()).create().show();
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void initView() {
        super.initView();
        // Without GPS the method returns before configuring the web view or loading the menu, so
        // the page stays blank for this activity instance.
        if (!LocationHelper.getInstance(this).isGpsEnabled()) {
            new android.support.v7.app.AlertDialog.Builder(this).setTitle(AppUtils.getString(R.string.tips)).setMessage(AppUtils.getString(R.string.openGpsShow)).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.openGps, new GpsDialogClickListener(this)).show();
            return;
        }
        int op = LocationHelper.getInstance(this).checkAppOp(2, "android:fine_location");
        int op2 = LocationHelper.getInstance(this).checkAppOp(1, "android:fine_location");
        // Either app-op check returning MODE_IGNORED also aborts setup, after showing a toast.
        if (AppOpsManager.MODE_IGNORED == op || AppOpsManager.MODE_IGNORED == op2) {
            AppUtils.showToast(AppUtils.getString(R.string.openAppGpsShow));
            return;
        }
        Location location = LocationHelper.getInstance(this).getLocation();
        if (location != null) {
            this.latitude = location.getLatitude();
            this.longitude = location.getLongitude();
            this.address = LocationHelper.getInstance(this).getAddress(this, location);
        }
        checkUpdate();
        // The bridge and settings must be in place before checkPermissionsThenLoad, because that
        // call may post the menu request immediately.
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Mixed content mode is set only above Lollipop.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // The bridge is built with the application context, but its activity calls go through
        // MainActivity.this.
        this.webView.addJavascriptInterface(new JsBridge(getApplication()), "android");
        this.webView.getSettings().setBlockNetworkImage(false);
        this.webView.getSettings().setDisplayZoomControls(false);
        this.webView.getSettings().setDomStorageEnabled(true);
        checkPermissionsThenLoad();
        showNotificationDialog();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @SuppressLint("StaticFieldLeak")
    public void checkUpdate() {
        // UpdateCheckTask is started without holding a reference to it.
        new UpdateCheckTask(this).execute();
    }

    public void checkPermissionsThenLoad() {
        // The menu loads at once only when both storage-write and phone-state are granted.
        // Otherwise it loads after the permission result.
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissions, 1);
        } else {
            loadMenuList();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Makes sure the compression target folder exists before Luban writes into it.
        String carrImg = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "aq" + File.separator + "image";
        File file = new File(carrImg);
        if (!file.exists()) {
            file.mkdirs();
        }
        try {
            // Request code 1 matches openCamera's startActivityForResult. A cancelled capture or a
            // null photoFile does nothing.
            if (requestCode == 1 && this.photoFile != null && resultCode == RESULT_OK) {
                // Asks the media scanner to index the new photo so it shows up in the gallery.
                sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + this.photoFile.getAbsolutePath())));
                showLoading();
                Luban.Builder builder = Luban.with(this);
                builder.load(this.photoFile.getAbsoluteFile());
                // ignoreBy(100) sets Luban's size threshold for skipping compression. The filter
                // drops empty paths.
                builder.ignoreBy(100);
                builder.setTargetDir(carrImg);
                builder.filter(path -> !TextUtils.isEmpty(path));
                builder.setCompressListener(new ImageCompressListener(this));
                builder.launch();
            }
        } catch (Exception e) {
            AppUtils.showToast("该张图片有问题,请换一个!");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    private void loadMenuList() {
        String json = new Gson().toJson(new RequestPublic("", new UserModelBean(), new Gson().fromJson(prefs.getString("json", ""), LoginResult.MyJsonModelBean.MyModelBean.class)));
        // Plus signs in the encrypted text are written as %2b because a form-encoded body decodes
        // a bare "+" as a space. For example, "ab+c=" becomes "ab%2bc=".
        this.encryptedBody = "RequestEncryptionJson=" + EncryptUtil.encrypt(json).replace("+", "%2b");
        // The body is posted as the platform default encoding's bytes, and the web view client is
        // attached only after the first POST starts.
        this.webView.postUrl("http://app.example/Vehicles/MenuList?", this.encryptedBody.getBytes());
        this.webView.setWebViewClient(new MainWebViewClient(this));
    }

    private void openCamera() {
        // Refreshes the stored position before the photo is taken.
        Location location = LocationHelper.getInstance(this).getLocation();
        if (location != null) {
            this.latitude = location.getLatitude();
            this.longitude = location.getLongitude();
            this.address = LocationHelper.getInstance(this).getAddress(this, location);
        }
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            // The storage request uses code 103, which onRequestPermissionsResult does not act on,
            // so the camera opens only on a later call.
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 103);
            return;
        }
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        if (intent.resolveActivity(getPackageManager()) != null) {
            // photoFile is kept in a field because onActivityResult reads it to find the captured
            // image.
            this.photoFile = ImageFileUtil.createImageFile(this);
            Uri photoURI;
            int currentapiVersion = Build.VERSION.SDK_INT;
            Log.e("currentapiVersion", "currentapiVersion====>" + currentapiVersion);
            if (currentapiVersion < Build.VERSION_CODES.N) {
                photoURI = Uri.fromFile(this.photoFile);
            } else {
                ContentValues contentValues = new ContentValues(1);
                contentValues.put("_data", this.photoFile.getAbsolutePath());
                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                photoURI = FileProvider.getUriForFile(getApplicationContext(), "com.sl.carrier.fileprovider", this.photoFile);
            }
            // "output" is the key the capture app reads for where to write the full-size image.
            intent.putExtra("output", photoURI);
            startActivityForResult(intent, 1);
            return;
        }
        AppUtils.showToast("获取相机失败");
    }

    private void openNotificationSettings() {
        try {
            // Puts both the newer and the older extra names on one intent. If no activity accepts
            // it, the catch falls back to the app details settings page.
            Intent intent = new Intent();
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
            intent.putExtra("android.intent.extra.CHANNEL_ID", getApplicationInfo().uid);
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Intent detailsIntent = new Intent();
            detailsIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            detailsIntent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(detailsIntent);
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is stopped, emptied and detached from its parent before destroy, and the
        // field is then nulled so later lifecycle calls skip it.
        if (this.webView != null) {
            this.webView.stopLoading();
            this.webView.getSettings().setJavaScriptEnabled(false);
            this.webView.clearHistory();
            this.webView.clearView();
            this.webView.removeAllViews();
            ((ViewGroup) this.webView.getParent()).removeView(this.webView);
            try {
                this.webView.destroy();
                this.webView = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key with web history to go back to is handled here. Everything else goes
        // to the default behaviour.
        if (keyCode != KeyEvent.KEYCODE_BACK || !this.webView.canGoBack()) {
            return super.onKeyDown(keyCode, event);
        }
        WebBackForwardList webBackForwardList = this.webView.copyBackForwardList();
        if (webBackForwardList != null && webBackForwardList.getSize() != 0) {
            // canGoBack guarantees the current index is at least 1, so this reads the previous
            // entry.
            WebHistoryItem webHistoryItem = webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex() - 1);
            if (webHistoryItem != null) {
                // Returning to the menu page re-sends the encrypted POST instead of navigating
                // back. ClearHistoryRunnable is scheduled 600 ms later.
                if (webHistoryItem.getUrl().equals("http://app.example/Vehicles/MenuList?")) {
                    loadMenuList();
                    this.webView.postDelayed(new ClearHistoryRunnable(this), 600);
                } else {
                    this.webView.goBack();
                }
            }
        }
        // The key is consumed even when no history item could be read.
        return true;
    }

    @Override
    public void onPause() {
        if (this.webView != null) {
            this.webView.onPause();
            // pauseTimers pauses JavaScript timers for all WebViews in the process, not just this
            // one. onResume reverses it.
            this.webView.pauseTimers();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 1 is the startup permission request. A denial only shows a toast, and the menu is
        // loaded either way.
        if (requestCode == 1) {
            // An interrupted request delivers empty results
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                AppUtils.showToast("请打开权限");
            }
            loadMenuList();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        if (this.webView != null) {
            this.webView.onResume();
            this.webView.resumeTimers();
        }
        super.onResume();
        // Runs the update notifier check on every resume.
        UpdateNotifier.getInstance().check();
    }
}
