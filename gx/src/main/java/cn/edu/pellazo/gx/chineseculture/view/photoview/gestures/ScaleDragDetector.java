/*
 * Turns raw touch events into scale, drag and fling callbacks for one OnGestureListener. Each
 * event first goes to the platform ScaleGestureDetector. Then the average of the fingers still
 * down is tracked as a single point. Moves of that point become drags once they pass the touch
 * slop, and only while no pinch is in progress. setOnGestureListener must be called before the
 * first event, because the listener is used without a null check.
 */
package cn.edu.pellazo.gx.chineseculture.view.photoview.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * 识别双指缩放、单指拖动和拖动后的快速滑动，交给 OnGestureListener。
 */
public class ScaleDragDetector implements GestureDetector {

	private final ScaleGestureDetector mScaleDetector;
	private final float mTouchSlop;
	private final float mMinimumVelocity;
	private OnGestureListener mListener;
	private VelocityTracker mVelocityTracker;
	private float mLastX;
	private float mLastY;
	private boolean mIsDragging;

	public ScaleDragDetector(Context context) {
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scaleFactor = detector.getScaleFactor();
				// NaN or infinite factors are dropped so they never reach the listener's matrix.
				if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
					return false;
				}
				mListener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		mScaleDetector.onTouchEvent(ev);
		// 多指时用各手指的平均位置
		float x = 0;
		float y = 0;
		int count = ev.getPointerCount();
		boolean pointerUp = ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP;
		// On ACTION_POINTER_UP the lifting finger is still in the event, so it is skipped.
		// Otherwise the average would jump as that finger leaves.
		int skip = pointerUp ? ev.getActionIndex() : -1;
		int used = 0;
		for (int i = 0; i < count; i++) {
			if (i == skip) {
				continue;
			}
			x += ev.getX(i);
			y += ev.getY(i);
			used++;
		}
		if (used > 0) {
			x /= used;
			y /= used;
		}

		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mVelocityTracker = VelocityTracker.obtain();
				mVelocityTracker.addMovement(ev);
				mLastX = x;
				mLastY = y;
				mIsDragging = false;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_UP:
				// The anchor is reset when a finger joins or leaves, so the shift in the average
				// is not reported as a drag.
				mLastX = x;
				mLastY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = x - mLastX;
				float dy = y - mLastY;
				if (!mIsDragging) {
					// Until the slop is reached, mLastX and mLastY stay at the down point. The
					// distance is therefore measured from where the touch began, and the first
					// drag delta includes it.
					mIsDragging = Math.sqrt(dx * dx + dy * dy) >= mTouchSlop;
				}
				if (mIsDragging && !mScaleDetector.isInProgress()) {
					mListener.onDrag(dx, dy);
					mLastX = x;
					mLastY = y;
				}
				if (mVelocityTracker != null) {
					mVelocityTracker.addMovement(ev);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mIsDragging && mVelocityTracker != null) {
					mVelocityTracker.addMovement(ev);
					mVelocityTracker.computeCurrentVelocity(1000);
					float vx = mVelocityTracker.getXVelocity();
					float vy = mVelocityTracker.getYVelocity();
					// Velocity is in pixels per second, and the listener receives it negated.
					if (Math.max(Math.abs(vx), Math.abs(vy)) >= mMinimumVelocity) {
						mListener.onFling(mLastX, mLastY, -vx, -vy);
					}
				}
				recycle();
				break;
			case MotionEvent.ACTION_CANCEL:
				recycle();
				break;
		}
		return true;
	}

	private void recycle() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	@Override
	public boolean isScaling() {
		return mScaleDetector.isInProgress();
	}

	@Override
	public void setOnGestureListener(OnGestureListener listener) {
		mListener = listener;
	}
}
