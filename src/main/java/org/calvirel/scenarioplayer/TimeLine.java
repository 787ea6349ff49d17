package org.calvirel.scenarioplayer;

import org.calvirel.scenarioplayer.datamodel.CUDEvents;

/**
 * A {@code TimeLine} is in essence a dynamic data bucket that processes
 * callbacks {@link CUDEvents} from the bucket content, reacting to the time
 * flow. <br />
 * For that purpose a {@code TimeLine} is an ordered list of time marks
 * (representing a temporal operation, e.g. create a panel, compute Straight
 * Line Interpolation, delete a layer, create a new graphical layer ...) which
 * will be traversed during time play.
 *
 */
public interface TimeLine<T extends TimeMarker> {
    /**
     * Play (i.e. try to find a time mark in this {@code TimeLine} for the
     * specified time).
     * The purpose of this API is only
     * to be able to test if the {@code TimeLine} has to initiate callbacks.
     * As the time should be synchronized using {@link System#currentTimeMillis
     * }, it is best to add time mark space high enough to avoid calling
     * constantly this operation.
     * @param time an UTC-based date.
     */
    public void play(long time);

    /**
     * Play once at the specified time, as goTo and stop do: unlike
     * {@link #play(long)}, this play is never skipped for being too soon.
     * @param time an UTC-based date.
     */
    public default void playOnce(long time) {
        play(time);
    }

    /**
     * Add one or more {@link TimeMarker} in to the {@code TimeLine}.
     * @param timeMarkers
     */
    public void addTimeMarker(T ... timeMarkers);

    /**
     * Remove one or more {@link TimeMarker} from the {@code TimeLine}.
     * @param timeMarkers
     */
    public void removeTimeMarker(T ... timeMarkers);

    /**
     * Register the callback used by the {@code TimeLine} for sending events.
     * @param callback an events callback.
     */
    public void setCallback(CUDEvents callback);
}
