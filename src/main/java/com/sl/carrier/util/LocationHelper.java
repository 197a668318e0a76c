/*
 * Keeps one process-wide location tracker that registers for network and GPS updates through
 * LocationManager and holds the best fix seen so far. HelperLocationListener feeds fixes into it,
 * filtered by isBetterLocation. That listener and GpsStatusCallback both switch providers by
 * setting the package-private provider field and calling requestLocation, which sends gps to
 * startGps and registers the network provider for anything else. Construction starts network
 * updates first and then GPS, each only when a location permission is granted and the provider is
 * enabled. stop unregisters everything; the class also offers reverse geocoding and an app-op
 * check.
 */
package com.sl.carrier.util;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Build;
import android.support.v4.app.AppOpsManagerCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

public class LocationHelper {
    /**
     * Volatile so that the double-checked locking in getInstance never sees a partly built helper;
     * stop resets it to null.
     */
    private static volatile LocationHelper instance=null;
    /**
     * 用来获位置,提供者：GPS定位或网络定位
     */
    String provider = LocationManager.NETWORK_PROVIDER;
    /**
     * 上下文
     */
    Context context;
    /**
     * 用来获取位置管理相关信息的类
     */
    private LocationManager networkManager;
    /**
     * 位置管理类
     */
    LocationManager gpsManager;
    /**
     * 监听器对应的响应方法
     */
    LocationListener locationListener = new HelperLocationListener(this);
    /**
     * Both listeners hold this helper and write back into its provider, gpsManager and location
     * fields.
     */
    GpsStatus.Listener gpsStatusListener =new GpsStatusCallback(this);
    /**
     * 存储最佳位置的对象
     */
    Location location;

    /**
     * 构造方法
     *
     * @param context 需传入Context对象
     */
    private LocationHelper(Context context) {
        // The context is kept for the helper's lifetime and used for every system-service and
        // permission lookup.
        this.context = context;
        // Network updates are requested before startGps, so a coarse source is already registered
        // when GPS turns out to be off or denied.
        requestLocation(provider);
        startGps(LocationManager.GPS_PROVIDER);
    }

    public static LocationHelper getInstance(Context context) {
        // Only the first call's context is used. Later calls return the existing helper and ignore
        // their argument until stop clears the instance.
        if (instance == null) {
            synchronized (LocationHelper.class) {
                if (instance == null) {
                    instance = new LocationHelper(context);
                }
            }
        }
        return instance;
    }


    /**
     * Null fixes are ignored, so the stored best location never goes back to null through this
     * method.
     */
    void setLocation(Location location) {
        if(location!=null){
            this.location = location;
        }
    }

