/*
 * Runs as an activity shown as a full-screen notice with a single acknowledge button that closes
 * it; touches outside the content do not close it.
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

public class CustomNetworkDialog extends Activity {

    private Button mSureBtn;
    private TextView mHintTv;
    private Button mCancleBtn;
    public static final  String KO_FLAG = "ko_flag";
    public static final String KO_ENTITY = "ko_entity";

    /**
     * Starts with no extras, so the notice shows only the layout's own text.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CustomNetworkDialog.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_network_info);
        setFinishOnTouchOutside(false);
        // -1 is MATCH_PARENT for both width and height.
        getWindow().setLayout(-1,-1);
        // The only view looked up here; clicking it just finishes the activity.
        mSureBtn = (Button)findViewById(R.id.btn_know);
        mSureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

    }
}
