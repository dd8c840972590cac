/*
 * Stand-in for the watch SDK's object click event: the wearer clicked the view with this id.
 */
package com.sonyericsson.extras.liveware.extension.util.control;

public class ControlObjectClickEvent {
    private final int mLayoutReference;

    public ControlObjectClickEvent(int layoutReference) {
        mLayoutReference = layoutReference;
    }

    public int getLayoutReference() {
        return mLayoutReference;
    }
}
