/*
 * Robolectric base for the app's tests. setUpDevice points HttpUtils.serverUrl at a local
 * CarrierServer through carrier.server, serves the update xml files and resets app singletons. The
 * helpers start activities, pump the main looper until background work has posted back, and read
 * the intents and toasts the app produced.
 */
package com.sl.carrier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;
import android.widget.Toast;

import com.sl.carrier.server.CarrierServer;
import com.sl.carrier.util.LocationHelper;
import com.sl.carrier.util.PrefsUtil;
import com.sl.carrier.util.UpdateNotifier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.function.BooleanSupplier;

/** Starts the server replacement once, and gives each test a fresh device: permissions, GPS on, a device id. */
@RunWith(RobolectricTestRunner.class)
public abstract class CarrierTestBase {
    /**
     * Eleven digits starting with 1, so it passes AppUtils.isInvalidPhone.
     */
    static final String CARRIER = "13800000001";
    static CarrierServer server;
    Application app;

    @Before
    public void setUpDevice() throws Exception {
        if (server == null) {
            // Built only on the first test, from the stub data directory relative to the working
            // directory.
            server = new CarrierServer(0, new File("stubs/server/data"));
        }
        // Set before any activity runs. ApiRetrofit reads it only when first built and is not
        // reset below, so later tests depend on this url staying the same.
        System.setProperty("carrier.server", server.url());
        for (String file : new String[]{"/HBDownload/CarOwner/UpdateCheck.xml", "/updatenotes/UpdateNotif.xml"}) {
            server.putFile(file, read(file));
        }
        for (Class<?> singleton : new Class<?>[]{PrefsUtil.class, LocationHelper.class, UpdateNotifier.class}) {
            // Nulling each static field named instance makes getInstance build fresh objects, and
            // a class without that field makes the call throw. ApiRetrofit and LogUploader keep
            // their instances.
            ReflectionHelpers.setStaticField(singleton, "instance", null);
        }
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        // A new ANDROID_ID for each test, so every UserModelBean reports a different DeviceId.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-" + System.nanoTime());
        setGps(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    static String read(String path) throws Exception {
        // File resolves the leading slash of path under the data directory rather than the
        // filesystem root.
        return new String(java.nio.file.Files.readAllBytes(new File("stubs/server/data", path).toPath()), "UTF-8");
    }

    void setGps(boolean on) {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    /** A carrier stored as LoginSubscriber stores it. */
    PrefsUtil loggedIn() {
        // Writes json, OwnerTel and VehicleNumber, and leaves unset the two boolean keys that
        // LoginSubscriber also writes.
        PrefsUtil prefs = PrefsUtil.getInstance(app);
        prefs.putString("json", "{\"OwnerTel\":\"" + CARRIER + "\",\"VehicleNumber\":\"冀A12345\",\"IsOtherTransport\":false,\"IsInputVehicle\":false}");
        prefs.putString("OwnerTel", CARRIER);
        prefs.putString("VehicleNumber", "冀A12345");
        return prefs;
    }

    /** The activity that the launcher intent of the manifest names, started and resumed. */
    LoginActivity launch() {
        // The cast throws ClassCastException if the manifest launches an activity other than
        // LoginActivity.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return (LoginActivity) Robolectric.buildActivity(activityClass(launcher), launcher).setup().get();
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The intent must be explicit: a null component throws NullPointerException, and an
            // unknown class becomes an AssertionError.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    <T extends Activity> T open(Intent intent) {
        // The cast to T is unchecked, so a wrong expected type fails only where the result is
        // used.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass(intent), intent).setup();
        return (T) controller.get();
    }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    static void waitFor(BooleanSupplier condition) {
        // Gives up after 15 seconds. Each pass idles the main looper so posted callbacks run,
        // checks the condition, then sleeps 20 ms so background threads can progress.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in time");
    }

    /** The next started activity of this class, skipping others (update checks start their own), or null. */
    Intent nextStarted(Class<? extends Activity> cls) {
        // Each call consumes intents from the started-activity queue, and skipped ones, including
        // those without a component, are lost to later calls.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
                return intent;
            }
        }
        return null;
    }

    Intent started(Class<? extends Activity> cls) {
        // A one-element array carries the result out of the lambda, which can capture only
        // effectively final variables.
        Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = nextStarted(cls)) != null);
        return found[0];
    }

    boolean wasStarted(Class<? extends Activity> cls) {
        // Does not wait: it sees only activities already started, and it consumes them.
        return nextStarted(cls) != null;
    }

    /** The text of the latest NoticeToast (AppUtils.showMessage), or of a plain toast. */
    static String lastMessage() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // A toast with a custom view is read as a NoticeToast whose text sits in R.id.noticeText,
        // and otherwise ShadowToast gives the plain text.
        if (toast.getView() != null) {
            return ((TextView) toast.getView().findViewById(R.id.noticeText)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }
}
