/*
 * Robolectric tests of the login screen. Each test launches a LoginActivity through the shared
 * base class, uses its fields and buttons as a user would, and then checks field errors, dialogs,
 * saved preferences and which activity started next. The tests share the base's test server (asked
 * for the SMS code it issued to a phone) and the app preferences. A test that saves the phone
 * therefore changes what the next launch shows. Work that finishes later, such as generating the
 * image code or a server reply, is awaited with waitFor before asserting.
 */
package com.sl.carrier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.sl.carrier.util.AppUtils;
import com.sl.carrier.util.PrefsUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class LoginTest extends CarrierTestBase {

    @Test
    public void launcherOpensFullScreenLoginInBindingModeWithoutSavedPhone() {
        LoginActivity activity = launch();
        // FLAG_FULLSCREEN is a single bit among the window flags, so masking it out and testing
        // for non-zero shows the activity asked for full screen.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals("当前版本：V1.0.0", activity.tvLoginVersion.getText().toString());
        // With no saved phone, the SMS code row and its label are visible, and the tag text is the
        // first login tag.
        assertEquals(View.VISIBLE, activity.llAgentCode.getVisibility());
        assertEquals(View.VISIBLE, activity.tvAgentCode.getVisibility());
        assertEquals(activity.getString(R.string.login_tag_1), activity.tvLoginTag.getText().toString());
    }

    @Test
    public void imageCodeShowsOnResumeChangesOnTapAndIsComparedWithoutCase() {
        LoginActivity activity = launch();
        // The image code is generated after launch, so its 4-character text and the 100-pixel-wide
        // bitmap are awaited rather than read at once.
        waitFor(() -> activity.validateCode.length() == 4);
        waitFor(() -> activity.ivLogin.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) activity.ivLogin.getDrawable()).getBitmap().getWidth() == 100);
        String first = activity.validateCode;
        activity.etLoginPassword.setText("x");
        // Tapping the image clears the code already typed and regenerates the code. The waitFor
        // below passes only once validateCode differs from first.
        activity.ivLogin.performClick();
        assertEquals("", activity.etLoginPassword.getText().toString());
        waitFor(() -> !activity.validateCode.equals(first));

        activity.etLoginUsername.setText(CARRIER);
        // Appending one character makes an otherwise right code wrong, so the error lands on the
        // code field.
        activity.etLoginPassword.setText(activity.validateCode + "z");
        activity.tvLogin.performClick();
        assertEquals("验证码不正确", activity.etLoginPassword.getError().toString());
        // Swapping the case of every letter is still accepted: the code field loses its error and
        // validation moves on to the empty SMS code field.
        activity.etLoginPassword.setText(swapCase(activity.validateCode));
        activity.tvLogin.performClick();
        assertNull(activity.etLoginPassword.getError());
        assertEquals("请输入短信验证码", activity.etAgentPassword.getError().toString());
    }

    @Test
    public void firstLoginBindsThePhoneAndTheNextStartShowsItBound() {
        LoginActivity activity = launch();
        waitFor(() -> !activity.validateCode.isEmpty());
        activity.etLoginUsername.setText(CARRIER);
        // Asking for an SMS code disables the button while its text counts down in seconds. The
        // test server then holds a code for the phone, and that code is typed back in below.
        activity.etAgentSendCode.performClick();
        waitFor(() -> activity.etAgentSendCode.getText().toString().endsWith("秒") && server.smsCode(CARRIER) != null);
        assertFalse(activity.etAgentSendCode.isEnabled());
        activity.etLoginPassword.setText(activity.validateCode);
        activity.etAgentPassword.setText(server.smsCode(CARRIER));
        activity.tvLogin.performClick();
        // Login first asks for confirmation in a platform AlertDialog. Only pressing its positive
        // button lets the login go through.
        android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();

        assertNotNull(started(MainActivity.class));
        assertTrue(activity.isFinishing());
        // A successful login leaves the phone, the vehicle number and the login JSON in
        // preferences, which the next launch reads.
        PrefsUtil prefs = PrefsUtil.getInstance(app);
        assertEquals(CARRIER, prefs.getString("OwnerTel", ""));
        assertEquals("冀A12345", prefs.getString("VehicleNumber", ""));
        assertTrue(prefs.getString("json", "").contains(CARRIER));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // On the second launch, the saved phone is filled in by itself and the device counts as
        // bound, so the image code alone is enough to log in.
        LoginActivity second = launch();
        waitFor(() -> CARRIER.equals(second.etLoginUsername.getText().toString()) && !second.validateCode.isEmpty());
        assertFalse(second.bindingRequired);
        assertEquals(View.GONE, second.llAgentCode.getVisibility());
        second.etLoginPassword.setText(second.validateCode);
        second.tvLogin.performClick();
        assertNotNull(started(MainActivity.class));
    }

    @Test
    public void savedPhoneNotBoundToThisDeviceSwitchesToBindingMode() {
        // A saved phone does not settle the mode: the binding check finishes after launch, so
        // bindingRequired is awaited instead of read at once.
        PrefsUtil.getInstance(app).putString("OwnerTel", CARRIER);
        LoginActivity activity = launch();
        waitFor(() -> activity.bindingRequired);
        assertEquals(View.VISIBLE, activity.llAgentCode.getVisibility());
        assertEquals(activity.getString(R.string.login_tag_1), activity.tvLoginTag.getText().toString());
    }

    @Test
    public void smsCodeNeedsAValidPhoneAndAKnownCarrier() {
        LoginActivity activity = launch();
        // Five digits fail the local phone check, so the error goes on the phone field and the
        // button stays enabled.
        activity.etLoginUsername.setText("12345");
        activity.etAgentSendCode.performClick();
        assertEquals("请输入正确的手机号", activity.etLoginUsername.getError().toString());
        assertTrue(activity.etAgentSendCode.isEnabled());

        activity.etLoginUsername.setText("13700000000");
        activity.etAgentSendCode.performClick();
        // For a well-formed number the server refuses, the button goes straight back to its resend
        // text. Idling 3 more seconds shows that no countdown changes it afterwards.
        waitFor(() -> "再次发送".equals(activity.etAgentSendCode.getText().toString()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("再次发送", activity.etAgentSendCode.getText().toString());
        assertTrue(activity.etAgentSendCode.isEnabled());
        assertEquals("该手机号不是承运人", lastMessage());
        // The server never generated a code for the refused number.
        assertNull(server.smsCode("13700000000"));
    }

    @Test
    public void loginPutsEachMissingFieldErrorOnItsField() {
        LoginActivity activity = launch();
        waitFor(() -> !activity.validateCode.isEmpty());
        // Errors come one field at a time: first the empty phone, then, once the phone is filled,
        // the image code field, which also takes focus.
        activity.tvLogin.performClick();
        assertEquals("请输入承运人手机号", activity.etLoginUsername.getError().toString());
        activity.etLoginUsername.setText(CARRIER);
        activity.tvLogin.performClick();
        assertEquals("请输入验证码", activity.etLoginPassword.getError().toString());
        assertTrue(activity.etLoginPassword.hasFocus());
    }

    @Test
    public void loginWithGpsOffAsksToOpenGps() {
        LoginActivity activity = launch();
        waitFor(() -> !activity.validateCode.isEmpty());
        // GPS is turned off after launch and binding mode is forced off by hand. Login then stops
        // at a support-library AlertDialog instead of starting MainActivity.
        setGps(false);
        PrefsUtil.getInstance(app).putString("OwnerTel", CARRIER);
        activity.bindingRequired = false;
        activity.llAgentCode.setVisibility(View.GONE);
        activity.etLoginUsername.setText(CARRIER);
        activity.etLoginPassword.setText(activity.validateCode);
        activity.tvLogin.performClick();
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(wasStarted(MainActivity.class));
    }

    @Test
    public void refusedLoginShowsTheServerMessageAndHidesTheLoading() {
        LoginActivity activity = launch();
        waitFor(() -> !activity.validateCode.isEmpty());
        activity.etLoginUsername.setText(CARRIER);
        activity.etLoginPassword.setText(activity.validateCode);
        // The server does not accept 000000 as the SMS code, so it refuses the login after the
        // confirmation.
        activity.etAgentPassword.setText("000000");
        activity.tvLogin.performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // While the request runs, the latest dialog is the loading dialog. It must be dismissed
        // once the refusal message appears.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> "短信验证码不正确".equals(lastMessage()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        // The refused phone is not saved as the carrier's phone.
        assertNotEquals(CARRIER, AppUtils.getSavedPhone());
    }

    /**
     * Flips the case of each letter and passes characters without case, such as digits, through
     * unchanged, so "a3Bc" becomes "A3bC".
     */
    private static String swapCase(String s) {
        StringBuilder out = new StringBuilder();
        for (char c : s.toCharArray()) {
            out.append(Character.isUpperCase(c) ? Character.toLowerCase(c) : Character.toUpperCase(c));
        }
        return out.toString();
    }
}
