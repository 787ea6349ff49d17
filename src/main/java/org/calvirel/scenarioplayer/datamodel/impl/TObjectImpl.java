package org.calvirel.scenarioplayer.datamodel.impl;

import java.awt.geom.Point2D;
import java.text.DecimalFormat;

import org.calvirel.scenarioplayer.datamodel.TObject;

/**
 * Stores latitude and longitude as the x and y of a single Point2D and keeps altitude in a
 * separate field.
 */
public class TObjectImpl implements TObject {
    protected Point2D.Double latLon;
    protected double altitude;

    public TObjectImpl() {
        this(0.0, 0.0, 0.0);
    }

    public TObjectImpl(double latitude, double longitude) {
        this(latitude, longitude, 0.0);
    }

    public TObjectImpl(double latitude, double longitude, double altitude) {
        latLon = new Point2D.Double(latitude, longitude);
        this.altitude = altitude;
    }

    @Override
    public double getLatitude() {
        return latLon.x;
    }

    @Override
    public void setLatitude(double latitude) {
        latLon.x = latitude;
    }

    @Override
    public double getLongitude() {
        return latLon.y;
    }

    @Override
    public void setLongitude(double longitude) {
        latLon.y = longitude;
    }

    @Override
    public double getAltitude() {
        return altitude;
    }

    @Override
    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    @Override
    public Point2D.Double toPoint2D() {
        // Returns the internal point itself, so changing it moves this object; TimeMarkerGap keeps
        // these points as the ends of its leg.
        return latLon;
    }

    @Override
    public TObject clone() {
        // A new point is built, so the copy shares no state with this object.
        return new TObjectImpl(latLon.x, latLon.y, altitude);
    }

    @Override
    public String toString() {
        // Always prints four decimals; for example, 48.5 becomes 48.5000, with the separator taken
        // from the default locale.
        DecimalFormat df = new DecimalFormat("#0.0000");
        return "TObject[" + df.format(latLon.x) + "°," + df.format(latLon.y) + "°]";
    }
}
