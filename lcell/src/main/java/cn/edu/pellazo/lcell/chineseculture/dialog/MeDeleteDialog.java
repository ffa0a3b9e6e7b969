/*
 * Runs as an activity that asks the user to confirm a deletion, showing the message passed in at
 * start. Confirming posts a DeleteInfoEntity on the default EventBus and closes the activity;
 * cancelling just closes it. Views and click handlers are bound through ButterKnife.
 */
package cn.edu.pellazo.lcell.chineseculture.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.entity.DeleteInfoEntity;

import org.greenrobot.eventbus.EventBus;

public class MeDeleteDialog extends Activity {

    @BindView(R.id.tv_message)
    TextView mMessageTv;
    public static final String MESSAGE = "msg";


    /**
     * The message travels as an intent extra under MESSAGE, which onCreate reads back.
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
        // Binding needs the inflated layout, so it must follow setContentView.
        ButterKnife.bind(this);
        setFinishOnTouchOutside(false);
        // -2 is WRAP_CONTENT, so the window sizes to its content.
        getWindow().setLayout(-2, -2);
        mMessageTv.setText(getIntent().getStringExtra(MESSAGE));
    }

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
