/*
 * Login screen: it asks for runtime permissions, checks for an update, reads the SIM phone number
 * and then follows one of two flows. With no saved phone, the user enters phone, image captcha and
 * an SMS code, and must confirm binding this device to the number; with a saved phone, the field
 * is locked and a server call fills in the bound number, possibly switching back to the binding
 * flow. Requests run on the io scheduler and deliver to subscriber classes on the main thread,
 * which write back into this activity's package-private fields.
 */
package com.sl.carrier;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.sl.carrier.api.ApiRetrofit;
import com.sl.carrier.api.persistentcookiejar.bean.RequestPublic;
import com.sl.carrier.api.persistentcookiejar.bean.UserModelBean;
import com.sl.carrier.base.MyApplication;
import com.sl.carrier.bean.LoginRequest;
import com.sl.carrier.bean.PhoneBindRequest;
import com.sl.carrier.util.AppUtils;
import com.sl.carrier.util.LocationHelper;
import com.sl.carrier.util.PrefsUtil;
import com.sl.carrier.util.UpdateInfo;
import com.zhy.autolayout.AutoLinearLayout;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Fields without private access are read and written by the subscriber, watcher and timer classes
 * in this package, so their names and visibility are part of how those classes work with this
 * screen.
 */
public class LoginActivity extends AppCompatActivity {

