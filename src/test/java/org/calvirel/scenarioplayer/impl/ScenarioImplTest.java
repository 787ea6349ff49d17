/*
 * Tests the scenario's commands against its running loop. Each test gets a fresh scenario holding
 * one northward track of three markers ten seconds apart and a RecordingCallback, and the scenario
 * is released after every test. Because events come from the loop, tests never assert right after
 * a command: they poll with awaitTrue on events or state, and awaitPass waits out a whole pass so
 * that a command has been acted on. The scenario's fields state, currentScenarioTimeMs,
 * lastCurrentTimeInMs and thread are read directly.
 */
package org.calvirel.scenarioplayer.impl;

import static org.calvirel.scenarioplayer.RecordingCallback.awaitTrue;
import static org.calvirel.scenarioplayer.TimeMarkerGapTest.T0;
import static org.calvirel.scenarioplayer.TimeMarkerGapTest.assertPoint;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.calvirel.scenarioplayer.RecordingCallback;
import org.calvirel.scenarioplayer.Scenario.ScenarioStateEnum;
import org.calvirel.scenarioplayer.TObjectTimeLine;
import org.calvirel.scenarioplayer.TimeMarkerForTObject;
import org.calvirel.scenarioplayer.datamodel.TObject;
import org.calvirel.scenarioplayer.datamodel.impl.TObjectImpl;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class ScenarioImplTest {
    final RecordingCallback callback = new RecordingCallback();
    ScenarioImpl scenario;

    static TObjectTimeLine track(double latitude, double frequencyInHz) {
        TObjectTimeLine timeLine = new TObjectTimeLine(frequencyInHz);
        timeLine.addTimeMarker(new TimeMarkerForTObject(T0, new TObjectImpl(latitude, -4.0)),
                new TimeMarkerForTObject(T0 + 10000, new TObjectImpl(latitude + 0.009, -4.0)),
                new TimeMarkerForTObject(T0 + 20000, new TObjectImpl(latitude + 0.018, -4.0)));
        return timeLine;
    }

    @BeforeEach
    public void joinScenario() {
        // The loop thread runs from construction, before any start, as releaseEndsTheThread
        // checks.
        scenario = new ScenarioImpl(T0, "test");
        // A frequency of zero lets every pass of the scenario's loop play.
        scenario.addTimeLine(track(48.0, 0));
        scenario.addCallback(callback);
    }

    @AfterEach
    public void releaseScenario() {
        scenario.release();
    }

    /**
     * Waits until a pass of the loop that began after this call has ended.
     */
    void awaitPass() throws InterruptedException {
        long since = System.currentTimeMillis();
        // since is read before the wait, so a later value means a pass ended after this call.
        awaitTrue(() -> scenario.lastCurrentTimeInMs > since);
    }

    @Test
    public void startPlaysEachTimeLineToTheLastCallback() throws InterruptedException {
        RecordingCallback replaced = new RecordingCallback();
        // Each addCallback replaces the one before it, so only callback, added last, receives
        // events.
        scenario.addCallback(replaced);
        scenario.addCallback(callback);
        scenario.setSpeedFactor(20.0);
        scenario.start();
        awaitTrue(() -> callback.kinds.contains("deleted"));

        int last = callback.kinds.size() - 1;
        assertEquals("created", callback.kinds.get(0));
        assertPoint(48.0, -4.0, callback.objects.get(0).toPoint2D());
        assertTrue(callback.kinds.subList(1, last).stream().allMatch("updated"::equals));
        assertEquals("deleted", callback.kinds.get(last));
        // The track runs north, so the latitude never decreases from one event to the next.
        for (int i = 1; i < last; i++) {
            assertTrue(callback.objects.get(i).getLatitude() >= callback.objects.get(i - 1).getLatitude());
        }
        assertTrue(replaced.kinds.isEmpty());
    }

    @Test
    public void pauseStopsTheTimeAndThePlayingUntilStart() throws InterruptedException {
        scenario.start();
        awaitTrue(() -> !callback.kinds.isEmpty());
        scenario.pause();
        // One full pass lets any pass still running when pause was called finish before the
        // snapshot is taken.
        awaitPass();
        long pausedTime = scenario.currentScenarioTimeMs.get();
        int events = callback.kinds.size();
        // A further pass must change neither the scenario time nor the events.
        awaitPass();
        assertEquals(pausedTime, scenario.currentScenarioTimeMs.get());
        assertEquals(events, callback.kinds.size());

        scenario.start();
        awaitTrue(() -> callback.kinds.size() > events);
        // Resuming carries on from the paused time.
        assertTrue(scenario.currentScenarioTimeMs.get() > pausedTime);
    }

    @Test
    public void goToPlaysOnceAtThatTimeThenPauses() throws InterruptedException {
        // Called before any start, the loop plays once at T0 + 5000 and then pauses.
        scenario.goTo(T0 + 5000);
        awaitTrue(() -> scenario.state.get() == ScenarioStateEnum.pause);
        awaitPass();
        // Only the create is sent, halfway through the first gap, and the time stays where goTo
        // set it.
        assertEquals(List.of("created"), callback.kinds);
        assertPoint(48.0045, -4.0, callback.last().toPoint2D());
        assertEquals(T0 + 5000, scenario.currentScenarioTimeMs.get());
    }

    @Test
    public void goToPlaysWithinTheThrottlePeriodOfTheLastPlay() throws InterruptedException {
        scenario.release();
        scenario = new ScenarioImpl(T0, "throttled");
        // At 1 Hz the timeline drops plays that come within a second of its last one.
        scenario.addTimeLine(track(48.0, 1.0));
        scenario.addCallback(callback);
        scenario.start();
        awaitTrue(() -> !callback.kinds.isEmpty());
        // Issued right after the first event, so inside that second, yet the position still moves,
        // so goTo's play is not throttled.
        scenario.goTo(T0 + 5000);
        awaitTrue(() -> scenario.state.get() == ScenarioStateEnum.pause);
        awaitPass();
        assertPoint(48.0045, -4.0, callback.last().toPoint2D());
    }

    @Test
    public void stopPlaysOnceAtTheStartTimeThenPauses() throws InterruptedException {
        scenario.start();
        awaitTrue(() -> !callback.kinds.isEmpty());
        // Puts the time that stop returns to on the second marker.
        scenario.setStartTime(T0 + 10000);
        assertEquals(T0 + 10000, scenario.getStartTime());
        scenario.stop();
        awaitTrue(() -> scenario.state.get() == ScenarioStateEnum.pause);
        awaitPass();
        int events = callback.kinds.size();
        // The object was created earlier in the test, so stop's play is an update at the marker's
        // 48.009.
        assertEquals("updated", callback.kinds.get(events - 1));
        assertPoint(48.009, -4.0, callback.last().toPoint2D());
        assertEquals(T0 + 10000, scenario.currentScenarioTimeMs.get());
        awaitPass();
        // Still paused, so a later pass adds nothing.
        assertEquals(events, callback.kinds.size());
    }

    @Test
    public void releaseEndsTheThread() throws InterruptedException {
        assertTrue(scenario.thread.isAlive());
        scenario.release();
        awaitTrue(() -> !scenario.thread.isAlive());
        // start after release does not bring the thread back.
        scenario.start();
        assertFalse(scenario.thread.isAlive());
    }

    @Test
    public void removedTimeLineIsNoLongerPlayed() throws InterruptedException {
        TObjectTimeLine removed = track(10.0, 0);
        // Removed before start, so no object from latitude 10 may appear.
        scenario.addTimeLine(removed);
        scenario.removeTimeLine(removed);
        scenario.setSpeedFactor(20.0);
        scenario.start();
        awaitTrue(() -> callback.kinds.contains("deleted"));
        assertTrue(callback.objects.stream().allMatch(object -> object.getLatitude() >= 48.0));
    }

    @Test
    public void timeLineAddedByACallbackDuringAPassIsPlayed() throws InterruptedException {
        TObjectTimeLine added = track(10.0, 0);
        RecordingCallback adding = new RecordingCallback() {
            @Override
            protected void record(String kind, TObject object) {
                if (kinds.isEmpty()) {
                    // Adds a timeline from inside the first event, while a pass is playing.
                    scenario.addTimeLine(added);
                }
                super.record(kind, object);
            }
        };
        scenario.addCallback(adding);
        scenario.start();
        // Stops waiting early if the loop thread has died, so that case fails on the assertion
        // below and not at the deadline.
        awaitTrue(() -> adding.objects.stream().anyMatch(object -> object.getLatitude() < 48.0)
                || !scenario.thread.isAlive());
        assertTrue(scenario.thread.isAlive());
    }
}
