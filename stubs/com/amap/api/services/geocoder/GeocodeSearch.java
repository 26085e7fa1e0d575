// Stand-in for the AMap search SDK's geocoder (com.amap.api.services.geocoder.GeocodeSearch), which
// needs AMap's servers; the query and result types are the served search 7.9.0 jar's. A reverse
// geocode answers, on the main thread with code 1000, the address and city code of the nearest known
// place (see poisearch.Places) within the query's radius, or an empty address when none is.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.poisearch.Places;

public final class GeocodeSearch {

    public static final String AMAP = "autonavi";

    private static final int SUCCESS = 1000;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Context context;
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        Places.Place nearest = null;
        // The place file is read and scanned on the caller's thread, and only the answer is
        // posted; AMap's asynchronous call does its work off that thread.
        for (Places.Place place : Places.read(context)) {
            double distance = Places.distance(query.getPoint(), place.point);
            if (distance <= query.getRadius() && (nearest == null || distance < Places.distance(query.getPoint(), nearest.point))) {
                nearest = place;
            }
        }
        RegeocodeAddress address = new RegeocodeAddress();
        if (nearest != null) {
            address.setFormatAddress(nearest.address);
            address.setCityCode(nearest.cityCode);
        }
        final RegeocodeResult result = new RegeocodeResult(query, address);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(result, SUCCESS);
                }
            }
        });
    }
}
