// Stand-in for the AMap 3D map SDK (com.amap.api.maps.MapView), a renderer that is not part of this
// build: a plain view that draws no map. Its AMap keeps the camera; a one-finger drag moves the camera
// centre (by the Web Mercator scale of the zoom level) and ends with onCameraChangeFinish, and every
// touch goes to the map's touch listener first.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class MapView extends FrameLayout {

    private final AMap map = new AMap();
    private float downX;
    private float downY;
    private CameraPosition downCamera;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        return map;
    }

    /**
     * Empty here, and getMap works without it, unlike the AMap MapView, which needs this call
     * before its map can be used.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        map.touched(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downCamera = map.getCameraPosition();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && downCamera != null) {
                    // degrees of longitude per pixel at this zoom (256-pixel tiles)
                    double degrees = 360 / (256 * Math.pow(2, downCamera.zoom));
                    LatLng target = new LatLng(downCamera.target.latitude + (event.getY() - downY) * degrees,
                            downCamera.target.longitude - (event.getX() - downX) * degrees);
                    map.setCamera(new CameraPosition(target, downCamera.zoom, downCamera.tilt, downCamera.bearing), false);
                }
                return true;
            case MotionEvent.ACTION_UP:
                map.setCamera(map.getCameraPosition(), true);
                return true;
            default:
                return true;
        }
    }
}
