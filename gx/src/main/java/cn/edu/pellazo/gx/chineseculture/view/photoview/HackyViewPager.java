package cn.edu.pellazo.gx.chineseculture.view.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放图片的 ViewPager：图片缩放时多指触摸会让 ViewPager 抛出 IllegalArgumentException，这里忽略它；
 * 锁定时不能翻页。
 */
public class HackyViewPager extends ViewPager {

	/**
	 * When true, both interception and touch handling return false, so swipes do not change pages.
	 */
	private boolean isLocked;

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (isLocked) {
			return false;
		}
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When locked, short-circuiting keeps ViewPager from seeing the event at all.
		return !isLocked && super.onTouchEvent(event);
	}

	public boolean isLocked() {
		return isLocked;
	}
}
