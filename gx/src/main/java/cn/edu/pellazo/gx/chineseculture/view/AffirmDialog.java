/*
 * Builds a confirm and cancel dialog from the act_dialog layout. Every constructor inflates the
 * layout, sets the message, and wires both buttons. onCreate, which runs on first show, then
 * centers the window, stretches it and sets its animation. A caller creates the dialog, sets an
 * OnDialogClickListener and shows it; each button calls the listener and then dismisses.
 */
package cn.edu.pellazo.gx.chineseculture.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.edu.pellazo.gx.chineseculture.R;

/**
 * Confirmation dialog with one line of text and confirm and cancel buttons. The content view is
 * built in the constructor, before show.
 */
public class AffirmDialog extends Dialog {
    /**
     * One listener serves both buttons; setting a new one replaces the old.
     */
    private OnDialogClickListener mListener;

    public AffirmDialog(Context context, String strContent) {
        super(context);
        initView(context, strContent);
    }

    public AffirmDialog(Context context, int theme,String strContent) {
        super(context, theme);
        initView(context,strContent);
    }

    /**
     * cancelListener fires when the dialog is cancelled, for example by an outside touch or Back.
     * It does not fire for the cancel button, which uses dismiss.
     */
    protected AffirmDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener,String strContent) {
        super(context, cancelable, cancelListener);
        initView(context, strContent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs on first show, so the window size and animation apply from then on.
        setDialogAttributes();
    }

    /**
     * Runs from every constructor, so the text and both click listeners are in place before
     * onCreate.
     */
    private void initView(Context context, String strContent){
        // With a null parent, the root's layout_ attributes are ignored; the width comes from
        // setDialogAttributes instead.
        View settingsTypeLayout = LayoutInflater.from(context).inflate(R.layout.act_dialog, null);
        TextView textView = (TextView)settingsTypeLayout.findViewById(R.id.text_content);
        textView.setText(strContent);
        setContentView(settingsTypeLayout);
        // 注册监听事件
        registerListener(settingsTypeLayout);
    }

    /**
     * 监听事件注册
     * @param settingsTypeLayout
     */
    private void registerListener(View settingsTypeLayout){
        // findViewById returns null, and this line throws, if the layout lacks sl_btn_confirm or
        // sl_btn_cancle.
        settingsTypeLayout.findViewById(R.id.sl_btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setOnDialogClickListener must be called before a button is tapped, or this
                // throws a NullPointerException. The callback runs before the dialog closes.
                mListener.onConfirm();
               dismiss();
            }
        });
        settingsTypeLayout.findViewById(R.id.sl_btn_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as confirm: the callback runs first, then the dialog closes.
                mListener.onCancle();
                dismiss();
            }
        });
    }

    /**
     * 设置dialog属性
     */
    private void setDialogAttributes() {
        final WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.gravity = Gravity.CENTER;
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        // Stretches the dialog to the full display width.
        wl.width = d.getWidth();
        // Uses the same window animation style as ShowCustomDialog.
        wl.windowAnimations = R.style.story_dialog_animation;
        getWindow().setAttributes(wl);
        // Touching outside closes the dialog without calling onConfirm or onCancle.
        setCanceledOnTouchOutside(true);

    }

    /**
     * Exactly one method runs per button tap; neither runs for Back or an outside touch.
     */
    public interface OnDialogClickListener {
        void onConfirm();
        void onCancle();
    }
    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.mListener = listener;
    }

}
