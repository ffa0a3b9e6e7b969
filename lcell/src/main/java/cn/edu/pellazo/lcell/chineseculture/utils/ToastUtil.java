/*
 * Lazily created singleton that shows toasts from any thread by posting to a main-looper Handler.
 * One Toast is reused, so a new message replaces the text and duration of the current one and
 * shows it again rather than queuing another toast.
 */
package cn.edu.pellazo.lcell.chineseculture.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import cn.edu.pellazo.lcell.chineseculture.MyApp;

/**
 * @describe Toast 工具类
 */

public class ToastUtil {

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile ToastUtil sToastUtil = null;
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

    public void showToast(final String tips) {
        showToast(tips, Toast.LENGTH_SHORT);
    }

    public void showToast(final int tips) {
        showToast(tips, Toast.LENGTH_SHORT);
    }

    public void showToast(final String tips, final int duration) {
        // Null or empty text shows nothing; the resource-id overloads have no such check.
        if (TextUtils.isEmpty(tips)) {
            return;
        }
        handler.post(new Runnable() {

            @Override
            public void run() {
                // mToast is only read and written inside runnables on the main thread, so it needs
                // no lock.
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
                    mToast.setText(tips);
                    mToast.setDuration(duration);
                    mToast.show();
                }
            }
        });
    }

}
