/*
 * Shows toasts from any thread through a lazily created singleton. Each request is posted to a
 * main-looper handler, and one Toast is reused. A new message therefore replaces the text and
 * duration of the current toast instead of queueing another.
 */
package cn.edu.pellazo.gx.chineseculture.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import cn.edu.pellazo.gx.chineseculture.MyApp;

/**
 * Toast工具类
 */

public class ToastUtil {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private volatile static ToastUtil sToastUtil = null;
    private Toast mToast = null;
    protected Handler handler = new Handler(Looper.getMainLooper());

    public static ToastUtil getInstance() {
        if (sToastUtil == null) {
            synchronized (ToastUtil.class) {
                if (sToastUtil == null) {
                    sToastUtil = new ToastUtil();
                }
            }
        }
        return sToastUtil;
    }

    /**
     * 一次Toast显示
     *
     * @param tips 提示消息
     */
    public void showToast(final String tips) {
        showToast(tips, Toast.LENGTH_SHORT);
    }

    public void showToast(int tips) {
        showToast(tips, Toast.LENGTH_SHORT);
    }

    /**
     * 一次Toast显示
     *
     * @param tips     提示消息
     * @param duration Toast 显示时间
     */
    public void showToast(final String tips, final int duration) {
        // Null or empty text is ignored; the resource-id overloads have no such check.
        if (TextUtils.isEmpty(tips)) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // mToast is only read and written inside main-thread runnables, so it needs no
                // lock.
                if (mToast == null) {
                    mToast = Toast.makeText(MyApp.getAppContext(), tips, duration);
                    mToast.show();
                } else {
                    mToast.setText(tips);
                    mToast.setDuration(duration);
                    mToast.show();
                }
            }
        });
    }


    public void showToast(final int tips, final int duration) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mToast == null) {
                    mToast = Toast.makeText(MyApp.getAppContext(), tips, duration);
                    mToast.show();
                } else {
                    // setText with an int sets the text from a string resource id.
                    mToast.setText(tips);
                    mToast.setDuration(duration);
                    mToast.show();
                }
            }
        });
    }
}
