/*
 * Untitled dialog with a message, an ok and a cancel button, whose texts and listeners are stored
 * on the object and applied in onCreate once the layout is inflated. setContentStr also updates
 * the message view directly when it already exists, while setOk and setCancel only store their
 * values for onCreate. Button clicks go through onClick to the matching DialogInterface listener.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * 描述：网络提示对话框
 */

public class NetDialog extends Dialog implements View.OnClickListener {
    /**
     * The three view fields exist only after onCreate, so a content set earlier is kept and applied
     * there.
     */
    private TextView contentTv,okTv,canceTv;
    /**
     * Null or empty values leave the layout's own button texts in place.
     */
    private String ok,cancel;
    private CharSequence content;
    private DialogInterface.OnClickListener onPositiveListener,onNegativeListener;

    public NetDialog(@NonNull Context context) {
        super(context);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since a window feature cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // ColorDrawable(0) is fully transparent, so only the layout's own background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.dialog_net);
        contentTv = (TextView) this.findViewById(R.id.tv_content);
        if(content!=null){
            contentTv.setText(content);
        }
        okTv = (TextView) this.findViewById(R.id.tv_ok);
        okTv.setTextColor(Color.parseColor("#800000"));
        if(ok!=null&&ok.length()>0){
            okTv.setText(ok);
        }
        canceTv = (TextView) this.findViewById(R.id.tv_cancel);
        canceTv.setTextColor(Color.parseColor("#666666"));
        if(cancel!=null&&cancel.length()>0){
            canceTv.setText(cancel);
        }

        TextView cancelTv = (TextView) this.findViewById(R.id.tv_cancel);
        TextView okTv = (TextView) this.findViewById(R.id.tv_ok);

        cancelTv.setOnClickListener(this);
        okTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Listeners get which=0 for cancel and 1 for ok; the dialog is not dismissed here, so a
        // listener must dismiss it when needed.
        if(v.getId() == R.id.tv_cancel){
            if(onNegativeListener != null){
                onNegativeListener.onClick(this, 0);
            }
        }else if(v.getId() == R.id.tv_ok){
            if(onPositiveListener != null){
                onPositiveListener.onClick(this, 1);
            }
        }
    }

    public void setContentStr(@StringRes int content) {
        // getText keeps any styling in the string resource, which is why content is held as a
        // CharSequence.
        this.content = getContext().getText(content);
        if(contentTv!=null){
            contentTv.setText(this.content);
        }
    }

    public void setOnPositiveListener(DialogInterface.OnClickListener onPositiveListener) {
        this.onPositiveListener = onPositiveListener;
    }

    public void setOnNegativeListener(DialogInterface.OnClickListener onNegativeListener) {
        this.onNegativeListener = onNegativeListener;
    }

    public void setOk(String ok) {
        this.ok = ok;
    }

    public void setCancel(String cancel) {
        this.cancel = cancel;
    }
}
