/*
 * Checks the app's update and notice flow against the test server: which start, login or main,
 * opens UpdateActivity, whether that update may be skipped, how a failed download or an APK not
 * signed as the app is reported, and that the notice appears only once per version. Each test
 * first rewrites the served update file through server.putFile, so the app reads the changed
 * version numbers. The assertions then read the extras of the started Intent and the views of the
 * activity opened from it.
 */
package com.sl.carrier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.sl.carrier.util.PrefsUtil;
import com.sl.carrier.util.UpdateNotifier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.ServerSocket;

public class UpdateTest extends CarrierTestBase {
    static final String UPDATE_FILE = "/HBDownload/CarOwner/UpdateCheck.xml";

    @Test
    public void loginStartOffersAnIgnorableUpdateWithItsNotes() throws Exception {
        // 1.0.0 is above the minimum 0.10.1, compared part by part
        server.putFile(UPDATE_FILE, read(UPDATE_FILE).replace("<minVersion>1.0.0", "<minVersion>0.10.1"));
        launch();
        Intent intent = started(UpdateActivity.class);
        assertEquals("1.1.0", intent.getStringExtra("version"));
        // Flag 0 marks an update that may be skipped, so the cancel button is shown; the forced
        // case below expects flag 1 and a hidden button.
        assertEquals("0", intent.getStringExtra("flag"));
        UpdateActivity update = open(intent);
        assertEquals("1.1.0", update.tvVersion.getText().toString());
        assertEquals(3, update.mListView.getAdapter().getCount());
        assertEquals("新增消息列表", update.mListView.getAdapter().getItem(0));
        assertEquals(View.VISIBLE, update.bt_cancel.getVisibility());
        update.bt_cancel.performClick();
        assertTrue(update.isFinishing());
    }

    @Test
    public void mainStartForcesTheUpdateBelowTheMinimumVersion() throws Exception {
        // Raising the minimum to 1.1 puts the installed 1.0.0 below it, so the start asks for flag
        // 1, a forced update.
        server.putFile(UPDATE_FILE, read(UPDATE_FILE).replace("<minVersion>1.0.0", "<minVersion>1.1"));
        loggedIn();
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent intent = started(UpdateActivity.class);
        assertEquals("1", intent.getStringExtra("flag"));
        UpdateActivity update = open(intent);
        assertEquals(View.GONE, update.bt_cancel.getVisibility());
        // On a forced update, Back does not finish the activity; the first press only shows a
        // toast asking for a second press.
        update.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(update.isFinishing());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sameVersionOrUnreachableServerOpensNothing() throws Exception {
        server.putFile(UPDATE_FILE, read(UPDATE_FILE).replace("<version>1.1.0", "<version>1.0.0"));
        loggedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The check finishes asynchronously, so wait until its version is stored, then idle the
        // main looper so that any posted start of UpdateActivity would already have run.
        waitFor(() -> "1.0.0".equals(main.updateInfo.getVersion()));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(wasStarted(UpdateActivity.class));

        // Binding port 0 takes a free port, and closing it at the end of the try block leaves a
        // URL where nothing listens.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("carrier.server", "http://127.0.0.1:" + closed.getLocalPort());
        }
        LoginActivity login = launch();
        MainActivity main2 = Robolectric.buildActivity(MainActivity.class).setup().get();
        // GETERROR is the version the app stores when the fetch fails; both the login and the main
        // check must reach it before asserting.
        waitFor(() -> "GETERROR".equals(login.updateInfo.getVersion()) && "GETERROR".equals(main2.updateInfo.getVersion()));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(wasStarted(UpdateActivity.class));
    }

    @Test
    public void updateDownloadsTheApkAndRejectsOneNotSignedAsTheAppOrSaysItFailed() throws Exception {
        launch();
        UpdateActivity update = open(started(UpdateActivity.class));
        update.bt.performClick();
        assertTrue(update.progressDialog.isShowing());
        // The default file names carrier-1.1.0.apk, which the server builds unsigned; progress
        // reaches 100% before the check rejects it, and no QCP1.1.0.apk is left behind.
        waitFor(() -> "安装包校验失败，请重新下载".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("100%", update.progressText.getText().toString());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "QCP1.1.0.apk").exists());
        assertFalse(update.progressDialog.isShowing());

        // With the name changed to "missing", the path no longer ends in .apk, so the server
        // answers 404 and the download fails.
        server.putFile(UPDATE_FILE, read(UPDATE_FILE).replace("carrier-1.1.0.apk", "missing"));
        launch();
        UpdateActivity failing = open(started(UpdateActivity.class));
        failing.bt.performClick();
        waitFor(() -> "下载新版本失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(failing.progressDialog.isShowing());
    }

    @Test
    public void mainResumeShowsTheNoticeOncePerVersion() {
        loggedIn();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent intent = started(NotifyActivity.class);
        // The notice's version is saved under "version", so a later resume can tell it was already
        // shown.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("20261201", PrefsUtil.getInstance(app).getString("version", ""));
        NotifyActivity notice = open(intent);
        assertEquals("系统通知", notice.tvNotifyTitle.getText().toString());
        assertEquals(2, notice.mListView.getAdapter().getCount());
        notice.tvNotify.performClick();
        assertTrue(notice.isFinishing());

        // Resume fetches the notice again; waiting until UpdateNotifier holds a new info object
        // proves that fetch finished before checking that no second notice opened.
        Object firstInfo = ReflectionHelpers.getField(UpdateNotifier.getInstance(), "info");
        main.pause().resume();
        waitFor(() -> ReflectionHelpers.getField(UpdateNotifier.getInstance(), "info") != firstInfo);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(wasStarted(NotifyActivity.class));
    }
}
