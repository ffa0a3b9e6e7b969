/*
 * An activity shown as a full-window dialog with a message and confirm and cancel buttons. start
 * launches it with no extras, so the texts come from the layout. Confirm posts a
 * NetworkStateEntity on the default EventBus to whatever subscribers are registered and then
 * finishes. Cancel just finishes.
 */
package cn.edu.pellazo.gx.chineseculture.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.entity.event.NetworkStateEntity;

import org.greenrobot.eventbus.EventBus;

public class CustomHintDialog extends Activity {
    public static final String KO_FLAG = "ko_flag";
    public static final String KO_ENTITY = "ko_entity";
    private Button mSureBtn;
    private Button mCancleBtn;
    private TextView mHintTv;

    public static void start(Context context) {
        Intent intent = new Intent(context, CustomHintDialog.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_hint_info);
        // A touch outside is ignored, so only the two buttons close the activity.
        setFinishOnTouchOutside(false);
        // The window fills the screen, and the layout decides where the dialog content sits within
        // it.
        getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        mSureBtn = (Button) findViewById(R.id.btn_sure);
        mCancleBtn = (Button) findViewById(R.id.btn_cancel);
        mHintTv = (TextView) findViewById(R.id.tv_message);

        mSureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event is posted before finish, so subscribers are told of the confirmation
                // even as this screen closes.
                EventBus.getDefault().post(new NetworkStateEntity());
                finish();
            }
        });
        mCancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * These setters use views found in onCreate. Before onCreate has run the fields are null.
     */
    public void setCancleText(String cancle) {
        mCancleBtn.setText(cancle);
    }

    public void setSureText(String sure) {
        mSureBtn.setText(sure);
    }

    public void setHintText(String hint) {
        mHintTv.setText(hint);
    }
}
