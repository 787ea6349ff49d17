package org.calvirel.scenarioplayer;

/**
 * A time mark representing a temporal operation, e.g. create a panel, compute
 * Straight Line Interpolation, delete a layer, create a new graphical layer.
 *
 */
public interface TimeMarker extends Comparable<TimeMarker> {

    /**
     * Get the UTC-based time.
     * @return an UTC-based time.
     */
    public long getTime();
}
