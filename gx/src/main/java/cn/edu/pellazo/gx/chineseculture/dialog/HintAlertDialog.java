/*
 * A plain Dialog that shows a hint text and an icon and can close itself after a delay. The static
 * showDialog overloads create, configure and show it. autoDismiss and defaultDelay are read in
 * onCreate, which runs during the first show, so they must be set before show. setHint and
 * setImage need the views that onCreate finds, so they must come after show. Auto-dismiss
 * schedules a Timer task that calls dismiss after defaultDelay milliseconds.
 */
package cn.edu.pellazo.gx.chineseculture.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.edu.pellazo.gx.chineseculture.R;

import java.util.Timer;
import java.util.TimerTask;

public class HintAlertDialog extends Dialog {

    private static final String TAG = "HintDialog";
    private TextView mTvHint;
    private boolean autoDismiss = false;
    /**
     * Milliseconds before auto-dismiss. It is used only when autoDismiss is true at the time
     * onCreate runs.
     */
    private int defaultDelay = 1000;
    private ImageView mIvHint;
    private int defaultImageRes = R.drawable.icon_alert;

    public HintAlertDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Turns off background dimming. It keeps the default 1000 ms delay and the layout's icon.
     */
    public static void showDialog(Context context, String hint, boolean autoDismiss) {
        HintAlertDialog hintDialog = new HintAlertDialog(context);
        hintDialog.setAutoDismiss(autoDismiss);
        hintDialog.getWindow().setDimAmount(0);
        // The first show runs onCreate, so the hint view exists by the next line.
        hintDialog.show();
        hintDialog.setHint(hint);
    }

    public static void showDialog(Context context, @StringRes int hint, boolean autoDismiss) {
        // Example: a string-resource hint with autoDismiss true shows the alert icon and closes
        // after 2000 ms.
        showDialog(context, context.getString(hint), R.drawable.icon_alert, autoDismiss, 2000);
    }

    public static void showDialog(Context context, String hint, @DrawableRes int res, boolean autoDismiss, int defaultDelay) {
        HintAlertDialog hintDialog = new HintAlertDialog(context);
        hintDialog.setAutoDismiss(autoDismiss);
        hintDialog.setDefaultDelay(defaultDelay);
        hintDialog.show();
        hintDialog.setHint(hint);
        hintDialog.setImage(res);
    }

    /**
     * No auto-dismiss is set, so the dialog stays until the user or the caller closes it.
     */
    public static void showDialog(Context context, String hint) {
        HintAlertDialog hintDialog = new HintAlertDialog(context);
        hintDialog.show();
        hintDialog.setHint(hint);
    }

    public static void showDialog(Context context, @StringRes int hint) {
        HintAlertDialog hintDialog = new HintAlertDialog(context);
        hintDialog.show();
        hintDialog.setHint(hint);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.dialog_hint_alert);
        mTvHint = (TextView) findViewById(R.id.tv_hint);
        mIvHint = (ImageView) findViewById(R.id.iv_hint);
        // autoDismiss is checked only here. Setting it after the first show has no effect.
        if (autoDismiss) {
            autoDismiss();
        }
    }

    private void autoDismiss() {
        // The task runs once, on the Timer's own thread, after defaultDelay ms.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                dismiss();
            }
        }, defaultDelay);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * A null hint is ignored and the current text stays. Call this only after onCreate has found
     * the view.
     */
    public void setHint(String hint) {
        if (hint != null) {
            mTvHint.setText(hint);
        }
    }

    /**
     * This resource-id variant passes the id straight to the TextView, which resolves it to text.
     */
    public void setHint(@StringRes int hint) {
        mTvHint.setText(hint);
    }

    public void setImage(@DrawableRes int res){
        mIvHint.setImageResource(res);
    }

    public int getDefaultDelay() {
        return defaultDelay;
    }

    public void setDefaultDelay(int defaultDelay) {
        this.defaultDelay = defaultDelay;
    }

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }
}
