/*
 * A positioned object played by a scenario. clone must give an independent copy, because
 * interpolation writes new coordinates into it.
 */
package org.calvirel.scenarioplayer.datamodel;

import java.awt.geom.Point2D;

public interface TObject extends Cloneable {
    public double getLatitude();
    public void setLatitude(double latitude);
    public double getLongitude();
    public void setLongitude(double longitude);
    public double getAltitude();
    public void setAltitude(double altitude);
    public Point2D.Double toPoint2D();
    public TObject clone();
}
