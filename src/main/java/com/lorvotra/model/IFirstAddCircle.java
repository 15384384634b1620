package com.lorvotra.model;

/**
 * Implemented by the activity hosting the circle topic fragments. A fragment calls it after the
 * user has joined the circle, so the host can show its first-join guide.
 */
public interface IFirstAddCircle {
    void showFirstAddCircleGuide();
}
