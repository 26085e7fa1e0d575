// Stand-in for the AMap location SDK's client (com.amap.api.location.AMapLocationClient), whose
// positioning needs AMap's servers and a device. The rest of the served location 5.5.0 jar
// (AMapLocation, AMapLocationClientOption, AMapLocationListener) is used as it is. The place comes from
// Android's LocationManager (GPS, then network provider): the last known fix at once if there is
// one, otherwise the next fix; once only when the option says so. Coordinates are as LocationManager
// gives them. Errors: 12 no location permission, 13 no provider enabled.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final LocationManager locationManager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        started = true;
        try {
            boolean anyEnabled = false;
            for (String provider : PROVIDERS) {
                if (!locationManager.isProviderEnabled(provider)) {
                    continue;
                }
                anyEnabled = true;
                final Location last = locationManager.getLastKnownLocation(provider);
                if (last != null) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            deliver(last);
                        }
                    });
                    if (option.isOnceLocation()) {
                        return;
                    }
                }
                locationManager.requestLocationUpdates(provider, option.getInterval(), 0, updates, Looper.getMainLooper());
            }
            if (!anyEnabled) {
                fail(13, "定位失败，请打开定位服务");
            }
        } catch (SecurityException e) {
            fail(12, "缺少定位权限");
        }
    }

    public void stopLocation() {
        started = false;
        locationManager.removeUpdates(updates);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void deliver(Location location) {
        if (!started || listener == null) {
            return;
        }
        if (option.isOnceLocation()) {
            stopLocation();
        }
        listener.onLocationChanged(new AMapLocation(location));
    }

    private void fail(final int code, final String info) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    AMapLocation location = new AMapLocation("");
                    location.setErrorCode(code);
                    location.setErrorInfo(info);
                    listener.onLocationChanged(location);
                }
            }
        });
    }
}
