/*
 * Robolectric tests of the message list, the notice screen and the vehicle web page. Messages are
 * seeded as a JSON array in the message preference together with an unread count. After taps, they
 * are read back with getList to check read status and the count. Activities are built with setup()
 * or opened from an intent through the base's open(). Navigation is checked through the intents
 * they start.
 */
package com.sl.carrier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.google.gson.Gson;
import com.sl.carrier.base.MessageBean;
import com.sl.carrier.util.PrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.List;

public class MessageTest extends CarrierTestBase {
    /**
     * Both messages start unread. The form (type 1) opens the web page and the notice (type 2)
     * opens the notice screen, and the notice is dated a day later.
     */
    static final String FORM = "{\"id\":1,\"readStatus\":0,\"title\":\"表单待填\",\"time\":\"2026-12-01 08:00\",\"content\":\"请填写运输表单\",\"type\":\"1\"}";
    static final String NOTICE = "{\"id\":2,\"readStatus\":0,\"title\":\"维护通知\",\"time\":\"2026-12-02 09:00\",\"content\":\"明日凌晨维护\",\"type\":\"2\"}";

    PrefsUtil withMessages() {
        PrefsUtil prefs = loggedIn();
        // Storage order is FORM then NOTICE, so index 1 of the stored list is the notice, even
        // though the list shows it at position 0.
        prefs.putString("message", "[" + FORM + "," + NOTICE + "]");
        prefs.putInt("un_read_count", 2);
        return prefs;
    }

