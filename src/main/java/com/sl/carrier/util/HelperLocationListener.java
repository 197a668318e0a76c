/*
 * Receives location fixes and provider state changes for LocationHelper, which registers this
 * single instance with both its network and GPS managers. Fixes are merged into the owner's best
 * location. Provider changes rewrite the owner's provider field and re-request updates through
 * requestLocation.
 */
package com.sl.carrier.util;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.Log;

class HelperLocationListener implements LocationListener {
    final LocationHelper owner;

    HelperLocationListener(LocationHelper locationHelper) {
        this.owner = locationHelper;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            // Keeps the current best fix unless isBetterLocation prefers the new one; setLocation
            // then receives whichever fix was kept.
            if (owner.location==null||owner.isBetterLocation(location, owner.location)) {
                owner.location = location;
            }
            owner.setLocation(owner.location);
        } else {
            LogUtil.logInfo("location", "location is null");
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // The provider argument is never checked, so an outage reported by either provider
        // switches the owner to network.
        switch (status) {
            case LocationProvider.OUT_OF_SERVICE:
                Log.i("LocationUtilByManager", "当前GPS状态为服务区外状态");
                owner.provider = "network";
                owner.requestLocation(owner.provider);
                break;
            case LocationProvider.TEMPORARILY_UNAVAILABLE:
                Log.i("LocationUtilByManager", "当前GPS状态为暂停服务状态");
                owner.provider = "network";
                owner.requestLocation(owner.provider);
                break;
            case LocationProvider.AVAILABLE:
                Log.i("LocationUtilByManager", "当前GPS状态为可见状态");
                break;
        }

    }

    @Override
    public void onProviderEnabled(String provider) {
        // Any provider becoming enabled, the network one included, switches the owner to gps.
        owner.provider = "gps";
        owner.requestLocation(owner.provider);
    }

    @Override
    public void onProviderDisabled(String provider) {
        owner.provider = "network";
        owner.requestLocation(owner.provider);
    }

}
