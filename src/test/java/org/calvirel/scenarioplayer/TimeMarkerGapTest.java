/*
 * Tests a single gap built straight from two objects, and its T0 and assertPoint are imported by
 * the other tests. The range constant gives the expected speeds independently of GeoTools.
 */
package org.calvirel.scenarioplayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.geom.Point2D;

import org.calvirel.scenarioplayer.datamodel.TObject;
import org.calvirel.scenarioplayer.datamodel.impl.TObjectImpl;
import org.junit.jupiter.api.Test;

public class TimeMarkerGapTest {
    public static final long T0 = 1_000_000_000_000L;
    // 0.009 degree of latitude on a 6,371 km sphere.
    static final double RANGE_IN_METERS = 6371000.0 * Math.toRadians(0.009);

    static TimeMarkerGap gap(TObject start, TObject end, long durationInMs) {
        // The gap starts at T0 and ends durationInMs later, and the end object counts only through
        // its point.
        return new TimeMarkerGap(start, T0, T0 + durationInMs, start.toPoint2D(), end.toPoint2D());
    }

    public static void assertPoint(double latitude, double longitude, Point2D.Double point) {
        assertEquals(latitude, point.x, 1e-6);
        assertEquals(longitude, point.y, 1e-6);
    }

    @Test
    public void interpolatesAlongTheBearingAndLeavesTheMarkerObjectAlone() {
        TObject start = new TObjectImpl(48.0, -4.0, 120.0);
        TimeMarkerGap gap = gap(start, new TObjectImpl(48.009, -4.0), 100000);
        // About 1000.75 m over 100 s, so about 10.0075 m/s.
        assertEquals(RANGE_IN_METERS / 100, gap.speedInMeterPerSec, 1e-9);
        assertEquals(0.0, gap.bearingInDegree, 1e-9);

        // 50 s is half the gap, so the object is half of 0.009 degree further north.
        TObject moved = gap.getTObjectAtTime(T0 + 50000);
        assertPoint(48.0045, -4.0, moved.toPoint2D());
        assertEquals(120.0, moved.getAltitude());
        // The returned object carries the new point and the start's altitude, while start itself
        // keeps its point.
        assertEquals(new Point2D.Double(48.0, -4.0), start.toPoint2D());
    }

    @Test
    public void bearingsAndEndPointsFollowTheGreatCircle() {
        TimeMarkerGap east = gap(new TObjectImpl(0.0, 0.0), new TObjectImpl(0.0, 0.009), 10000);
        assertEquals(90.0, east.bearingInDegree, 1e-9);
        // Due west comes out of atan2 as -90 and is folded to 270.
        assertEquals(270.0, gap(new TObjectImpl(0.0, 0.0), new TObjectImpl(0.0, -0.009), 10000).bearingInDegree, 1e-9);

        TimeMarkerGap diagonal = gap(new TObjectImpl(48.38, -4.49), new TObjectImpl(48.41, -4.42), 60000);
        assertTrue(diagonal.bearingInDegree > 0 && diagonal.bearingInDegree < 90);
        // At the end time the whole range is covered, so the end point is reached to within 1e-6
        // degree.
        assertPoint(48.41, -4.42, diagonal.getPositionAtTime(T0 + 60000));
    }

    @Test
    public void positionsMoveInWholeSecondsInsideAHalfOpenGap() {
        TimeMarkerGap gap = gap(new TObjectImpl(48.0, -4.0), new TObjectImpl(48.009, -4.0), 10000);
        // Elapsed time counts in whole seconds: 1000 and 1999 ms both give one second, and 999 ms
        // gives zero, which is the start point.
        assertEquals(gap.getPositionAtTime(T0 + 1000), gap.getPositionAtTime(T0 + 1999));
        assertPoint(48.0, -4.0, gap.getPositionAtTime(T0 + 999));
        // The gap is half-open, so T0 is inside it and T0 + 10000 is not.
        assertTrue(gap.isInsideGap(T0));
        assertTrue(gap.isInsideGap(T0 + 9999));
        assertFalse(gap.isInsideGap(T0 - 1));
        assertFalse(gap.isInsideGap(T0 + 10000));
    }

    @Test
    public void equalPointsGiveSpeedZeroAndTheStartPointBack() {
        TimeMarkerGap gap = gap(new TObjectImpl(48.0, -4.0), new TObjectImpl(48.0, -4.0), 10000);
        // Zero distance gives a speed of exactly 0, and moving 0 m returns the start.
        assertEquals(0.0, gap.speedInMeterPerSec);
        assertPoint(48.0, -4.0, gap.getPositionAtTime(T0 + 5000));
    }
}
