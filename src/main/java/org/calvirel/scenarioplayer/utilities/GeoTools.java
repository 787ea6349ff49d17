/*
 * Spherical-Earth helpers that together turn a pair of fixes into a track of constant speed and
 * bearing. They give the speed and initial bearing from two fixes, and the point reached from a
 * start after a range along a bearing. Angles are worked in radians inside and returned in
 * degrees.
 */
package org.calvirel.scenarioplayer.utilities;

import java.awt.geom.Point2D;

/**
 * Great-circle computations on a spherical Earth. Points hold x = latitude and y = longitude, in
 * degrees, and are never changed.
 */
public class GeoTools {
    /**
     * Mean Earth radius, used by every method.
     */
    protected static final double EARTH_RADIUS_IN_METERS = 6371000.0;

    /**
     * Times are in milliseconds. Two markers at the same time give an infinite or NaN speed, in a
     * gap that is never entered. The distance is the haversine great-circle distance.
     */
    public static double computeSpeedInMeterPerSecond(Point2D.Double startCoord, Point2D.Double endCoord, long startTime, long endTime) {
        double lat1 = Math.toRadians(startCoord.x);
        double lat2 = Math.toRadians(endCoord.x);
        double deltaLat = lat2 - lat1;
        double deltaLon = Math.toRadians(endCoord.y - startCoord.y);
        double a = Math.sin(deltaLat / 2) * Math.sin(deltaLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(deltaLon / 2) * Math.sin(deltaLon / 2);
        // Haversine: a is the squared half-chord and atan2 turns it into the central angle, so
        // 0.009 degree of latitude gives about 1000.75 m.
        double distanceInMeters = 2 * EARTH_RADIUS_IN_METERS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        // Milliseconds become seconds here, so 1000.75 m over 10000 ms is about 100.08 m/s.
        return distanceInMeters / ((endTime - startTime) / 1000.0);
    }

    /**
     * Initial bearing from start to end, in degrees in [0, 360) clockwise from north.
     */
    public static double computeBearing(Point2D.Double startCoord, Point2D.Double endCoord) {
        double lat1 = Math.toRadians(startCoord.x);
        double lat2 = Math.toRadians(endCoord.x);
        double deltaLon = Math.toRadians(endCoord.y - startCoord.y);
        double y = Math.sin(deltaLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(deltaLon);
        // atan2 returns (-180, 180], and adding 360 before the remainder maps due west, -90, to
        // 270 while due east stays 90.
        return (Math.toDegrees(Math.atan2(y, x)) + 360.0) % 360.0;
    }

    /**
     * Solves the direct great-circle problem: the range becomes an angle at the Earth's centre,
     * then spherical trigonometry gives the end latitude and the change in longitude. The
     * longitude is returned as computed and is not wrapped into [-180, 180].
     */
    public static Point2D.Double computeDestinationPointInDeg(Point2D.Double startCoord, double bearingInDegree, double rangeInMeters) {
        double lat1 = Math.toRadians(startCoord.x);
        double lon1 = Math.toRadians(startCoord.y);
        double bearing = Math.toRadians(bearingInDegree);
        double angularRange = rangeInMeters / EARTH_RADIUS_IN_METERS;
        double lat2 = Math.asin(Math.sin(lat1) * Math.cos(angularRange)
                + Math.cos(lat1) * Math.sin(angularRange) * Math.cos(bearing));
        double lon2 = lon1 + Math.atan2(Math.sin(bearing) * Math.sin(angularRange) * Math.cos(lat1),
                Math.cos(angularRange) - Math.sin(lat1) * Math.sin(lat2));
        return new Point2D.Double(Math.toDegrees(lat2), Math.toDegrees(lon2));
    }
}
