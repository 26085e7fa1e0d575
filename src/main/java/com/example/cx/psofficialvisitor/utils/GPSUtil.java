/*
 * Approximates the GCJ-02 to WGS-84 inverse by computing the forward offset at the given point and
 * subtracting it. transform builds that offset from two polynomial-and-sine series and scales it
 * to degrees with the meridian and parallel radii of the ellipsoid. Points outside the bounding
 * box get no offset.
 */
package com.example.cx.psofficialvisitor.utils;

/**
 * 坐标转换：火星坐标（GCJ-02，高德）转 84 经纬度（WGS-84，百度/腾讯路线使用）。
 * 国外的点不加偏移，原样返回。
 */
public class GPSUtil {

    private static final double PI = 3.1415926535897932384626;
    // 克拉索夫斯基椭球长半轴与偏心率平方
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    /**
     * 火星坐标 转 84经纬度
     *
     * @return [纬度, 经度]
     */
    public static double[] gcj02_To_Gps84(double lat, double lon) {
        double[] gps = transform(lat, lon);
        // Computes lat − (transform(lat) − lat), which treats the offset at the input as the
        // offset at the unknown true point; this is close but not exact. For a point outside the
        // box, transform returns it unchanged, so latitude 60 gives back 60.
        return new double[]{lat * 2 - gps[0], lon * 2 - gps[1]};
    }

    /**
     * 84经纬度 加上火星偏移
     */
    private static double[] transform(double lat, double lon) {
        if (outOfChina(lat, lon)) {
            return new double[]{lat, lon};
        }
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * PI;
        double magic = Math.sin(radLat);
        // magic becomes 1 − e²·sin²(lat), the term used in both curvature radii below.
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
        return new double[]{lat + dLat, lon + dLon};
    }

    private static boolean outOfChina(double lat, double lon) {
        // This is a latitude and longitude rectangle, so any point inside it is shifted, whatever
        // country it lies in.
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
        return ret;
    }
}
