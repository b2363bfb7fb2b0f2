// Stand-in for the Daum map SDK: a point on the map, made from and read back as a WGS84
// latitude/longitude pair.
package net.daum.mf.map.api;

public class MapPoint {

    private final GeoCoordinate geoCoord;

    private MapPoint(double latitude, double longitude) {
        this.geoCoord = new GeoCoordinate(latitude, longitude);
    }

    public static MapPoint mapPointWithGeoCoord(double latitude, double longitude) {
        return new MapPoint(latitude, longitude);
    }

    public GeoCoordinate getMapPointGeoCoord() {
        return geoCoord;
    }

    @Override
    public String toString() {
        return "MapPoint(" + geoCoord.latitude + ", " + geoCoord.longitude + ")";
    }

    /** A latitude/longitude pair in degrees. */
    public static class GeoCoordinate {
        public final double latitude;
        public final double longitude;

        public GeoCoordinate(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }
}
