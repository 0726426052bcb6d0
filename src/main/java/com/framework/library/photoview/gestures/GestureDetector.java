/*
 * Contract for a detector that consumes MotionEvents, reports whether it is scaling, and notifies
 * one registered listener.
 */
package com.framework.library.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    public boolean onTouchEvent(MotionEvent ev);

    public boolean isScaling();

    public void setOnGestureListener(OnGestureListener listener);

}
