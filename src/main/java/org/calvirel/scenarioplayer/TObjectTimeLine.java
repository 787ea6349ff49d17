/*
 * Plays one moving TObject from a time-sorted list of position markers. Adding or removing markers
 * re-sorts them and rebuilds one straight-line gap per consecutive pair. On play, which wall-clock
 * time throttles, the gap holding the scenario time yields an interpolated copy of the object.
 * That copy is reported as created the first time and as updated afterwards. When no gap holds the
 * time, the live object is reported as deleted.
 */
package org.calvirel.scenarioplayer;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.calvirel.scenarioplayer.datamodel.CUDEvents;
import org.calvirel.scenarioplayer.datamodel.TObject;
import org.calvirel.scenarioplayer.datamodel.TObjectCUDEvents;

/**
 * A {@code TObjectTimeLine} is a {@link TimeLine} that is dedicated to the
 * {@link TObject} data type, that it is to be used for managing scenario
 * sources that comprises one kind of {@link TObject} (for examples, ships
 * issued from a NMEA data acquisition system).
 *
 */
public class TObjectTimeLine implements TimeLine<TimeMarkerForTObject> {
    /**
     * Kept sorted by time, and each change is followed by a rebuild of the gaps.
     */
    protected List<TimeMarkerForTObject> tmtList = new ArrayList<>();
    protected List<TimeMarkerGap> tmGapList = new ArrayList<>();
    protected TObjectCUDEvents callback;
    protected double periodInMs = 0;
    protected double lastProcessingTimeInMs;
    /**
     * Last object reported, or null when none is live; a null here makes the next report a
     * creation rather than an update.
     */
    protected TObject tObject;

    public TObjectTimeLine() {
        this(1.0);
    }

    /**
     * For example, 4 Hz gives a period of 250 ms. A non-positive frequency leaves the period at 0,
     * so any play in a later millisecond is processed.
     */
    public TObjectTimeLine(double frequencyInHz) {
        if (frequencyInHz > 0.0) {
            this.periodInMs = (1.0 / frequencyInHz) * 1000.0;
        }
    }

    @Override
    public void play(long time) {
        long currentTimeInMs = System.currentTimeMillis();
        if((currentTimeInMs - lastProcessingTimeInMs) > periodInMs) {
            lastProcessingTimeInMs = currentTimeInMs;

            TimeMarkerGap gap = getGapFromTime(time);
            if (gap != null) {
                boolean isAcreation = (tObject == null);
                tObject = gap.getTObjectAtTime(time);
                if (isAcreation) {
                    // callback is used without a null check, so setCallback must be called before
                    // the first event.
                    callback.notifyCreated(tObject);
                } else {
                    callback.notifyUpdated(tObject);
                }
            } else {
                if (tObject != null) {
                    // "Object left scenario"
                    callback.notifyDeleted(tObject);
                    tObject = null;
                }
            }
        }
    }

    @Override
    public void playOnce(long time) {
        // Zeroing the last processing time makes the throttle test pass, so this play is never
        // skipped.
        lastProcessingTimeInMs = 0;
        play(time);
    }

    @Override
    public void addTimeMarker(TimeMarkerForTObject ... timeMarkers) {
        tmtList.addAll(Arrays.asList(timeMarkers));
        Collections.sort(tmtList);
        computeTimeMarkerGapList(tmtList, tmGapList);
    }

    @Override
    public void removeTimeMarker(TimeMarkerForTObject ... timeMarkers) {
        // TimeMarkerForTObject does not override equals, so only the very same marker instances
        // are removed.
        tmtList.removeAll(Arrays.asList(timeMarkers));
        Collections.sort(tmtList);
        computeTimeMarkerGapList(tmtList, tmGapList);
    }

    @Override
    public void setCallback(CUDEvents callback) {
        this.callback = (TObjectCUDEvents)callback;
    }

    protected void computeTimeMarkerGapList(List<TimeMarkerForTObject> tmtList, List<TimeMarkerGap> tmGapList) {
        tmGapList.clear();
        // n markers give n-1 gaps; with fewer than two markers no gap exists and play reports
        // nothing.
        int gapNumber = tmtList.size() - 1;
        for (int i = 0; i < gapNumber; i++) {
            TimeMarkerForTObject marker1 = tmtList.get(i);
            TimeMarkerForTObject marker2 = tmtList.get(i + 1);
            Point2D.Double coord1 = marker1.getTObject().toPoint2D();
            Point2D.Double coord2 = marker2.getTObject().toPoint2D();
            TimeMarkerGap gap = new TimeMarkerGap(marker1.getTObject(), marker1.getTime(), marker2.getTime(), coord1, coord2);
            tmGapList.add(gap);
        }
    }

    protected TimeMarkerGap getGapFromTime(long time) {
        TimeMarkerGap returnGap = null;
        for (TimeMarkerGap gap : tmGapList) {
            // Gaps are half-open, so a time at or after the last marker's time matches none and
            // the object is deleted.
            if (gap.isInsideGap(time)) {
                returnGap = gap;
                break;
            }
        }
        return returnGap;
    }

}
