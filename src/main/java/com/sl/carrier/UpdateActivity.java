/*
 * Shows an update prompt in a centered, dialog-sized window, downloads the new APK to external
 * storage and hands it to the system installer. start packs the version, url, description and
 * forced flag into the intent. onCreate reads the screen size, binds the views and calls initData,
 * which fills the version label and splits the description into list rows. showDownloadDialog
 * opens a progress dialog and starts a DownloadThread with its progress bar. downloadApk writes
 * the file and posts progress and the finished file to the shared handler. installApk checks the
 * archive's package name and signatures against the running app before launching the installer.
 */
package com.sl.carrier;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sl.carrier.util.AppUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

public class UpdateActivity extends Activity
{
    @BindView(R.id.tv_update_version)
    TextView tvVersion;
    @BindView(R.id.tv_update_content)
    ListView mListView;
    @BindView(R.id.bt_update)
    Button bt;
    @BindView(R.id.bt_cancel)
    Button bt_cancel;

    private int screenWidth;
    private int screenHeight;
    String version;
    String url;
    private String description;
    private String flag;

    private UpdateAdapter adapter;

    /**
     * Message code for a failed download, next to the codes 0 for progress and 2 for completion
     * that downloadApk sends.
     */
    static final int MSG_DOWNLOAD_FAILED = 3;

    /**
     * An isForced value of "1" makes the prompt mandatory: there is no ignore button, touching
     * outside does not close it, and the back key exits the process only when pressed twice.
     */
    public static void start(Context context, String version, String url, String description, String isForced)
    {
        Intent intent = new Intent(context, UpdateActivity.class);
        intent.putExtra("version", version);
        intent.putExtra("url", url);
        intent.putExtra("description", description);
        intent.putExtra("flag", isForced);
        context.startActivity(intent);
    }


    private void initData()
    {
        // Must run after ButterKnife.bind because it writes to the bound views. The flag and
        // description extras are dereferenced below, so both have to be present.
        version = getIntent().getStringExtra("version");
        url = getIntent().getStringExtra("url");
        description = getIntent().getStringExtra("description");
        Log.i("tag", description);
        flag = getIntent().getStringExtra("flag");
        Log.i("tag", "flag====" + flag);

        // Any flag other than "1" makes the update optional: touching outside finishes the
        // activity, and the cancel button shows as an ignore action.
        if (!flag.equals("1"))
        {
            this.setFinishOnTouchOutside(true);
            bt_cancel.setVisibility(View.VISIBLE);
            bt_cancel.setText("忽略");
        }
        else if (flag.equals("1"))
        {
            this.setFinishOnTouchOutside(false);
            bt_cancel.setVisibility(View.GONE);

        }
        else
        {
            this.setFinishOnTouchOutside(true);
        }

        tvVersion.setText(version);

        // The description is one string with rows separated by '|', so "a|b|c" gives three rows.
        // The pipe is escaped because split takes a regex, in which a bare pipe means alternation.
        List<String> descriptions = Arrays.asList(description.split("\\|"));
        adapter = new UpdateAdapter(descriptions, this);
        mListView.setAdapter(adapter);

        bt.setOnClickListener(new UpdateConfirmListener(this));
        bt_cancel.setOnClickListener(new FinishClickListener(this));
    }

