/*
 * An activity styled as a confirmation dialog whose message comes from the caller. start passes
 * the text in the "msg" extra. onCreate binds the views with ButterKnife and shows the text.
 * Confirm posts a DeleteInfoEntity on the default EventBus and finishes, while cancel only
 * finishes. A touch outside does not close it.
 */
package cn.edu.pellazo.gx.chineseculture.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.entity.DeleteInfoEntity;

import org.greenrobot.eventbus.EventBus;

public class MeDeleteDialog extends Activity {
    public static final String MESSAGE = "msg";
    @BindView(R.id.tv_message)
    TextView mMessageTv;

    /**
     * The message travels in the intent, so it is still there if the activity is recreated.
     */
    public static void start(Context context, String msg) {
        Intent intent = new Intent(context, MeDeleteDialog.class);
        intent.putExtra(MESSAGE, msg);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete_hint);
        // Binding must follow setContentView so the views it looks up exist.
        ButterKnife.bind(this);
        setFinishOnTouchOutside(false);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A missing extra yields null, which the TextView shows as empty text.
        mMessageTv.setText(getIntent().getStringExtra(MESSAGE));
    }

    /**
     * The method is package-private so the binder in the same package can call it.
     */
    @OnClick(R.id.btn_sure)
    void onSureClick() {
        EventBus.getDefault().post(new DeleteInfoEntity());
        finish();
    }

    @OnClick(R.id.btn_cancel)
    void onCancelClick() {
        finish();
    }
}
