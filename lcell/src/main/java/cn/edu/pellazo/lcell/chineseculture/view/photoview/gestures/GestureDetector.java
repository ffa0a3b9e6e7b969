/*
 * Interface for a detector that takes MotionEvents through onTouchEvent, reports whether it is
 * scaling, and accepts a gesture listener.
 */
package cn.edu.pellazo.lcell.chineseculture.view.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);

}
