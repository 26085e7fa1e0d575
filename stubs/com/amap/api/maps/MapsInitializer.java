// Stand-in for the AMap 3D map SDK (com.amap.api.maps.MapsInitializer), a renderer that is not part of
// this build: the privacy consent calls, which have nothing to start here.
package com.amap.api.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    /**
     * Both consent calls record nothing in this stub, while AMap's SDK keeps the consent it is
     * given.
     */
    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }
}
