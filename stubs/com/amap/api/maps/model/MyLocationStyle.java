// Stand-in for the AMap 3D map SDK (com.amap.api.maps.model.MyLocationStyle): how the map's
// my-location layer would be drawn (kept, nothing is drawn).
package com.amap.api.maps.model;

public class MyLocationStyle {

    /** locate once, no camera follow */
    public static final int LOCATION_TYPE_SHOW = 0;
    /** locate once and move the camera there */
    public static final int LOCATION_TYPE_LOCATE = 1;

    private int radiusFillColor;
    private float strokeWidth;
    private BitmapDescriptor myLocationIcon;
    /**
     * This stub defaults to LOCATION_TYPE_LOCATE, while AMap defaults to continuous locating that
     * follows and rotates with the device.
     */
    private int myLocationType = LOCATION_TYPE_LOCATE;

    public MyLocationStyle radiusFillColor(int color) {
        radiusFillColor = color;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        myLocationIcon = icon;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        myLocationType = type;
        return this;
    }
}
