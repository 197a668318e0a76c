/*
 * Robolectric tests of the main web-page screen and its helpers. Each test stores a carrier with
 * loggedIn() and builds a MainActivity. It then drives the page's JavaScript bridge, registered on
 * the WebView as "android", by calling returnAndroid with an action code. That code leads to
 * navigation, saving, logout, locating or photo capture. Results are read back from preferences,
 * started intents, the shadow WebView's loaded URLs and history, and the base's test server, which
 * answers the menu request and keeps uploads. A geocoder shadow and a minimal media-store provider
 * supply the platform answers these flows ask for.
 */
package com.sl.carrier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.sl.carrier.bean.LoginResult;
import com.sl.carrier.util.LocationHelper;
import com.sl.carrier.util.PrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Scanner;

import javax.imageio.ImageIO;

public class MainTest extends CarrierTestBase {

    /**
     * The carrier must be stored before the activity is built, because setup() runs create, start
     * and resume in one go.
     */
    MainActivity startMain() {
        loggedIn();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Returns whatever object the activity registered under the name android. The cast fails if
     * that object is not a JsBridge.
     */
    static MainActivity.JsBridge bridge(MainActivity main) {
        return (MainActivity.JsBridge) shadowOf(main.webView).getJavascriptInterface("android");
    }

    @Test
    public void menuPageCarriesTheStoredCarrierEncryptedForTheServer() throws Exception {
        MainActivity main = startMain();
        // encryptedBody is private, so it is read by reflection. It is the form body the activity
        // posts to load the menu page.
        String body = ReflectionHelpers.getField(main, "encryptedBody");
        assertTrue(body.startsWith("RequestEncryptionJson="));
        // Posting the body by hand shows the server can read the carrier's phone and vehicle
        // number back out of it.
        HttpURLConnection post = (HttpURLConnection) new URL(server.url() + "/Vehicles/MenuList?").openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // With the \A delimiter, next() returns the whole response as one token.
        try (Scanner page = new Scanner(post.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            assertTrue(page.next().contains(CARRIER + " 冀A12345"));
        }
    }

    @Test
    public void bridgeOpensMessagesStoresTheVehicleAndRestarts() {
        MainActivity main = startMain();
        // Action 7 opens the message list.
        bridge(main).returnAndroid(7, "");
        assertNotNull(started(MessageActivity.class));

        // Action 8 takes a JSON object. Its vehicle number and two flags are written to their own
        // preference keys and also merged into the stored carrier JSON, whose phone is kept.
        bridge(main).returnAndroid(8, "{\"VehicleNumber\":\"冀C55555\",\"IsOtherTransport\":true,\"IsInputVehicle\":true}");
        PrefsUtil prefs = PrefsUtil.getInstance(app);
        assertEquals("冀C55555", prefs.getString("VehicleNumber", ""));
        assertTrue(prefs.getBoolean("isOtherTransport", false));
        assertTrue(prefs.getBoolean("isInputVehicle", false));
        LoginResult.MyJsonModelBean.MyModelBean carrier = new Gson().fromJson(prefs.getString("json", ""), LoginResult.MyJsonModelBean.MyModelBean.class);
        assertEquals("冀C55555", carrier.getVehicleNumber());
        assertEquals(CARRIER, carrier.getOwnerTel());
        assertTrue(carrier.isOtherTransport() && carrier.isInputVehicle());

        // Action 1 starts MainActivity anew and finishes the current instance.
        bridge(main).returnAndroid(1, "");
        assertNotNull(started(MainActivity.class));
        assertTrue(main.isFinishing());
    }

    @Test
    public void logoutKeepsOnlyTheCarrierKeysAndReturnsToLogin() {
        MainActivity main = startMain();
        PrefsUtil prefs = PrefsUtil.getInstance(app);
        // These keys are set first to show what logout keeps: the login JSON and the unread count
        // are cleared, while the phone, the vehicle and the input-vehicle flag stay.
        prefs.putBoolean("isInputVehicle", true);
        prefs.putInt("un_read_count", 3);
        bridge(main).returnAndroid(3, "");
        assertEquals("", prefs.getString("json", ""));
        assertEquals(0, prefs.getInt("un_read_count", 0));
        assertEquals(CARRIER, prefs.getString("OwnerTel", ""));
        assertEquals("冀A12345", prefs.getString("VehicleNumber", ""));
        assertTrue(prefs.getBoolean("isInputVehicle", false));
        Intent login = started(LoginActivity.class);
        // FLAG_ACTIVITY_CLEAR_TASK means the login screen replaces the whole task instead of
        // stacking on top of it.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(main.isFinishing());
    }

    /** A geocoder that finds an address with no address lines and no feature name. */
    @Implements(Geocoder.class)
    public static class BareAddressGeocoder {
        /**
         * Returns a single Address with no lines and no feature name, whatever the coordinates.
         * The activity's address therefore comes out empty, as asserted below.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return Collections.singletonList(new Address(Locale.CHINESE));
        }
    }

    @Test
    @Config(shadows = BareAddressGeocoder.class)
    public void locateSendsTheDevicePositionToThePageOrAsksToOpenGps() {
        MainActivity main = startMain();
        // A current GPS fix at latitude 38.04, longitude 114.51, accuracy 10. Idling delivers it
        // before action 5 asks for the position.
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix(0, 10, 38.04, 114.51));
        shadowOf(Looper.getMainLooper()).idle();
        bridge(main).returnAndroid(5, "");
        shadowOf(Looper.getMainLooper()).idle();
        // The page receives longitude first, then latitude.
        assertEquals("javascript:addMarker(114.51,38.04)", shadowOf(main.webView).getLastLoadedUrl());
        assertEquals("", main.address);

        // With GPS off, the same action shows a support-library AlertDialog instead of sending a
        // marker.
        setGps(false);
        bridge(main).returnAndroid(5, "");
        assertTrue(ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void locationKeepsTheBetterFix() {
        // The helper is a singleton, fed by the same LocationManager whose shadow receives the
        // fixes below.
        LocationHelper helper = LocationHelper.getInstance(app);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        double[][] fixes = {
                // age, accuracy, latitude, the latitude kept: older by 3 min, far less accurate, a bit less
                // accurate but newer from the same provider, newer by 4 min whatever its accuracy
                {0, 50, 1, 1}, {-180_000, 5, 2, 1}, {30_000, 300, 3, 1}, {60_000, 100, 4, 4}, {300_000, 2000, 5, 5}};
        for (double[] f : fixes) {
            // Each fix() takes the current elapsed realtime, so the clock is advanced 2 seconds
            // first to keep those stamps increasing from one fix to the next.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
            // Latitude and longitude are given the same value, and only the latitude is compared,
            // with zero tolerance.
            shadowOf(manager).simulateLocation(fix((long) f[0], (float) f[1], f[2], f[2]));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(f[3], helper.getLocation().getLatitude(), 0);
        }
    }

    @Test
    public void backGoesThroughTheHistoryAndPostsTheMenuPageAgain() {
        MainActivity main = startMain();
        ShadowWebView web = shadowOf(main.webView);
        // Three history entries are pushed with B current, so the first back press calls goBack.
        web.pushEntryToHistory("http://app.example/Vehicles/MenuList?");
        web.pushEntryToHistory("http://app.example/Vehicles/A");
        web.pushEntryToHistory("http://app.example/Vehicles/B");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, web.getGoBackInvocations());

        // On the second back press, the activity does not go back again. goBack stays at 1,
        // encryptedBody is rebuilt with a different value and the menu page is posted again.
        // History is cleared only later, so the looper is idled 600 ms before checking.
        String firstBody = ReflectionHelpers.getField(main, "encryptedBody");
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, web.getGoBackInvocations());
        assertNotEquals(firstBody, ReflectionHelpers.getField(main, "encryptedBody"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(web.wasClearHistoryCalled());
    }

    @Test
    public void photoIsCompressedWatermarkedLoggedAndUploadedForThePage() throws Exception {
        // A camera activity is registered so the image-capture intent resolves. The media store
        // provider answers the insert the capture flow makes.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new LegacyMediaStore());
        MainActivity main = startMain();
        bridge(main).returnAndroid(6, "");
        Intent capture = null;
        // Takes started-for-result intents one by one, skipping any others, until the
        // image-capture one appears or the queue is empty.
        for (ShadowActivity.IntentForResult started; capture == null && (started = shadowOf(main).getNextStartedActivityForResult()) != null; ) {
            capture = MediaStore.ACTION_IMAGE_CAPTURE.equals(started.intent.getAction()) ? started.intent : null;
        }
        assertNotNull(capture);
        // The output Uri must come from the app's own FileProvider authority.
        assertEquals("com.sl.carrier.fileprovider", ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getAuthority());
        // The camera is simulated by writing a JPEG to the private photoFile the activity chose.
        File photo = ReflectionHelpers.getField(main, "photoFile");
        writePhoto(photo);

        // Delivering RESULT_OK with no data sets off compression, watermarking, logging and
        // upload. It ends with a JavaScript call that carries the uploaded URL.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
        waitFor(() -> String.valueOf(shadowOf(main.webView).getLastLoadedUrl()).startsWith("javascript:SetReceiveImage('"));
        // The URL sits between the single quotes of the SetReceiveImage call. Removing the
        // server's upload prefix leaves the storage key, which holds the /201/1/ segments and the
        // carrier's phone.
        String url = shadowOf(main.webView).getLastLoadedUrl().split("'")[1];
        String key = url.substring((server.url() + "/Upload/Files/").length());
        assertTrue(key.contains("/201/1/" + CARRIER + "/"));
        byte[] uploaded = server.upload(key);
        assertNotNull(uploaded);
        // The random-noise source is large as a JPEG, so an upload smaller than the file shows the
        // photo was recompressed.
        assertTrue(uploaded.length < photo.length());
        // The upload log in the app's files directory must mention the aq/image/ path and end with
        // the carrier's phone.
        String log = new String(Files.readAllBytes(new File(app.getFilesDir(), "upload_log.txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains("aq/image/") && log.trim().endsWith(CARRIER));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void failedUploadSaysSoAndHidesTheLoading() throws Exception {
        MainActivity main = startMain();
        File photo = new File(app.getCacheDir(), "photo.jpg");
        writePhoto(photo);
        // Port 0 picks a free port, and closing the socket at once leaves nothing listening there.
        // Pointing the server setting at that port makes the upload connection fail.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("carrier.server", "http://127.0.0.1:" + closed.getLocalPort());
        }
        main.uploadImage(photo.getAbsolutePath());
        // The loading dialog shows as soon as uploadImage is called. The failure message arrives
        // later and must dismiss it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> String.valueOf(lastMessage()).startsWith("图片上传失败"));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    /** The device's media store as it answers an app that targets SDK 28, which may still name the file (_data). */
    static class LegacyMediaStore extends ContentProvider {
        /**
         * Counts inserts so each returned Uri gets a distinct id; the first insert answers with id
         * 1.
         */
        private long rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, ++rows);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Builds a GPS fix whose wall-clock time is shifted by age milliseconds, negative meaning
     * older. For example, fix(-180_000, 5, 2, 2) is three minutes old at accuracy 5. It is stamped
     * with the current elapsed realtime.
     */
    static Location fix(long age, float accuracy, double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setTime(System.currentTimeMillis() + age);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        location.setAccuracy(accuracy);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    static void writePhoto(File file) throws Exception {
        // 1600x1200 random pixels from the fixed seed 1 give the same hard-to-compress image on
        // every run.
        BufferedImage image = new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(1);
        for (int y = 0; y < 1200; y++) {
            for (int x = 0; x < 1600; x++) {
                image.setRGB(x, y, random.nextInt());
            }
        }
        // The parent directory is created first, because the activity's photoFile may point into a
        // directory that does not exist yet.
        file.getParentFile().mkdirs();
        ImageIO.write(image, "jpg", file);
    }
}
