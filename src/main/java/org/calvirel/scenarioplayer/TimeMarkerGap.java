/*
 * Models the straight leg between two consecutive markers. Speed and bearing are derived once from
 * the two end coordinates and times. Any time inside the leg then maps to the point reached by
 * travelling that bearing from the start coordinate.
 */
package org.calvirel.scenarioplayer;

import java.awt.geom.Point2D;

import org.calvirel.scenarioplayer.datamodel.TObject;
import org.calvirel.scenarioplayer.utilities.GeoTools;

public class TimeMarkerGap {
    protected TObject tObject;
    protected long startTime;
    protected long endTime;
    protected Point2D.Double startCoord;
    protected Point2D.Double endCoord;
    protected double speedInMeterPerSec;
    protected double bearingInDegree;

    public TimeMarkerGap(TObject tObject, long startTime, long endTime, Point2D.Double startCoord, Point2D.Double endCoord) {
        this.tObject = tObject;
        this.startTime = startTime;
        this.endTime = endTime;
        this.startCoord = startCoord;
        this.endCoord = endCoord;
        this.speedInMeterPerSec = GeoTools.computeSpeedInMeterPerSecond(startCoord, endCoord, startTime, endTime);
        this.bearingInDegree = GeoTools.computeBearing(startCoord, endCoord);
    }

    public boolean isInsideGap(long time) {
        // The interval is half-open, so the end time belongs to the next gap.
        return startTime <= time && time < endTime;
    }

    public TObject getTObjectAtTime(long time) {
        Point2D.Double coord = getPositionAtTime(time);
        // A clone is returned, so the first marker's template object is never moved. coord.x is
        // the latitude and coord.y the longitude, matching TObjectImpl.
        TObject returnedTObject = tObject.clone();
        returnedTObject.setLatitude(coord.x);
        returnedTObject.setLongitude(coord.y);
        return returnedTObject;
    }

    public Point2D.Double getPositionAtTime(long time) {
        double deltaTimeInSec = (time - startTime) / 1000L;
        // The range is the elapsed seconds times the fixed leg speed, measured from startCoord
        // rather than from the previous call.
        double rangeInMeters = deltaTimeInSec * speedInMeterPerSec;
        return GeoTools.computeDestinationPointInDeg(startCoord, bearingInDegree, rangeInMeters);
    }
}
