package org.calvirel.scenarioplayer.datamodel;

/**
 * An {@code CUDEvents} is an specialized eventual event callback notifying the
 * events Create, Update and Delete on the generic type {@link TObject}.
 *
 */
public interface TObjectCUDEvents extends CUDEvents<TObject> {

}
