/*
 * Distance helper using the haversine formula on a spherical Earth.
 */
package hu.garvetro.weatherflow.location;

/**
 * Location helpers
 */
public class LocationUtils {

    /**
     * Mean radius in metres; every result scales with it.
     */
    private static final double EARTH_RADIUS_METRES = 6371000;

    /** Great-circle distance of two coordinates in metres (haversine). */
    public static double distFrom(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // atan2 of both roots gives the central angle; points one degree of latitude apart come
        // out at about 111195 metres.
        return EARTH_RADIUS_METRES * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
