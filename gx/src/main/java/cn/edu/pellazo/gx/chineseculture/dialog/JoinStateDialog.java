/*
 * A plain Dialog with no title and a transparent background that shows one line of hint text from
 * the dialog_join_state layout. showDialog shows the dialog first, because onCreate (which finds
 * the text view) runs during show, and then sets the text. The dialog stays until it is dismissed
 * or cancelled.
 */
package cn.edu.pellazo.gx.chineseculture.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.Window;
import android.widget.TextView;

import cn.edu.pellazo.gx.chineseculture.R;

public class JoinStateDialog extends Dialog {


    private TextView mTvHint;

    /**
     * The order matters: calling setHint before show would reach a text view that is still null.
     */
    public static void showDialog(Context context, String hint) {
        JoinStateDialog hintDialog = new JoinStateDialog(context);
        hintDialog.show();
        hintDialog.setHint(hint);
    }

    public static void showDialog(Context context, @StringRes int hint) {
        JoinStateDialog hintDialog = new JoinStateDialog(context);
        hintDialog.show();
        hintDialog.setHint(hint);
    }

    public JoinStateDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.dialog_join_state);
        mTvHint = (TextView) findViewById(R.id.tv_hint);
    }

    /**
     * A null hint is ignored, leaving the layout's text.
     */
    public void setHint(String hint) {
        if (hint != null) {
            mTvHint.setText(hint);
        }
    }

    public void setHint(@StringRes int hint) {
        mTvHint.setText(hint);
    }
}
