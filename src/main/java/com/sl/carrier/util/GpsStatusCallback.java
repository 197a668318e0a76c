/*
 * Reacts to GPS engine events for LocationHelper. On each satellite status update it counts
 * satellites whose signal-to-noise ratio exceeds 30, picks the provider from that count, and asks
 * the owner to request updates from it. It reads and writes the owner's package-private provider
 * and gpsManager fields, and creates gpsManager itself if the owner has none yet. The first-fix,
 * start and stop events are only logged.
 */
package com.sl.carrier.util;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.util.Log;

import java.util.Iterator;

class GpsStatusCallback implements GpsStatus.Listener {
    /**
     * The helper whose provider, gpsManager and requestLocation this callback drives; every
     * satellite update ends in a call on it.
     */
    final LocationHelper owner;

    GpsStatusCallback(LocationHelper locationHelper) {
        this.owner = locationHelper;
    }

    @Override
    public void onGpsStatusChanged(int event) {
        switch (event) {
            case GpsStatus.GPS_EVENT_FIRST_FIX:
                Log.i("LocationUtilByManager", "第一次定位");
                break;
            case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                Log.i("LocationUtilByManager", "卫星状态改变");
                if (owner.gpsManager == null) {
                    owner.gpsManager = (LocationManager) owner.context.getSystemService(Context.LOCATION_SERVICE);
                }
                // Passing null asks the manager to return a new GpsStatus object rather than fill
                // a reused one.
                GpsStatus gpsStatus = owner.gpsManager.getGpsStatus(null);
                if (gpsStatus != null) {
                    //获取最大的卫星数
                    int maxSatellites = gpsStatus.getMaxSatellites();

                    //创建一个迭代器保存所有卫星
                    Iterator<GpsSatellite> iterator = gpsStatus.getSatellites().iterator();
                    if(iterator!=null) {
                        int count = 0;
                        // The loop ends when the satellites run out or once count passes
                        // maxSatellites, so count is never more than maxSatellites plus one.
                        while (iterator.hasNext() && count <= maxSatellites) {
                            GpsSatellite gpsSatellite = iterator.next();
                            if(gpsSatellite!=null) {
                                if (gpsSatellite.getSnr() > 30) {
                                    count++;
                                }
                            }
                        }
                        Log.i("LocationUtilByManager", "搜索到：" + count + "颗信噪比大于30的卫星");
                        // Four or more strong satellites pick gps and fewer pick network. For
                        // example, SNRs of 35, 20, 40, 31 and 45 give a count of 4 and select gps,
                        // while 35, 20 and 40 give a count of 2 and select network.
                        if (count >= 4) {
                            owner.provider = "gps";
                        } else {
                            owner.provider = "network";
                        }
                    }else {
                        owner.provider = "network";
                    }
                } else {
                    owner.provider = "network";
                }
                // Runs on every satellite update whichever provider was chosen; a gps choice is
                // routed by requestLocation into startGps.
                owner.requestLocation(owner.provider);
                break;
            case GpsStatus.GPS_EVENT_STARTED:
                Log.i("LocationUtilByManager", "定位启动");
                break;
            case GpsStatus.GPS_EVENT_STOPPED:
                Log.i("LocationUtilByManager", "定位结束");
                break;
        }
    }
}
