/*
 * Pops up a small hint with a message and an icon, optionally closing itself after a delay. Each
 * showDialog overload creates the dialog, sets the flags it needs, and calls show. Only then does
 * it set the text and icon, because show is what runs onCreate, where the layout is inflated and
 * the views are found. For the same reason autoDismiss and the delay must be set before show,
 * since onCreate reads them once to decide whether to start the timer.
 */
package cn.edu.pellazo.lcell.chineseculture.dialog;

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

import cn.edu.pellazo.lcell.chineseculture.R;

import java.util.Timer;
import java.util.TimerTask;

public class HintAlertDialog extends Dialog{

    private static final String TAG = "HintDialog";
    private TextView mTvHint;
    private ImageView mIvHint;

    /**
     * Delay in milliseconds before an automatic dismiss.
     */
    private int defaultDelay = 1000;
    private int defaultImageRes = R.drawable.icon_alert;
    private boolean autoDismiss = false;


    public HintAlertDialog(@NonNull Context context) {
        super(context);


    }
    public static void showDialog(Context context ,String hint, boolean autoDismiss) {
        HintAlertDialog dialog = new HintAlertDialog(context);
        dialog.setAutoDismiss(autoDismiss);
        // A dim amount of 0 leaves the screen behind the dialog undimmed.
        dialog.getWindow().setDimAmount(0f);
        dialog.show();
        dialog.setHint(hint);
    }

    /**
     * Resolves the string resource and delegates with the default icon and a 2000 ms delay instead
     * of the field's 1000.
     */
    public static void showDialog(Context context, @StringRes int hint, boolean autoDismiss) {
        showDialog(context,context.getString(hint),
                R.drawable.icon_alert, autoDismiss,2000);
    }

    public static  void showDialog(Context context, String hint, @DrawableRes int imageRes, boolean autoDismiss,int defaultDelay) {
        HintAlertDialog dialog = new HintAlertDialog(context);
        dialog.setAutoDismiss(autoDismiss);
        dialog.setDefaultDelay(defaultDelay);
        dialog.show();
        dialog.setHint(hint);
        dialog.setImage(imageRes);
    }

    /**
     * This overload and the next never enable auto dismiss, so the dialog stays until something
     * else closes it.
     */
    public static void showDialog(Context context, String hint) {
        HintAlertDialog dialog = new HintAlertDialog(context);
        dialog.show();
        dialog.setHint(hint);
    }

    public static void showDialog(Context context, @StringRes int hint) {
        HintAlertDialog dialog = new HintAlertDialog(context);
        dialog.show();
        dialog.setHint(hint);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, which is why it is the first window change.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //设置没有标题栏
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.dialog_hint_alert);
        mTvHint = (TextView) findViewById(R.id.tv_hint);
        mIvHint = (ImageView) findViewById(R.id.iv_hint);

        // Runs once on creation, so calling setAutoDismiss or setDefaultDelay after show has no
        // effect on this dialog.
        if (autoDismiss) {
            autoDismiss();
        }
    }

    private void autoDismiss(){
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                dismiss();
            }
        };
        // For example, with autoDismiss true and the 2000 ms passed by the resource overload, the
        // dialog closes about two seconds after show.
        timer.schedule(task,defaultDelay);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setHint(String hint) {
        // A null hint keeps whatever text the layout or an earlier call set.
        if (hint!=null) {
            mTvHint.setText(hint);
        }
    }

    public void setHint(int hint) {
        mTvHint.setText(hint);
    }

    public void setImage(@DrawableRes int res) {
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
