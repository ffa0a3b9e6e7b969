/*
 * An activity shown as a full-window notice with a single acknowledge button that finishes it.
 * start launches it with no extras. A touch outside does not close it, so that button is the only
 * way out.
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

public class CustomNetworkDialog extends Activity {
    public static final String KO_FLAG = "ko_flag";
    public static final String KO_ENTITY = "ko_entity";
    private Button mSureBtn;
    private Button mCancleBtn;
    private TextView mHintTv;

    public static void start(Context context) {
        Intent intent = new Intent(context, CustomNetworkDialog.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_network_info);
        setFinishOnTouchOutside(false);
        getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        // Only the acknowledge button is looked up here, and its click closes the activity without
        // posting anything.
        mSureBtn = (Button) findViewById(R.id.btn_know);

        mSureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
