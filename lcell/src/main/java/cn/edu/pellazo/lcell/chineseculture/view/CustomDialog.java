/*
 * Shows a full-width dialog at the bottom of the screen with three text buttons. The layout and
 * window settings are applied in onCreate. Each tap dismisses the dialog first and then reports
 * the choice to the single listener, so the listener can be set at any time before a tap.
 */
package cn.edu.pellazo.lcell.chineseculture.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import cn.edu.pellazo.lcell.chineseculture.R;

/**
 * 选择图片来源的底部对话框：拍照、从相册选择、取消。
 */
public class CustomDialog extends Dialog implements View.OnClickListener {

    private OnDialogClickListener mListener;

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom_photo);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Full screen width, and as tall as the layout's content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.story_dialog_animation);
        }
        findViewById(R.id.tv_photo).setOnClickListener(this);
        findViewById(R.id.tv_album).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissal comes before the listener check, so the dialog closes even when no listener is
        // set.
        dismiss();
        if (mListener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_photo) {
            mListener.onPhoto();
        } else if (id == R.id.tv_album) {
            mListener.onAlbum();
        } else {
            // Only the three views above have this class as their click listener, so this branch
            // is tv_cancel.
            mListener.onDismiss();
        }
    }

    /**
     * Exactly one of these methods is called per tap, and only when a listener has been set.
     */
    public interface OnDialogClickListener {
        void onPhoto();

        void onAlbum();

        void onDismiss();
    }
}