    //当前时间, 用于计算2次返回键的事件间隔
    private long lastBackPressTime;
    //图片验证码
    String validateCode = "";
    //本机电话号码
    String phoneNumber = null;
    //是否需要确认手机号绑定
    boolean bindingRequired;
    //是否需要输入服务处代码
    boolean agentCodeRequired;
    //是否启用之下几个控件,看当前的IMEI号电话
    @BindView(R.id.tv_agent_code)
    TextView tvAgentCode;
    /**
     * At login this row's visibility, not agentCodeRequired, decides whether an SMS code is
     * demanded and sent.
     */
    @BindView(R.id.ll_agent_code)
    AutoLinearLayout llAgentCode;
    @BindView(R.id.et_login_username)
    EditText etLoginUsername;
    @BindView(R.id.iv_login_clear_login)
    ImageView ivLoginClearLogin;
    @BindView(R.id.et_login_password)
    EditText etLoginPassword;
    @BindView(R.id.iv_login_clear_pwd)
    ImageView ivLoginClearPwd;
    @BindView(R.id.et_agent_password)
    EditText etAgentPassword;
    @BindView(R.id.iv_login_clear_agent)
    ImageView ivLoginClearAgent;
    //验证码图片
    @BindView(R.id.iv_login)
    ImageView ivLogin;
    @BindView(R.id.et_agent_send_code)
    TextView etAgentSendCode;
    @BindView(R.id.tv_login_tag)
    TextView tvLoginTag;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.tv_login_version)
    TextView tvLoginVersion;
    //请求验证码之后等待两分钟时间
    CountDownTimer countDownTimer;
    UpdateInfo updateInfo = new UpdateInfo();
    //检测更新结果的消息类型
    static final int MSG_NEW_VERSION = 1;
    static final int MSG_CHECK_FAILED = 2;
    static final int MSG_CHECK_ERROR = 3;
    @SuppressLint("HandlerLeak")
    Handler handler = new LoginUpdateHandler(this);

    // 运行时权限
    private static String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
    };

    /**
     * Both buttons only close the dialog; it is used where the text must be read, such as
     * SendCodeSubscriber's transport errors.
     */
    void showMessageDialog(String message) {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(message)
                .setNegativeButton("关闭",(dialog, which) -> {

                })
                .setPositiveButton("知道了", (dialog, which) -> {

                })
                .create()
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //去除上面的要有状态条部分
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // Must stay before setContentView, because Android throws if a window feature is requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        // Binding has to follow setContentView so the @BindView fields resolve; every view access
        // below depends on it.
        ButterKnife.bind(this);
        //1.动态申请权限
        requestAppPermissions();        //动态权限申请
        //2.检测更新
        checkUpdate();
        // The permission request above is asynchronous, so if READ_PHONE_STATE was not granted
        // before this launch it is still missing here and this returns an empty string.
        phoneNumber = getPhoneNumber();
        // Drops a country prefix left without a plus sign, e.g. 86 followed by 11 digits becomes
        // just the 11 digits; an empty string passes through unchanged.
        if (phoneNumber.startsWith("86")) {
            phoneNumber = phoneNumber.substring(2);
        }
        // No saved phone means this device is not yet bound, so the editable binding flow is shown
        // with the agent-code row visible and confirmation required.
        if (TextUtils.isEmpty(AppUtils.getSavedPhone())) {
            //如果手机号为空，要给手机号和服务处代码赋值初始值
            etLoginUsername.setText(TextUtils.isEmpty(phoneNumber) ? "" : phoneNumber);
            etLoginUsername.requestFocus();
            etLoginUsername.setFocusable(true);
            etLoginUsername.setFocusableInTouchMode(true);
            etLoginUsername.setClickable(true);
            //服务处电话未绑定，则需要输入电话号码、服务处代码及验证码，并且绑定
            agentCodeRequired = true;
            tvAgentCode.setVisibility(View.VISIBLE);
            llAgentCode.setVisibility(View.VISIBLE);
            tvLoginTag.setText(AppUtils.getString(R.string.login_tag_1));
            bindingRequired = true;
        } else {
            //先显示出本机手机号，然后检测绑定的手机号码
            etLoginUsername.setText(TextUtils.isEmpty(phoneNumber) ? "" : phoneNumber);
            tvAgentCode.setVisibility(View.GONE);
            llAgentCode.setVisibility(View.GONE);
            tvLoginTag.setText(AppUtils.getString(R.string.login_tag_2));
            bindingRequired = false;
            // The field is locked here; PhoneBindSubscriber unlocks it again if the server reports
            // no binding or the call fails with the field empty.
            etLoginUsername.setFocusable(false);
            etLoginUsername.setFocusableInTouchMode(false);
            etLoginUsername.setClickable(false);
            etLoginUsername.setTextColor(getResources().getColor(R.color.grey_400));
            // Asynchronous; its subscriber may replace the shown number or switch the screen back
            // into the binding flow.
            bindPhoneNumber();
        }
        //初始化验证码发送倒计时
        countDownTimer = new SendCodeTimer(LoginActivity.this, 120000, 1000);
        //点击验证码加载图片
        ivLogin.setOnClickListener(v -> {
            // Each tap fetches a new captcha and clears the typed code.
            loadValidateCode();
        });
        //点击发送验证码
        etAgentSendCode.setOnClickListener(v -> {
            // Validated before the timer starts, so an invalid number neither locks the button nor
            // sends a request.
            if (AppUtils.isInvalidPhone(etLoginUsername.getText().toString().trim().replace(" ", ""))) {
                etLoginUsername.setError("请输入正确的手机号");
                etLoginUsername.requestFocus();
                return;
            }
            // The timer starts before any response arrives; SendCodeSubscriber cancels it and
            // re-enables the button when the server reports failure.
            countDownTimer.start();
            sendCode();
        });
        tvLoginVersion.setText(String.format(AppUtils.getString(R.string.now_version_code), AppUtils.getVersionName(this), ""));
        etLoginUsername.addTextChangedListener(new UsernameTextWatcher(LoginActivity.this));
        ivLoginClearLogin.setOnClickListener(v -> {
            etLoginUsername.setText("");
            etLoginUsername.setError(null);
        });
        etLoginPassword.addTextChangedListener(new PasswordTextWatcher(this));
        ivLoginClearPwd.setOnClickListener(v -> {
            etLoginPassword.setText("");
            etLoginPassword.setError(null);
        });
        etAgentPassword.addTextChangedListener(new AgentPasswordTextWatcher(this));
        ivLoginClearAgent.setOnClickListener(v -> {
            etAgentPassword.setText("");
            etAgentPassword.setError(null);
        });
        //点击登录
        tvLogin.setOnClickListener(v -> {
            // Checks run in the order phone, captcha present, captcha match, then SMS code,
            // stopping at the first failure with the error shown on that field.
            etLoginUsername.setError(null);
            etLoginPassword.setError(null);
            String errorMsg = "";
            EditText editText = null;
            if (TextUtils.isEmpty(etLoginUsername.getText().toString().trim().replace(" ", ""))) {
                editText = etLoginUsername;
                errorMsg = "请输入承运人手机号";
                editText.requestFocus();
                editText.setError(errorMsg);
                return;
            } else {
                if (TextUtils.isEmpty(etLoginPassword.getText().toString().trim())) {
                    editText = etLoginPassword;
                    errorMsg = "请输入验证码";
                    editText.requestFocus();
                    editText.setError(errorMsg);
                    return;
                } else {
                    // Case-insensitive match against the code from the latest captcha response;
                    // until one arrives validateCode stays empty and no non-empty typed code can
                    // match.
                    if (!etLoginPassword.getText().toString().trim().toLowerCase().equals(validateCode.toLowerCase())) {

                        editText = etLoginPassword;
                        errorMsg = "验证码不正确";
                        editText.requestFocus();
                        editText.setError(errorMsg);
                        return;
                    } else {
                        // The SMS code is only demanded when the agent-code row is shown, which
                        // matches what loginWithGps sends.
                        if (llAgentCode.getVisibility() == View.VISIBLE) {
                            if (TextUtils.isEmpty(etAgentPassword.getText().toString().trim())) {
                                editText = etAgentPassword;
                                errorMsg = "请输入短信验证码";
                                editText.requestFocus();
                                editText.setError(errorMsg);
                                return;
                            }
                        }
                    }
                }
            }
            // Binding this device to a number needs explicit confirmation; closing the dialog
            // leaves the user on the form without logging in.
            if (bindingRequired) {
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("您的电话" + etLoginUsername.getText().toString().trim().replace(" ", "") + "将和此手机绑定，请确认是否正确!")
                        .setNegativeButton("关闭", (dialog, which) -> {

                        })
                        .setPositiveButton("确认", (dialog, which) -> loginWithGps())
                        .create()
                        .show();
            } else {
                loginWithGps();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so coming back from settings or the background replaces the
        // old captcha and clears the typed code.
        loadValidateCode();
    }

    private void loadValidateCode() {
        etLoginPassword.setText("");
        // The captcha request carries no payload, only the common RequestPublic wrapper.
        ApiRetrofit.getInstance().GetImageValidateCode(buildRequestJson(null))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ImageCodeSubscriber(this));
    }

    /**
     * Returns an empty string rather than null when the permission is missing, no TelephonyManager
     * is available or the SIM reports no number, so callers can use string methods directly; a
     * leading "+86" is removed.
     */
    @SuppressLint("HardwareIds")
    private String getPhoneNumber() {
        String netPhone = "";
        TelephonyManager tm = (TelephonyManager) MyApplication.getContext().getSystemService(TELEPHONY_SERVICE);
        int hasPermission = ContextCompat.checkSelfPermission(MyApplication.getContext(), Manifest.permission.READ_PHONE_STATE);
        if (hasPermission == PackageManager.PERMISSION_GRANTED) {
            if (tm != null) {
                netPhone = tm.getLine1Number();
                if (TextUtils.isEmpty(netPhone)) {
                    netPhone = "";
                } else {
                    netPhone = netPhone.replace("+86", "");
                }
            }
        }
        return netPhone;
    }

    /**
     * Location gate for login: GPS must be enabled and neither app-op check may return
     * MODE_IGNORED, otherwise a dialog or message is shown and no request is sent.
     */
    private void loginWithGps() {
        if (!LocationHelper.getInstance(this).isGpsEnabled()) {
            //dialog参数设置
            new android.support.v7.app.AlertDialog.Builder(this)
                    .setTitle(AppUtils.getString(R.string.tips))
                    .setMessage(AppUtils.getString(R.string.openGpsShow)) //提示消息
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.openGps, new LocationSettingsListener(this)) //打开Gps按钮
                    .show();
        } else {
            // The two calls differ only in the first checkAppOp argument; only a MODE_IGNORED
            // result from either one blocks login.
            int gpsPermission2 = LocationHelper.getInstance(this).checkAppOp(2, AppOpsManager.OPSTR_FINE_LOCATION);
            int gpsPermission1 = LocationHelper.getInstance(this).checkAppOp(1, AppOpsManager.OPSTR_FINE_LOCATION);
            if (AppOpsManager.MODE_IGNORED != gpsPermission2 && AppOpsManager.MODE_IGNORED != gpsPermission1) {
                // Location lookup is started before the login request is sent; the request does
                // not wait for its result.
                LocationHelper.getInstance(this).getLocation();
                AppUtils.showLoading(this);
                ApiRetrofit.getInstance()
                        .login(buildRequestJson(new LoginRequest(
                                etLoginUsername.getText().toString().trim().replace(" ", ""),
                                PrefsUtil.getInstance(this).getString("VehicleNumber", "").trim().replace(" ", ""),
                                llAgentCode.getVisibility() == View.VISIBLE ?
                                        etAgentPassword.getText().toString().trim() :
                                        "0")))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new LoginSubscriber(this));
            } else {
                AppUtils.showMessage(AppUtils.getString(R.string.openAppGpsShow));
            }
        }
    }

    /**
     * Sends an empty PhoneBindRequest; PhoneBindSubscriber reads the response's model string as
     * the bound number, treating an empty one as unbound.
     */
    private void bindPhoneNumber() {
        ApiRetrofit.getInstance().PhoneBindMobile(buildRequestJson(new PhoneBindRequest()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PhoneBindSubscriber(this));
    }


    private void sendCode() {
        // Clears the previous SMS code and its error so an old code is not submitted after a new
        // one is requested.
        etAgentPassword.setText("");
        etAgentPassword.setError(null);
        String phone = etLoginUsername.getText().toString().trim().replace(" ", "");
        // The payload is the bare phone string, which Gson serializes as a JSON string.
        ApiRetrofit.getInstance().SendCodeLogin(buildRequestJson(phone))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SendCodeSubscriber(this));
    }

    /**
     * Every request body is a RequestPublic built from an empty first argument, a new
     * UserModelBean and the payload, serialized with a fresh Gson; a null payload is allowed and
     * Gson leaves null fields out by default.
     */
    public String buildRequestJson(Object mRequest) {
        RequestPublic request = new RequestPublic("", new UserModelBean(), mRequest);
        Gson gson = new Gson();
        return gson.toJson(request);
    }

    @SuppressLint("StaticFieldLeak")
    public void checkUpdate() {
        // 访问网址 , 查看是否需要更新....
        new LoginUpdateCheckTask(this).execute();
    }

    public void requestAppPermissions() {
        int camera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);// 相机权限申请
        int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);// 读写权限申请
        int phonePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        int locationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        // If any of the four checked permissions is missing the whole PERMISSIONS list, including
        // READ_EXTERNAL_STORAGE, is requested with code 1; the result is not awaited and onCreate
        // carries on immediately.
        if ((writePermission != PackageManager.PERMISSION_GRANTED) ||
                (camera != PackageManager.PERMISSION_GRANTED) ||
                (phonePermission != PackageManager.PERMISSION_GRANTED) ||
                (locationPermission != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        }
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit, e.g. presses at 10000 and 11500 ms close the screen,
        // while 10000 and 12500 only show the hint again and reset the timestamp; since the field
        // starts at 0, the first press always shows the hint.
        if (System.currentTimeMillis() - lastBackPressTime < 2000) {
            finish();
            super.onBackPressed();
        } else {
            Toast toast = Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            lastBackPressTime = System.currentTimeMillis();
        }
    }
}
