/*
 * Shows a dialog with no title and a transparent background, holding a single line of text. The
 * static helpers call show before setHint because the text view is only found in onCreate, which
 * show triggers. A setHint made before show would reach a view that is not yet set.
 */
package cn.edu.pellazo.lcell.chineseculture.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.Window;
import android.widget.TextView;

import cn.edu.pellazo.lcell.chineseculture.R;

public class JoinStateDialog extends Dialog {

    private TextView mTvHint;

    public static void showDialog(Context context, String hint) {
        JoinStateDialog dialog = new JoinStateDialog(context);
        dialog.show();
        dialog.setHint(hint);
    }

    public static void showDialog(Context context, @StringRes int hint) {
        JoinStateDialog dialog = new JoinStateDialog(context);
        dialog.show();
        dialog.setHint(hint);
    }

    public JoinStateDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, as the window feature has to be set before content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //设置没有标题栏
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.dialog_join_state);
        mTvHint = (TextView) findViewById(R.id.tv_hint);
    }

    public void setHint(String hint) {
        // Null leaves the current text unchanged.
        if (hint != null) {
            mTvHint.setText(hint);
        }
    }

    public void setHint(int hint) {
        mTvHint.setText(hint);
    }
}
