// Part of the AMap search stand-ins (PoiSearch, GeocodeSearch): the places they know, read from the
// app's raw resource amap_places_stubs (one place a line: name|address|latitude|longitude|city code),
// and the distance between two points.
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class Places {

    /** One known place. */
    public static final class Place {
        public final String name;
        public final String address;
        public final LatLonPoint point;
        public final String cityCode;

        Place(String name, String address, LatLonPoint point, String cityCode) {
            this.name = name;
            this.address = address;
            this.point = point;
            this.cityCode = cityCode;
        }
    }

    private Places() {
    }

    public static List<Place> read(Context context) {
        List<Place> places = new ArrayList<>();
        int id = context.getResources().getIdentifier("amap_places_stubs", "raw", context.getPackageName());
        try (InputStream in = context.getResources().openRawResource(id);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] f = line.split("\\|");
                if (f.length == 5) {
                    places.add(new Place(f[0], f[1], new LatLonPoint(Double.parseDouble(f[2]), Double.parseDouble(f[3])), f[4]));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return places;
    }

    /** Metres between a and b on a sphere of the earth's mean radius. */
    public static double distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
