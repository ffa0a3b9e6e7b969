/*
 * Cycles a list of texts through an AutoVerticalScrollTextView using a main-thread Handler. start
 * shows item 0 without animation and posts mNextRunnable. The runnable advances mPosition modulo
 * the list size, sets the next text with animation, and posts itself again every mDuration ms
 * while mRunning is true. stop clears the flag and the pending post. A click reports the index and
 * text currently shown.
 */
package cn.edu.pellazo.gx.chineseculture.view;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;

/**
 * 让 AutoVerticalScrollTextView 轮流显示一组文字，每条停留 setDuration 毫秒；
 * 点击时回调当前显示的是第几条和它的文字。
 */
public class AutoVerticalScrollTextViewUtil {

    private final AutoVerticalScrollTextView mTextView;
    /**
     * Held by reference; the runnable and click listener read its size at each use.
     */
    private final ArrayList<? extends CharSequence> mList;
    /**
     * The main looper makes every text change run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mDuration = 3000;
    private int mPosition = 0;
    private boolean mRunning = false;
    private OnMyClickListener mListener;

    private final Runnable mNextRunnable = new Runnable() {
        @Override
        public void run() {
            // Returning without posting again ends the cycle, as does an emptied list.
            if (!mRunning || mList.isEmpty()) {
                return;
            }
            // With three items, positions go 0, 1, 2, 0.
            mPosition = (mPosition + 1) % mList.size();
            mTextView.setText(mList.get(mPosition));
            mHandler.postDelayed(this, mDuration);
        }
    };

    public AutoVerticalScrollTextViewUtil(AutoVerticalScrollTextView textView, ArrayList<? extends CharSequence> list) {
        mTextView = textView;
        mList = list;
        mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && !mList.isEmpty()) {
                    mListener.onMyClickListener(mPosition, mList.get(mPosition));
                }
            }
        });
    }

    /**
     * 每条文字显示的时间（毫秒）
     */
    public AutoVerticalScrollTextViewUtil setDuration(long duration) {
        // Takes effect from the next post; one already scheduled keeps its old delay.
        mDuration = duration;
        return this;
    }

    /**
     * 字体大小（sp）
     */
    public AutoVerticalScrollTextViewUtil setTextSize(float textSize) {
        mTextView.setItemTextSize(textSize);
        return this;
    }

    public AutoVerticalScrollTextViewUtil setTextColor(int textColor) {
        mTextView.setItemTextColor(textColor);
        return this;
    }

    public void start() {
        if (mList.isEmpty()) {
            return;
        }
        mRunning = true;
        // Removing first keeps a second start from leaving two runnables, which would advance
        // twice per period.
        mHandler.removeCallbacks(mNextRunnable);
        mPosition = 0;
        // setCurrentText shows the first item without the slide.
        mTextView.setCurrentText(mList.get(0));
        mHandler.postDelayed(mNextRunnable, mDuration);
    }

    public void stop() {
        mRunning = false;
        mHandler.removeCallbacks(mNextRunnable);
    }

    public void setOnMyClickListener(OnMyClickListener listener) {
        mListener = listener;
    }

    public interface OnMyClickListener {
        void onMyClickListener(int position, CharSequence title);
    }
}
