/*
 * Runs a scenario on its own thread, which the constructor starts; it wakes about every 50 ms and
 * plays all registered time lines at the current scenario time. State, time and speed sit in
 * atomic holders, so the control methods can change them from other threads between passes. While
 * the scenario is playing, scenario time advances by the elapsed wall-clock time multiplied by the
 * speed factor. goTo and stop instead request one pass at a fixed time, after which the thread
 * pauses. Time-line events reach the listener through a relay, which drops them until addCallback
 * is called.
 */
package org.calvirel.scenarioplayer.impl;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.calvirel.scenarioplayer.Scenario;
import org.calvirel.scenarioplayer.TimeLine;
import org.calvirel.scenarioplayer.datamodel.CUDEvents;
import org.calvirel.scenarioplayer.datamodel.TObject;
import org.calvirel.scenarioplayer.datamodel.TObjectCUDEvents;

public class ScenarioImpl implements Scenario {
    protected Thread thread;
    protected String name;
    protected long startTime;
    /**
     * Wall-clock start of the previous pass; the next delta is measured from it, so both the sleep
     * and the processing count.
     */
    protected long lastCurrentTimeInMs;
    protected AtomicReference<ScenarioStateEnum> state = new AtomicReference<>();
    /**
     * The held Long is replaced on each write rather than changed, and computeScenario relies on
     * that object identity to detect a concurrent goTo.
     */
    protected AtomicReference<Long> currentScenarioTimeMs = new AtomicReference<>();
    protected AtomicReference<Double> speedfactor = new AtomicReference<>();
    protected AtomicInteger timeResolution = new AtomicInteger();
    protected AtomicBoolean isOver = new AtomicBoolean(false);
    // A pass plays a snapshot of this list, so time lines can be added or removed meanwhile.
    protected List<TimeLine<?>> timeLineList = new CopyOnWriteArrayList<>();
    /**
     * A relay given to every added time line; it forwards to outTObjectCallback once one is
     * registered.
     */
    protected TObjectCUDEvents inTObjectCallback;
    protected TObjectCUDEvents outTObjectCallback;


    public ScenarioImpl(long startTime) {
        init(startTime, "no-name");
    }

    public ScenarioImpl(long startTime, String name) {
        init(startTime, name);
    }

    protected void init(long startTime, String name) {
        this.startTime = startTime;
        this.name = name;
        this.currentScenarioTimeMs.set(startTime);
        this.speedfactor.set(1.0);
        this.timeResolution.set(50);
        this.state.set(ScenarioStateEnum.stopped);
        this.inTObjectCallback = createTObjectCallback();
        lastCurrentTimeInMs = System.currentTimeMillis();
        // The thread runs from here on, but it computes nothing until start or goTo moves the
        // state away from stopped.
        this.thread = new Thread(createRunnable());
        this.thread.setName("Scenario : " + this.name);
        this.thread.start();

    }

