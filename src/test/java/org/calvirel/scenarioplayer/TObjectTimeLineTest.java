/*
 * Tests the timeline on its own, with no scenario. The markers are ten seconds apart and each
 * moves 0.009 degree north, and frequency zero with playOnce lets every call play. The timeline's
 * fields tmtList and tmGapList are read directly.
 */
package org.calvirel.scenarioplayer;

import static org.calvirel.scenarioplayer.TimeMarkerGapTest.T0;
import static org.calvirel.scenarioplayer.TimeMarkerGapTest.assertPoint;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.calvirel.scenarioplayer.datamodel.impl.TObjectImpl;
import org.junit.jupiter.api.Test;

public class TObjectTimeLineTest {
    final TimeMarkerForTObject a = new TimeMarkerForTObject(T0, new TObjectImpl(48.0, -4.0));
    final TimeMarkerForTObject b = new TimeMarkerForTObject(T0 + 10000, new TObjectImpl(48.009, -4.0));
    final TimeMarkerForTObject c = new TimeMarkerForTObject(T0 + 20000, new TObjectImpl(48.018, -4.0));
    final RecordingCallback callback = new RecordingCallback();

    TObjectTimeLine timeLine(TimeMarkerForTObject... markers) {
        TObjectTimeLine timeLine = new TObjectTimeLine(0);
        timeLine.setCallback(callback);
        timeLine.addTimeMarker(markers);
        return timeLine;
    }

    @Test
    public void playSendsCreateThenUpdatesThenOneDelete() {
        TObjectTimeLine timeLine = timeLine(c, a, b);
        // T0 - 1000 is before the first marker and sends nothing, and T0 creates at 48.0. T0 +
        // 5000 and T0 + 15000 fall halfway through a gap, at 48.0045 and 48.0135. T0 + 20000 is
        // the excluded end of the last gap, so the delete carries the last object played, and T0 +
        // 25000 sends nothing more.
        for (long time : new long[] {T0 - 1000, T0, T0 + 5000, T0 + 10000, T0 + 15000, T0 + 20000, T0 + 25000}) {
            timeLine.playOnce(time);
        }
        assertEquals(List.of("created", "updated", "updated", "updated", "deleted"), callback.kinds);
        assertPoint(48.0, -4.0, callback.objects.get(0).toPoint2D());
        assertPoint(48.0045, -4.0, callback.objects.get(1).toPoint2D());
        assertPoint(48.009, -4.0, callback.objects.get(2).toPoint2D());
        assertPoint(48.0135, -4.0, callback.objects.get(3).toPoint2D());
        assertPoint(48.0135, -4.0, callback.objects.get(4).toPoint2D());
    }

    @Test
    public void addSortsTheMarkersAndRemoveRebuildsTheGaps() {
        // Shares b's time but lies east of it, and falls between a and c once the list is sorted.
        TimeMarkerForTObject aside = new TimeMarkerForTObject(T0 + 10000, new TObjectImpl(48.0, -3.99));
        TObjectTimeLine timeLine = timeLine(c, a);
        timeLine.addTimeMarker(aside);
        assertEquals(List.of(a, aside, c), timeLine.tmtList);
        assertEquals(2, timeLine.tmGapList.size());

        timeLine.removeTimeMarker(aside);
        // The one gap left runs straight from a to c over 20 s, so T0 + 15000 is three quarters of
        // 0.018 degree.
        assertEquals(1, timeLine.tmGapList.size());
        timeLine.playOnce(T0 + 15000);
        assertPoint(48.0135, -4.0, callback.last().toPoint2D());
    }

    @Test
    public void markersAtTheSameTimeGiveAGapNeverEntered() {
        // A gap from T0 to T0 is empty because its end is excluded, so nothing is sent at T0.
        TObjectTimeLine timeLine = timeLine(a, new TimeMarkerForTObject(T0, new TObjectImpl(48.009, -4.0)));
        timeLine.playOnce(T0);
        assertTrue(callback.kinds.isEmpty());
    }

    @Test
    public void frequencyThrottlesByTheWallClock() throws InterruptedException {
        TObjectTimeLine timeLine = new TObjectTimeLine(1.0);
        timeLine.setCallback(callback);
        timeLine.addTimeMarker(a, b);
        timeLine.play(T0);
        // Played at once after the first play, inside the 1 s period, so it is dropped.
        timeLine.play(T0 + 5000);
        assertEquals(List.of("created"), callback.kinds);

        // Repeats the same play until a second has passed on the wall clock and the update goes
        // through.
        RecordingCallback.awaitTrue(() -> {
            timeLine.play(T0 + 5000);
            return callback.kinds.size() == 2;
        });
        assertPoint(48.0045, -4.0, callback.last().toPoint2D());
    }
}
