/*
 * Stand-in for the location SDK's BDLocation (the SDK is not served by any registry): one fix,
 * latitude and longitude in degrees as the platform location manager reports them (WGS-84; no
 * conversion to other coordinate systems).
 */
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;

    public BDLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
