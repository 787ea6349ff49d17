package org.calvirel.scenarioplayer.datamodel;

/**
 * An {@code CUDEvents} is an specialized eventual event callback notifying the
 * events Create, Update and Delete.
 *
 * @param <T> generic type parameter.
 */
public interface CUDEvents<T> {
    /**
     * Callback method to call back when the object represented by
     * {@code object} parameter is created following a ScenarioPlayer
     * action (for example, {@link org.calvirel.scenarioplayer.TimeLine#play(long) }
     * leading to the creation of the object).
     * @param object a generic event object.
     */
    public void notifyCreated(T object);

    /**
     * Callback method to call back when the object represented by
     * {@code object} parameter is updated following a ScenarioPlayer
     * action (for example, {@link org.calvirel.scenarioplayer.TimeLine#play(long) }
     * leading to the update of the object).
     * @param object a generic event object.
     */
    public void notifyUpdated(T object);

    /**
     * Callback method to call back when the object represented by
     * {@code object} parameter is deleted following a ScenarioPlayer
     * action (for example, {@link org.calvirel.scenarioplayer.TimeLine#play(long) }
     * leading to the deletion of the object).
     * @param object a generic event object.
     */
    public void notifyDeleted(T object);

}
