/*
 * Makes LocationManager accept GpsStatus listeners under Robolectric. The listener is never stored
 * or called, so code under test can register one and it gets no status callbacks.
 */
package com.sl.carrier;

import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The device as it treats an app that targets SDK 28: GpsStatus listeners are still accepted
 * (Robolectric refuses them on every API level above 30, whatever the app targets).
 */
@Implements(LocationManager.class)
public class LegacyGpsStatusShadow extends ShadowLocationManager {
    @Implementation
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        return true;
    }

    /**
     * Removal does nothing, because registration stored nothing.
     */
    @Implementation
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
    }
}
