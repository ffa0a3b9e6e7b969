/*
 * Shows a small confirmation dialog with a message and two buttons, each tied to an optional
 * callback. Callers use show or showToSetting, which build the fragment through newInstance and
 * then set listeners and button labels as plain fields before showing it. onCreateView reads those
 * fields once, when it builds the view, so labels must be set before the view exists, while
 * listeners are read at click time. The message lives in the arguments bundle and survives
 * recreation, but the listeners and labels do not. onResume fixes the width to 250 dp.
 */
package cn.edu.pellazo.gx.chineseculture.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.utils.DensityUtil;

public class AlertDialogFragment extends DialogFragment {

    /**
     * Ready-made messages for callers: this one asks whether to play over mobile data when not on
     * Wi-Fi, and the next asks whether to cache over mobile data.
     */
    public static final String MOBILE_PLAY_COMMON = "当前为非WiFi环境，是否使用流量播放";
    public static final String MOBILE_DOWNLOAD_COMMON = "当前为非WiFi环境，是否使用流量缓存";
    private TextView mTvContent;
    private OnPositiveClickListener mListener;
    private OnNegativeClickListener mNegativeClickListener;

    private Context mContext;
    private TextView mOkTv;
    private TextView mCancelTv;
    /**
     * Optional button labels. Null or empty keeps the layout's default text. They are read only in
     * onCreateView.
     */
    private String cancel;
    private String ok;

    public interface OnPositiveClickListener {
        void onClick();
    }

    public interface OnNegativeClickListener {
        void onClick();
    }

    /**
     * Builds, wires and shows the dialog under the tag "alert". Either listener may be null: with
     * no positive listener the OK button does nothing, and Cancel still closes the dialog.
     */
    public static void show(FragmentManager fragmentManager,
                            OnPositiveClickListener listener,
                            OnNegativeClickListener negativeClickListener,
                            String content) {
        AlertDialogFragment fragment = newInstance(content);
        fragment.setListener(listener);
        fragment.setNegativeClickListener(negativeClickListener);
        fragment.show(fragmentManager, "alert");
    }

    /**
     * Works like show but relabels the positive button with a go-to-settings text. The listener
     * decides what a tap on it actually opens.
     */
    public static void showToSetting(FragmentManager fragmentManager,
                                     OnPositiveClickListener listener,
                                     OnNegativeClickListener negativeClickListener,
                                     String content) {
        AlertDialogFragment fragment = newInstance(content);
        fragment.setListener(listener);
        fragment.setNegativeClickListener(negativeClickListener);
        // Set before show because the label is applied only when onCreateView runs.
        fragment.setOk("前往设置");
        fragment.show(fragmentManager, "alert");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the dp-to-px conversion in onResume.
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog rebuilt after its screen was recreated (a rotation, say) has lost its listeners
        // and label, so it closes instead of showing buttons that do nothing.
        if (savedInstanceState != null && mListener == null) {
            dismiss();
        }
        if (getArguments() != null) {

        }
    }

    /**
     * Stores the message under "content" in the arguments bundle. Unlike the listener and label
     * fields, the bundle is kept if the fragment is recreated.
     */
    public static AlertDialogFragment newInstance(String content) {
        Bundle b = new Bundle();
        b.putString("content", content);
        AlertDialogFragment update = new AlertDialogFragment();
        update.setArguments(b);
        return update;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title is removed and the window background made transparent, so only the inflated
        // layout's own look shows.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        final View view = inflater.inflate(R.layout.dialog_custom_alert, container, false);
        mTvContent = (TextView) view.findViewById(R.id.tv_content);
        mOkTv = view.findViewById(R.id.tv_ok);
        if (ok != null && ok.length() > 0){
            mOkTv.setText(ok);
        }
        mCancelTv = view.findViewById(R.id.tv_cancel);
        if (cancel != null && cancel.length() > 0) {
            mCancelTv.setText(cancel);
        }
        mOkTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no positive listener the tap is ignored and the dialog stays open.
                if (mListener != null) {
                    mListener.onClick();
                    dismiss();
                }
            }
        });

        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel always closes the dialog. If a negative listener is set, its callback
                // runs first.
                if (mNegativeClickListener != null) {
                    mNegativeClickListener.onClick();
                    dismiss();
                }
                dismiss();
            }
        });

        // A missing "content" key falls back to empty text.
        String content = getArguments().getString("content", "");
        mTvContent.setText(content);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the width is set to 250 dp (converted with the attached
        // context) and the height follows the content each time the dialog comes back.
        getDialog().getWindow().setLayout(DensityUtil.dp2px(mContext, 250), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void setListener(OnPositiveClickListener listener) {
        mListener = listener;
    }

    public OnNegativeClickListener getNegativeClickListener() {
        return mNegativeClickListener;
    }

    public void setNegativeClickListener(OnNegativeClickListener negativeClickListener) {
        mNegativeClickListener = negativeClickListener;
    }

    /**
     * Takes effect only if called before onCreateView. Later calls do not change a dialog already
     * on screen.
     */
    public void setCancel(String cancel) {
        this.cancel = cancel;
    }

    public void setOk(String ok){
        this.ok = ok;
    }
}
