/*
 * Makes an ImageView zoomable by driving its image matrix. The drawn matrix is always mBaseMatrix
 * (fit and center) followed by mSuppMatrix (the user's zoom and pan). Touches go to a platform tap
 * detector for single and double taps, and to ScaleDragDetector, which calls back onScale and
 * onDrag. Each change to mSuppMatrix is clamped by checkAndDisplayMatrix before it is shown.
 * update() resets both matrices whenever the picture or the view size changes.
 */
package cn.edu.pellazo.gx.chineseculture.view.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cn.edu.pellazo.gx.chineseculture.view.photoview.gestures.GestureDetector;
import cn.edu.pellazo.gx.chineseculture.view.photoview.gestures.OnGestureListener;
import cn.edu.pellazo.gx.chineseculture.view.photoview.gestures.ScaleDragDetector;

/**
 * 给 ImageView 加上缩放手势：图片先居中完整显示，双指缩放（1 到 3 倍）、拖动、双击在 1 倍和 2 倍间切换，
 * 单击回调 OnViewTapListener。图片放大后拖到边缘时交还给外层（ViewPager）翻页。
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener {

	private static final float MIN_SCALE = 1f;
	private static final float MID_SCALE = 2f;
	private static final float MAX_SCALE = 3f;

	private final ImageView mImageView;
	private final GestureDetector mScaleDragDetector;
	private final android.view.GestureDetector mTapDetector;
	/**
	 * 居中完整显示图片的矩阵
	 */
	private final Matrix mBaseMatrix = new Matrix();
	/**
	 * 用户的缩放和拖动
	 */
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	/**
	 * Buffer that getScale reads mSuppMatrix into. Because it is shared, no array is allocated per
	 * touch event.
	 */
	private final float[] mValues = new float[9];
	private OnViewTapListener mViewTapListener;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		mImageView.setScaleType(ImageView.ScaleType.MATRIX);
		mImageView.setOnTouchListener(this);
		mScaleDragDetector = new ScaleDragDetector(imageView.getContext());
		mScaleDragDetector.setOnGestureListener(this);
		mTapDetector = new android.view.GestureDetector(imageView.getContext(), new android.view.GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mViewTapListener != null) {
					mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Scale is relative to the fitted size. At 1.5 the target is 2, so the factor is
				// 2/1.5 ≈ 1.33. At 2 or more the factor brings the picture back to 1, e.g. 1/3
				// from full zoom. The tapped point stays where it is.
				float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
				float factor = target / getScale();
				mSuppMatrix.postScale(factor, factor, e.getX(), e.getY());
				checkAndDisplayMatrix();
				return true;
			}
		});
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		mViewTapListener = listener;
	}

	/**
	 * 图片或控件大小变了：重新居中并清除缩放
	 */
	public void update() {
		Drawable drawable = mImageView.getDrawable();
		// Sizes exclude padding, and the base matrix is built in this content area. For example, a
		// 2000×1000 picture in a 1000×1000 area scales by 0.5 and moves down 250 to sit centered.
		// With no drawable or no size yet, the base stays identity.
		int viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
		int viewHeight = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
		mBaseMatrix.reset();
		mSuppMatrix.reset();
		if (drawable != null && viewWidth > 0 && viewHeight > 0
				&& drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
			RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, viewWidth, viewHeight);
			mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		displayMatrix();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// With no drawable, returning false lets the touch go on elsewhere. Otherwise every event
		// is consumed.
		if (mImageView.getDrawable() == null) {
			return false;
		}
		// Each gesture starts by keeping the parent from taking the touch. onDrag hands it back
		// when the picture cannot move further.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getParent() != null) {
			v.getParent().requestDisallowInterceptTouchEvent(true);
		}
		mTapDetector.onTouchEvent(event);
		mScaleDragDetector.onTouchEvent(event);
		return true;
	}

	@Override
	public void onDrag(float dx, float dy) {
		mSuppMatrix.postTranslate(dx, dy);
		checkAndDisplayMatrix();
		// 没有放大，或者已经拖到左右边缘：让 ViewPager 翻页
		RectF rect = getDisplayRect();
		if (!mScaleDragDetector.isScaling() && mImageView.getParent() != null && rect != null) {
			// Half a pixel of slack absorbs float error left after clamping. atLeft means the left
			// edge is already showing and the finger moves right, so the picture has nowhere to go
			// that way.
			boolean atLeft = rect.left >= -0.5f && dx > 0;
			boolean atRight = rect.right <= mImageView.getWidth() + 0.5f && dx < 0;
			if (getScale() <= MIN_SCALE || atLeft || atRight) {
				mImageView.getParent().requestDisallowInterceptTouchEvent(false);
			}
		}
	}

	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
		// 快速滑动不做惯性滚动
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		float scale = getScale();
		// Nothing happens when the picture is at a limit and the gesture pushes past it, e.g. at 3
		// with factor 1.1. Otherwise the result is clamped: at 2.8 with factor 1.2, the product
		// 3.36 becomes 3, so the applied factor is 3/2.8 ≈ 1.07.
		if ((scale < MAX_SCALE || scaleFactor < 1f) && (scale > MIN_SCALE || scaleFactor > 1f)) {
			float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * scaleFactor));
			float factor = target / scale;
			mSuppMatrix.postScale(factor, factor, focusX, focusY);
			checkAndDisplayMatrix();
		}
	}

	private float getScale() {
		mSuppMatrix.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	private RectF getDisplayRect() {
		Drawable drawable = mImageView.getDrawable();
		if (drawable == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		getDrawMatrix().mapRect(rect);
		return rect;
	}

	private Matrix getDrawMatrix() {
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		return mDrawMatrix;
	}

	/**
	 * 不让图片离开控件：比控件小时居中，比控件大时不露出空白
	 */
	private void checkAndDisplayMatrix() {
		RectF rect = getDisplayRect();
		if (rect != null) {
			float deltaX = delta(rect.left, rect.right, mImageView.getWidth());
			float deltaY = delta(rect.top, rect.bottom, mImageView.getHeight());
			mSuppMatrix.postTranslate(deltaX, deltaY);
		}
		displayMatrix();
	}

	/**
	 * Returns the shift that keeps one axis in view. A picture no longer than the view is
	 * centered: length 600 in 1080, starting at 100, gives 240 − 100 = 140. A longer one moves
	 * only if an edge shows: start −200 and end 900 in 1080 gives 180.
	 */
	private static float delta(float start, float end, int size) {
		float length = end - start;
		if (length <= size) {
			return (size - length) / 2 - start;
		} else if (start > 0) {
			return -start;
		} else if (end < size) {
			return size - end;
		}
		return 0;
	}

	private void displayMatrix() {
		mImageView.setImageMatrix(getDrawMatrix());
	}

	/**
	 * 单击图片
	 */
	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}
}