    @Test
    public void listShowsNewestFirstAndATapMarksItReadAndOpensItsType() {
        PrefsUtil prefs = withMessages();
        MessageActivity list = Robolectric.buildActivity(MessageActivity.class).setup().get();
        assertEquals(View.GONE, list.ivMessageNo.getVisibility());
        MessageAdapter.MyViewHolder newest = (MessageAdapter.MyViewHolder) list.mRecyclerView.findViewHolderForAdapterPosition(0);
        assertEquals("维护通知", newest.tvItemMessageTitle.getText().toString());
        assertEquals("2026-12-02 09:00", newest.tvItemMessageTime.getText().toString());
        assertEquals("明日凌晨维护", newest.tvItemMessageContent.getText().toString());
        assertEquals(R.mipmap.icon_unread, shadowOf(newest.ivItemMessageTip.getDrawable()).getCreatedFromResId());

        // The tap starts MessageNotifyActivity with the notice bean. After opening it and tapping
        // it again, the count is 1, so the notice is counted read only once.
        newest.itemView.performClick();
        Intent notice = started(MessageNotifyActivity.class);
        assertEquals(2, ((MessageBean) notice.getSerializableExtra("bean")).getId());
        open(notice);
        newest.itemView.performClick();
        assertEquals(1, prefs.getInt("un_read_count", 0));
        // Tapping the form at position 1 opens WebViewActivity with formList set and brings the
        // count to 0. Both stored messages are then marked read.
        list.mRecyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(started(WebViewActivity.class).getBooleanExtra("formList", false));
        assertEquals(0, prefs.getInt("un_read_count", 0));
        List<MessageBean> stored = prefs.getList("message", MessageBean.class);
        assertEquals(1, stored.get(0).getReadStatus());
        assertEquals(1, stored.get(1).getReadStatus());

        // The list reloads from preferences on resume. Idling lets the rows rebind, so position 0
        // now shows the read icon.
        list.onResume();
        shadowOf(Looper.getMainLooper()).idle();
        MessageAdapter.MyViewHolder read = (MessageAdapter.MyViewHolder) list.mRecyclerView.findViewHolderForAdapterPosition(0);
        assertEquals(R.mipmap.icon_read, shadowOf(read.ivItemMessageTip.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void emptyListShowsItsImageAndBothBacksReturnToMain() {
        loggedIn();
        MessageActivity list = Robolectric.buildActivity(MessageActivity.class).setup().get();
        assertEquals(View.VISIBLE, list.ivMessageNo.getVisibility());
        list.toolbarBack.performClick();
        assertNotNull(started(MainActivity.class));
        assertTrue(list.isFinishing());

        // A second instance checks that the hardware back press returns to MainActivity just as
        // the toolbar button does.
        MessageActivity again = Robolectric.buildActivity(MessageActivity.class).setup().get();
        again.onBackPressed();
        assertNotNull(started(MainActivity.class));
        assertTrue(again.isFinishing());
    }

    @Test
    public void noticeMarksItReadAndCanBeDismissedOnlyAfterFiveSeconds() {
        PrefsUtil prefs = withMessages();
        MessageBean bean = new Gson().fromJson(NOTICE, MessageBean.class);
        // Opening with the bean marks that message read in preferences: the count goes from 2 to
        // 1, and stored index 1, the notice, gets readStatus 1.
        MessageNotifyActivity notice = open(new Intent(app, MessageNotifyActivity.class).putExtra("bean", bean));
        assertEquals("维护通知", notice.tvNotifyTitle.getText().toString());
        assertEquals("明日凌晨维护", notice.tvContent.getText().toString());
        assertEquals(1, prefs.getInt("un_read_count", 0));
        assertEquals(1, prefs.getList("message", MessageBean.class).get(1).getReadStatus());

        // The dismiss button starts disabled and back is ignored. After 5 idle seconds the button
        // is enabled with its final text, and back then finishes the screen.
        assertFalse(notice.tvNotify.isEnabled());
        notice.onBackPressed();
        assertFalse(notice.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("我知道了", notice.tvNotify.getText().toString());
        assertTrue(notice.tvNotify.isEnabled());
        notice.onBackPressed();
        assertTrue(notice.isFinishing());
    }

    @Test
    public void vehiclePageShowsTheStoredVehicleAndLeavesThroughItsHistory() throws Exception {
        loggedIn();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        ShadowWebView web = shadowOf(page.webView);
        // The URL carries the vehicle number that loggedIn() saved, with the non-ASCII text left
        // unescaped.
        assertEquals("http://app.example/Vehicles/VehicleAndCertificateDetail?VehicleNumber=冀A12345", web.getLastLoadedUrl());
        web.pushEntryToHistory(web.getLastLoadedUrl());
        web.pushEntryToHistory("http://app.example/Vehicles/Certificate");
        // A key other than back does not leave the page.
        page.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(page.isFinishing());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With an earlier entry in history, back calls goBack once. With none left, the next back
        // press finishes the page and starts MainActivity.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(page.isFinishing());
        page.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(page.isFinishing());
        assertNotNull(started(MainActivity.class));

        WebViewActivity fromMain = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        // Action 1 finishes the page, and it starts MainActivity only when the page was not opened
        // with the formList extra.
        returnAndroid(fromMain, 1);
        assertTrue(fromMain.isFinishing());
        assertNotNull(started(MainActivity.class));

        Intent formList = new Intent(app, WebViewActivity.class).putExtra("formList", true);
        WebViewActivity fromList = open(formList);
        returnAndroid(fromList, 1);
        assertTrue(fromList.isFinishing());
        assertFalse(wasStarted(MainActivity.class));

        // An interrupted permission request gives empty results: the page still loads
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        // With the phone-state permission denied, setup loads no URL until a permission result
        // arrives.
        WebViewActivity asking = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        assertNull(shadowOf(asking.webView).getLastLoadedUrl());
        asking.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals("请打开权限", ShadowToast.getTextOfLatestToast());
        assertNotNull(shadowOf(asking.webView).getLastLoadedUrl());
    }

    /**
     * The bridge's class is not named here, so returnAndroid is looked up by reflection.
     * setAccessible allows the call even if the class is not public. Anything the method throws
     * comes back wrapped in InvocationTargetException.
     */
    static void returnAndroid(WebViewActivity page, int code) throws Exception {
        Object bridge = shadowOf(page.webView).getJavascriptInterface("android");
        java.lang.reflect.Method method = bridge.getClass().getMethod("returnAndroid", int.class, String.class);
        method.setAccessible(true);
        method.invoke(bridge, code, "");
    }
}
