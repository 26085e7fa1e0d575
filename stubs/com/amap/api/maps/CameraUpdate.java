// Stand-in for the AMap 3D map SDK (com.amap.api.maps.CameraUpdate): where to move the camera.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdate {

    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
