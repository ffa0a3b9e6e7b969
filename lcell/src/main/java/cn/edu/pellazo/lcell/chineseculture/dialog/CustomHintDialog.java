/*
 * Runs as an activity shown as a full-screen confirm prompt with two buttons. Confirming posts a
 * NetworkStateEntity on the default EventBus so subscribers elsewhere can react, then closes the
 * activity; cancelling just closes it. Touches outside the content do not close it.
 */
package cn.edu.pellazo.lcell.chineseculture.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.entity.event.NetworkStateEntity;

import org.greenrobot.eventbus.EventBus;

public class CustomHintDialog extends Activity {

    private Button mSureBtn,mCancleBtn;
    private TextView mHintTv;
    public static final  String KO_FLAG = "ko_flag";
    public static final String KO_ENTITY = "ko_entity";

    /**
     * Launches with no extras, so the prompt keeps the texts from its layout.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CustomHintDialog.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_hint_info);
        setFinishOnTouchOutside(false);
        // -1 is MATCH_PARENT, so the window fills the screen in both directions.
        getWindow().setLayout(-1,-1);
        mSureBtn = (Button)findViewById(R.id.btn_sure);
        mCancleBtn = (Button)findViewById(R.id.btn_cancel);
        mHintTv = (TextView)findViewById(R.id.tv_message);

        mSureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new NetworkStateEntity());
                finish();
            }
        });
        mCancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * The buttons and text view are looked up in onCreate, so these setters only work after it has
     * run.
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
