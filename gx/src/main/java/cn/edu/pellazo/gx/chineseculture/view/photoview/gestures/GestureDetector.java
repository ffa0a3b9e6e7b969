/*
 * Contract for objects that consume touch MotionEvents, report whether scaling is in progress, and
 * notify an OnGestureListener.
 */
package cn.edu.pellazo.gx.chineseculture.view.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

	boolean onTouchEvent(MotionEvent ev);

	boolean isScaling();

	void setOnGestureListener(OnGestureListener listener);
}
