package org.calvirel.scenarioplayer;

import org.calvirel.scenarioplayer.datamodel.CUDEvents;

/**
 * A {@code Scenario} represents visual elements, by means Play/Stop callbacks
 * (through the {@link TimeLine} and {@link CUDEvents} mechanisms, that will be
 * played in a defined temporal and spatial space.

 */
public interface Scenario {
    /**
     * In ScenarioImpl, playing advances scenario time on every loop pass and plays each time line
     * at that time. playOnce plays the time lines once at the current scenario time without
     * advancing it, then switches to pause. Neither pause nor stopped plays anything or moves
     * time. Calling stop passes through pause, then calls goTo(startTime), so it ends in playOnce
     * and then in pause at the start time.
     */
    public enum ScenarioStateEnum {playing, stopped, pause, playOnce};

    /**
     * Start playing the {@code Scenario}.
     */
    public void start();

    /**
     * Stop the playing of the {@code Scenario} and go to the start date.
     */
    public void stop();

    /**
     * Pause the {@code Scenario}.
     */
    public void pause();

    /**
     * Go to the specified time in the {@code Scenario}. <br />
     * The goTo action will play the {@code Scenario} as it is supposed to
     * play but only for one loop cycle. When this action is executed, the
     * {@code Scenario} is paused but does not execute the pause state. The play
     * only the play in one loop cycle, then pause.
     * @param time the time to reach in {@code Scenario}.
     */
    public void goTo(long time);

    /**
     * Release the thread in use by the {@code Scenario}. <br />
     * Once the {@code Scenario} is release, it cannot be re-started.
     */
    public void release();

    /**
     * Get the name of the {@code Scenario}.
     * @return the name of the {@code Scenario}.
     */
    public String getName();

    /**
     * Get the start time of the {@code Scenario}.
     * @return the start time of the {@code Scenario}.
     */
    public long getStartTime();

    /**
     * Set the start time of the {@code Scenario}.
     * @param startTime an UTC-based date.
     */
    public void setStartTime(long startTime);

    /**
     * Get the time speed factor of the {@link Scenario}.
     * @return the time speed factor of the {@link Scenario}.
     */
    public double getSpeedFactor();

    /**
     * Set the time speed factor of the {@link Scenario}.
     * @param speedFactor a time speed factor value.
     */
    public void setSpeedFactor(double speedFactor);

    /**
     * Add one or more {@code TimeLine} in to the {@code Scenario}. <br />
     * A {@code TimeLine} is a chronological line
     * containing callbacks. <br />
     * The same {@code TimeLine} shall not be duplicated in an
     * {@link Scenario}.
     * @param timeLines one or more {@code TimeLine}.
     */
    public void addTimeLine(TimeLine<?> ... timeLines);

    /**
     * Remove one or more {@code TimeLine} from the {@code Scenario}.<br />
     * A {@code TimeLine} is a chronological line
     * containing callbacks. <br />
     * If the mentionned {@code TimeLine} does not exists, no error is raised.
     * @param timeLines one or more {@code TimeLine}.
     */
    public void removeTimeLine(TimeLine<?> ... timeLines);


    /**
     * {@link Scenario} inner events callback registration mechanism.
     * @param callback an events callback.
     */
    public void addCallback(CUDEvents<?> callback);

}