    /**
     * Shared with downloadApk, which posts progress and completion messages to it from the
     * download thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new DownloadHandler(this); // 内存泄露

    // 下载 apk 安装包
    public File downloadApk(String version, String url, ProgressBar progressBar) throws Exception
    {
        // Returns null without any network access when external storage is not mounted. Otherwise
        // it returns the written file or rethrows the failure to its caller.
        String sdcard = Environment.getExternalStorageState();
        if (sdcard.equals(Environment.MEDIA_MOUNTED))
        {
            URL url1 = null;
            try
            {
                url1 = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
                // This limits only the connect phase; reads are not covered by this timeout.
                conn.setConnectTimeout(5000); //设置超时时间为5秒
                // The total comes from the Content-Length header and is -1 when the server omits
                // it.
                int max = conn.getContentLength();
                progressBar.setMax(max);
                InputStream is = conn.getInputStream();
                String dir = Environment.getExternalStorageDirectory() + "/";
                // The name is QCP plus the version, e.g. version 2.1 gives QCP2.1.apk in the
                // storage root. An existing copy is deleted and recreated.
                File apkFile = new File(dir, "QCP" + version + ".apk");
                if (apkFile.exists())
                {
                    apkFile.delete();
                    apkFile.createNewFile();
                }
                FileOutputStream fos = new FileOutputStream(apkFile);
                BufferedInputStream bis = new BufferedInputStream(is);
                byte[] b = new byte[1024];
                int charb = -1;
                int len = 0;
                // Each read of up to 1024 bytes advances the bar and posts a what=0 message with
                // the whole percent as text, e.g. 512000 of 1024000 bytes gives "50%".
                while ((charb = bis.read(b)) != -1)
                {
                    fos.write(b, 0, charb);
                    len += charb;
                    progressBar.setProgress(len);
                    Message msg = new Message();
                    msg.what = 0;
                    float progress = ((float) len) / max;
                    msg.obj = ((int) (progress * 100)) + "%";
                    handler.sendMessage(msg);
                }

                // what=2 hands the finished file to the handler.
                Message msg = new Message();
                msg.what = 2;
                msg.obj = apkFile;
                handler.sendMessage(msg);

                fos.close();
                bis.close();
                is.close();

                return apkFile;
            }
            catch (Exception ex)
            {
                // 下载失败交给 DownloadThread 提示
                throw ex;
            }
        }
        return null;
    }

    protected void showDownloadDialog()
    {
        // Without write permission nothing is downloaded: a toast is shown and the activity
        // finishes 1.2 seconds later.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            AppUtils.showToast("抱歉！您未获得访问设备文件的权限，不可下载App！请授权访问！");

            Handler handler = new Handler();
            handler.postDelayed(() -> {
                finish();
            }, 1200);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_pb, null);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBarHorizontal);
        // Kept in fields so code outside this method can reach them; installApk dismisses
        // progressDialog when the check fails.
        progressText = (TextView) view.findViewById(R.id.tv_pb);
        progressDialog = builder.create();
        progressDialog.setCanceledOnTouchOutside(false);   //屏蔽用户通过点击边缘外使进度条消除
        progressDialog.show();
        //重写对话框边距
        Window window = progressDialog.getWindow();
        // The dialog window is stretched to full width with 30-pixel side padding and sized to its
        // content.
        window.getDecorView().setPadding(30, 0, 30, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // Replaces the AlertDialog's own content with the inflated progress layout.
        progressDialog.setContentView(view);

        // The download runs on its own thread with the dialog's progress bar, so the main thread
        // stays free to handle the handler's messages.
        DownloadThread downloadThread = new DownloadThread(this, progressBar);
        downloadThread.start();
    }

    protected void installApk(File file)
    {
        // An archive that fails the package-name or signature check is deleted and no install is
        // attempted.
        if (!isSignedAsInstalledApp(file))
        {
            file.delete();
            if (progressDialog != null)
            {
                progressDialog.dismiss();
            }
            AppUtils.showToast("安装包校验失败，请重新下载");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri data = null;
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) // 如果SDK版本>=24，即：Build.VERSION.SDK_INT >= 24
        {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            data = FileProvider.getUriForFile(this,
                    "com.sl.carrier.fileprovider", file);
        }
        else
        {
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setType("application/vnd.android.package-archive");
            data = Uri.fromFile(file);
        }
        // Data and type are set in one call because setData and setType each clear the other.
        intent.setDataAndType(data,
                "application/vnd.android.package-archive");
        //跳转到安装界面，结束当前进程
        startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * The archive passes only when its package name equals this app's and its signature array is
     * non-empty and equal, element by element and in order, to the installed one. Missing info or
     * any exception counts as a mismatch.
     */
    private boolean isSignedAsInstalledApp(File file)
    {
        try
        {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || !getPackageName().equals(archive.packageName))
            {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return archive.signatures != null && installed.signatures != null
                    && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * Stays null until showDownloadDialog builds it, which is why installApk checks it before
     * dismissing.
     */
    AlertDialog progressDialog;
    TextView progressText;

    /**
     * Resizes the activity window to a centered box of 5/6 of the screen width and 6/10 of its
     * height, e.g. 1080x1920 gives 900x1152. It relies on the screenWidth and screenHeight values
     * stored in onCreate.
     */
    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        Window window = this.getWindow();
        View decorView = window.getDecorView();
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) decorView.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = screenWidth * 5 / 6;
        layoutParams.height = screenHeight * 6 / 10;
        WindowManager m = getWindowManager();
        m.updateViewLayout(decorView, layoutParams);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        setContentView(R.layout.activity_update);
        ButterKnife.bind(this);

        initData();

        // Requests the permissions when either write storage or phone state is missing. The result
        // is not handled in this class, and showDownloadDialog checks write access again.
        if (!(ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED   //1.访问文件权限
                && ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED))     //2.获取设备信息
        {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        }
    }

    // 请求权限
    private static String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Time of the previous back press during a forced update, used to detect a second press within
     * two seconds.
     */
    private long lastBackPressTime = 0;

    /**
     * In a forced update the first back press only shows a toast, and a second press within 2000
     * ms exits the process; e.g. presses at 10000 and 11500 ms exit. Otherwise back just closes
     * the prompt.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        long time = System.currentTimeMillis();
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (flag.equals("1"))
            {
                long interval = 2000;
                if ((time - lastBackPressTime) < interval)
                {
                    System.exit(0);
                }
                else
                {
                    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    lastBackPressTime = System.currentTimeMillis();
                }

            }
            else
            {
                finish();
            }
        }
        // Back is reported as handled in every case; other keys go to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
