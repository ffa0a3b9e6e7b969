/*
 * Shows a confirmation dialog with a message and two text buttons, without a title and with a
 * transparent window, and hands button taps to listeners the caller supplies. Callers set the
 * message, button texts and listeners on the instance. onCreate then copies whatever has been set
 * into the views of R.layout.dialog_net.
 */
package cn.jzvd;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class NetDialog extends Dialog implements View.OnClickListener {

    public static final String MOBILE_PLAY_COMMON = "#666666";
    private TextView contentTv, okTv, canceTv;
    private DialogInterface.OnClickListener onPositiveListener, onNegativeListener;
    private String ok;
    private String cancel;
    private CharSequence content;

    public NetDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, so it comes right after
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With the window background cleared, only what the layout itself draws is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_net);

        contentTv = (TextView) findViewById(R.id.tv_content);
        if (content != null) {
            contentTv.setText(content);
        }

        okTv = (TextView) findViewById(R.id.tv_ok);
        okTv.setTextColor(Color.parseColor(MOBILE_PLAY_COMMON));
        // A null or empty text keeps the label defined in the layout.
        if (ok != null && ok.length() > 0) {
            okTv.setText(ok);
        }

        canceTv = (TextView) findViewById(R.id.tv_cancel);
        canceTv.setTextColor(Color.parseColor(MOBILE_PLAY_COMMON));
        if (cancel != null && cancel.length() > 0) {
            canceTv.setText(cancel);
        }

        TextView canceTv = (TextView) findViewById(R.id.tv_cancel);
        TextView okTv = (TextView) findViewById(R.id.tv_ok);

        canceTv.setOnClickListener(this);
        okTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Cancel passes 0 and ok passes 1 as the which argument. The dialog is not dismissed here,
        // so a listener that wants it closed must call dismiss itself.
        if (v.getId() == R.id.tv_cancel) {
            if (onNegativeListener != null) {
                onNegativeListener.onClick(this, 0);
            }
        } else if (v.getId() == R.id.tv_ok) {
            if (onPositiveListener != null) {
                onPositiveListener.onClick(this, 1);
            }
        }
    }

    /**
     * The text is kept in content so that onCreate can apply it later. If the views already exist,
     * it is shown at once.
     */
    public void setContentStr(@StringRes int str) {
        content = getContext().getText(str);
        if (contentTv != null) {
            contentTv.setText(content);
        }
    }

    public void setContentStr(String str) {
        content = str;
        if (contentTv != null) {
            contentTv.setText(content);
        }
    }

    public void setOnPositiveListener(DialogInterface.OnClickListener listener) {
        this.onPositiveListener = listener;
    }

    public void setOnNegativeListener(DialogInterface.OnClickListener listener) {
        this.onNegativeListener = listener;
    }

    /**
     * This text is read only in onCreate, so it appears only if it is set before the dialog is
     * first created.
     */
    public void setOk(String ok) {
        this.ok = ok;
    }

    public void setCancel(String cancel) {
        this.cancel = cancel;
    }
}