    protected Runnable createRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                while (!isOver.get()) {
                    long currentSystemTimeMs = System.currentTimeMillis();
                    long deltaSystemTimeMs = (currentSystemTimeMs - lastCurrentTimeInMs);
                    if (state.get() == ScenarioStateEnum.playing) {
                        computeScenario(deltaSystemTimeMs);
                    } else if (state.get() == ScenarioStateEnum.playOnce) {
                        long goToTimeMs = currentScenarioTimeMs.get();
                        // A delta of 0 plays the requested time without advancing past it.
                        computeScenario(0);
                        // A goTo during this pass set a new time, which the next pass plays.
                        if (currentScenarioTimeMs.get() == goToTimeMs) {
                            state.compareAndSet(ScenarioStateEnum.playOnce, ScenarioStateEnum.pause);
                        }
                    }
                    try {
                        // An interrupt is only logged, so the loop keeps running until release is
                        // called.
                        Thread.sleep(timeResolution.get());
                    } catch (InterruptedException ex) {
                        Logger.getLogger(ScenarioImpl.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    lastCurrentTimeInMs = currentSystemTimeMs;
                }
            }
        };
    }

    protected void computeScenario(long deltaSystemTimeMs) {
        Long cst = currentScenarioTimeMs.get();
        long cstMs = cst;
        // Time lines are played before time advances, so the first pass after start plays the
        // start time itself.
        playAllTimeLine(timeLineList, cstMs);
        // For example, a delta of 60 ms at speed 2.0 gives 120 ms; the cast truncates toward zero.
        long deltaScenarioTimeInMs = (long) (deltaSystemTimeMs * speedfactor.get());
        long scenarioTimeInMs = cstMs + deltaScenarioTimeInMs;
        // A goTo during this pass set a new time object, which is kept.
        currentScenarioTimeMs.compareAndSet(cst, scenarioTimeInMs);
    }

    protected void playAllTimeLine(List<TimeLine<?>> tlList, long scenarioTimeMs) {
        // The single play of a goTo or a stop must not be skipped by a time line's throttle.
        boolean once = (state.get() == ScenarioStateEnum.playOnce);
        for (TimeLine<?> tl : tlList) {
            if (once) {
                tl.playOnce(scenarioTimeMs);
            } else {
                tl.play(scenarioTimeMs);
            }
        }
    }

    @Override
    public void start() {
        state.set(ScenarioStateEnum.playing);
    }

    @Override
    public void stop() {
        state.set(ScenarioStateEnum.pause);
        try {
            Thread.sleep(500);
        } catch (InterruptedException ex) {
            Logger.getLogger(ScenarioImpl.class.getName()).log(Level.SEVERE, null, ex);
        }
        state.set(ScenarioStateEnum.stopped);
        // goTo sets the state to playOnce, so the thread plays the start time once and then leaves
        // the scenario paused, not stopped.
        goTo(startTime);
    }

    @Override
    public void pause() {
        state.set(ScenarioStateEnum.pause);
    }

    @Override
    public void goTo(long time) {
        // The time is set before the state, so that the one-shot pass reads the new time.
        currentScenarioTimeMs.set(time);
        state.set(ScenarioStateEnum.playOnce);
    }

    @Override
    public void release() {
        // The loop ends after its current sleep and the thread is never recreated, so a later
        // start runs nothing.
        isOver.set(true);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public void setStartTime(long startTime) {
        // Only stop reads this value; the current scenario time does not move.
        this.startTime = startTime;
    }

    @Override
    public double getSpeedFactor() {
        return speedfactor.get();
    }

    @Override
    public void setSpeedFactor(double speedFactor) {
        speedfactor.set(speedFactor);
    }

    @Override
    public void addTimeLine(TimeLine<?>... timeLines) {
        for (TimeLine<?> tl : timeLines) {
            // Every line gets the same relay, so a listener registered later still receives their
            // events.
            tl.setCallback(inTObjectCallback);
            timeLineList.add(tl);
        }
    }

    @Override
    public void removeTimeLine(TimeLine<?>... timeLines) {
        timeLineList.removeAll(Arrays.asList(timeLines));
    }

    @Override
    public void addCallback(CUDEvents<?> callback) {
        // Replaces any earlier listener; an argument that is not a TObjectCUDEvents throws
        // ClassCastException here.
        outTObjectCallback = (TObjectCUDEvents)callback;
    }

    protected TObjectCUDEvents createTObjectCallback() {
        return new TObjectCUDEvents() {
            @Override
            public void notifyCreated(TObject object) {
                // Events that arrive before a listener is registered are dropped.
                if(outTObjectCallback != null) {
                    outTObjectCallback.notifyCreated(object);
                }
            }

            @Override
            public void notifyUpdated(TObject object) {
                if(outTObjectCallback != null) {
                    outTObjectCallback.notifyUpdated(object);
                }
            }

            @Override
            public void notifyDeleted(TObject object) {
                if(outTObjectCallback != null) {
                    outTObjectCallback.notifyDeleted(object);
                }
            }
        };
    }

}
