package com.pelvador.uilibs;

/**
 * Marker type of the presenters that the watch screen hands to its views.
 */
public interface BasePresenter {
}