    private void startGps(String provider) {
        if (gpsManager == null) {
            gpsManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
        // When GPS is switched off, the helper falls back to network but still continues; the
        // getProviders check below then skips GPS registration.
        if(!isGpsEnabled()){
            this.provider = LocationManager.NETWORK_PROVIDER;
            requestLocation(this.provider);
        }
        if(!gpsManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
            this.provider = LocationManager.NETWORK_PROVIDER;
            requestLocation(this.provider);
        }

        // From Android M on, the method gives up when both location permissions are denied. The
        // next check then registers only if at least one permission is granted, on every version.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(ContextCompat.checkSelfPermission(context, ACCESS_FINE_LOCATION)==PackageManager.PERMISSION_DENIED
                    && ContextCompat.checkSelfPermission(context, ACCESS_COARSE_LOCATION)==PackageManager.PERMISSION_DENIED){
                return;
            }
        }
        if(ContextCompat.checkSelfPermission(context, ACCESS_FINE_LOCATION)==PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, ACCESS_COARSE_LOCATION)==PackageManager.PERMISSION_GRANTED){
            List<String> providers = gpsManager.getProviders(true);
            if (providers.contains(LocationManager.GPS_PROVIDER)) {
                //开始监听
                gpsManager.addGpsStatusListener(gpsStatusListener);
                // Registers for GPS status events and for fixes at most once a second, after at
                // least one metre of movement.
                gpsManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, locationListener);
            }
        }
    }

    /**
     * Determines whether one Location reading is better than the current Location fix
     * @param location  The new Location that you want to evaluate
     * @param currentBestLocation  The current Location fix, to which you want to compare the new one
     */
    boolean isBetterLocation(Location location, Location currentBestLocation) {
        if (currentBestLocation == null) {
            // A new location is always better than no location
            return true;
        }

        // 检查新的位置信息是否比当前位置的信息更新
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        // The cutoff is two minutes, 120000 ms. A fix more than that newer always wins and one
        // more than that older always loses, before accuracy is looked at.
        boolean isSignificantlyNewer = timeDelta > 120000;
        boolean isSignificantlyOlder = timeDelta < -120000;
        boolean isNewer = timeDelta > 0;

        // 比当前位置新两分钟以上则更好，旧两分钟以上则更差
        if (isSignificantlyNewer) {
            return true;
        } else if (isSignificantlyOlder) {
            return false;
        }

        // 检查相对准确性的位置
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        // Example: a fix 30 s newer with accuracy 50 against 20 gives a delta of 30. That makes it
        // less accurate, so it wins only through the last branch, and only when both fixes come
        // from the same provider. With a delta above 200 it always loses unless it is over two
        // minutes newer.
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        //检查新位置与当前位置是否来自同一提供者
        boolean isFromSameProvider = isSameString(location.getProvider(),currentBestLocation.getProvider());

        //确定新的位置(位置)是否更好的基于度量更准确
        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isLessAccurate) {
            return true;
        } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
            return true;
        }
        return false;
    }

    /**
     * Null-safe equality: two nulls match, and a null never matches a non-null.
     */
    private boolean isSameString(String string, String string2) {
        if(string==null){
            return string2==null;
        }else {
            return string.equals(string2);
        }
    }

    /**
     * 请求位置的方法
     *
     * @param provider 定位提供者
     */
    final void requestLocation(String provider) {
        // Gps requests are handed to startGps, which handles its own manager, permissions and
        // status listener. Every other value registers the network provider.
        if(provider.equals(LocationManager.GPS_PROVIDER)){
            startGps(provider);
            return;
        }
        if (networkManager == null) {
            networkManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(ContextCompat.checkSelfPermission(context, ACCESS_FINE_LOCATION)==PackageManager.PERMISSION_DENIED
                && ContextCompat.checkSelfPermission(context, ACCESS_COARSE_LOCATION)==PackageManager.PERMISSION_DENIED){
                return;
            }
        }
        if(ContextCompat.checkSelfPermission(context, ACCESS_FINE_LOCATION)==PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, ACCESS_COARSE_LOCATION)==PackageManager.PERMISSION_GRANTED){
            List<String> providers = networkManager.getProviders(true);
            if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                // Uses the same one-second, one-metre limits as the GPS registration and the
                // shared listener, so fixes from both providers pass through onLocationChanged.
                networkManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 1, locationListener);
            }
        }

    }

    /**
     * Calls AppOpsManager.checkOp by reflection with the calling uid and this package, and returns
     * its mode. If reflection fails on Android M or later, it falls back to
     * AppOpsManagerCompat.noteOp with opName and the app's own uid. It returns -1 below KitKat, or
     * when reflection fails below M.
     */
    public int checkAppOp(int op,String opName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Object aom = this.context.getSystemService(Context.APP_OPS_SERVICE);
            Class clazz = aom.getClass();
            try {
                Method method = clazz.getDeclaredMethod("checkOp", int.class, int.class, String.class);
                return (Integer) method.invoke(aom, op, Binder.getCallingUid(), this.context.getPackageName());
            } catch (Exception e) {
                e.printStackTrace();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return AppOpsManagerCompat.noteOp(this.context, opName, this.context.getApplicationInfo().uid, this.context.getPackageName());
                }
            }

        }
        return -1;
    }

    public String getAddress(Context context, Location location) {
        Geocoder gc = new Geocoder(context, Locale.CHINESE);
        List<Address> locationList = null;
        String address="";
        try {
            locationList = gc.getFromLocation(location.getLatitude(), location.getLongitude(), 1);

            if (locationList != null && !locationList.isEmpty()) {
                Address address1 = locationList.get(0);
                Log.i("LocationUtilByManager", "远程获取定位全部为: " + address1.toString());


                if (address1.getAddressLine(0) != null && !address1.getAddressLine(0).equals("")) {
                    address = address1.getAddressLine(0);
                    Log.i("LocationUtilByManager", "获取成功第一种: " + address);
                } else {
                    if (address1.getFeatureName() != null && !address1.getFeatureName().equals("")) {
                        address = address1.getLocality() + address1.getFeatureName();
                        Log.i("LocationUtilByManager", "获取成功第二种: " + address);
                    } else {
                        if (address1.getMaxAddressLineIndex() >= 2) {
                            address = address1.getAddressLine(1) + address1.getAddressLine(2);
                        } else {
                            address = String.valueOf(address1.getAddressLine(1));
                        }
                        Log.i("LocationUtilByManager", "获取成功第三种: " + address);
                    }
                }


            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Concatenating a missing part yields the text null; for example, a null locality with
        // feature name Park gives nullPark. Every null substring is removed, leaving Park.
        if(address.contains("null")){
            return address.replaceAll("null","");
        }
        return address;
    }

    /**
     * Asks a fresh LocationManager whether the GPS provider is switched on in settings;
     * permissions and fix availability are not checked.
     */
    public boolean isGpsEnabled(){
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // 获取GPS位置信息是否可用
        boolean gpsSatusIsUseful = false;
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            gpsSatusIsUseful = true;
        }
        return gpsSatusIsUseful;
    }

    /**
     * 模块结束方法，在模块结束前调用
     */
    public void stop() {
        // Unregisters the shared location listener from both managers and the status listener from
        // the GPS manager. It then drops the managers and listeners and clears the singleton, so
        // the next getInstance builds and starts a new helper.
        if (networkManager != null) {
            if (locationListener != null) {
                networkManager.removeUpdates(locationListener);
            }
            networkManager = null;
        }

        // The status listener has to be removed here, before gpsManager is cleared below, since no
        // reference to that manager remains afterwards.
        if(gpsManager!=null) {
            if (gpsStatusListener != null) {
                gpsManager.removeGpsStatusListener(gpsStatusListener);
            }
        }

        if (gpsManager != null) {
            if (locationListener != null) {
                gpsManager.removeUpdates(locationListener);
            }
            gpsManager = null;
        }
        if (gpsStatusListener != null) {
            gpsStatusListener = null;
        }
        if (locationListener != null) {
            locationListener = null;
        }

        instance = null;

    }

    /**
     * Returns the best fix so far, or null until the first update arrives.
     */
    public Location getLocation() {
        return location;
    }

}
