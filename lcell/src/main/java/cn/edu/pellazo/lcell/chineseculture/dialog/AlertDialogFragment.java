/*
 * Shows a two-button confirm dialog whose message travels in the fragment arguments, while its
 * listeners and button labels live only in fields. Callers normally go through show or
 * showToSetting. These build the fragment with newInstance, attach the listeners and an optional
 * label, then add it under the tag "alert". onCreateView reads the labels and the message once and
 * wires the buttons, which call the listeners at click time; onResume then fixes the window width.
 * Labels must therefore be set before the view is created, while listeners can still change until
 * a click.
 */
package cn.edu.pellazo.lcell.chineseculture.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.utils.DensityUtil;

public class AlertDialogFragment extends DialogFragment {

    /**
     * Ready-made message asking whether to use mobile data for caching when the device is not on
     * WiFi; MOBILE_PLAY_COMMON asks the same for playback.
     */
    public static final String MOBILE_DOWNLOAD_COMMON = "当前为非WiFi环境，是否使用流量缓存";
    public static final String MOBILE_PLAY_COMMON = "当前为非WiFi环境，是否使用流量播放";

    private Context mContext;


    private TextView mOkTv;

    private TextView mCancelTv;

    private OnNegativeClickListener mNegativeClickListener;

    private OnPositiveClickListener mListener;

    private TextView mTvContent;

    /**
     * Custom button labels, read only in onCreateView; null or empty keeps the text from the
     * layout.
     */
    private String cancel;

    private String ok;

    public static void show(FragmentManager manager, OnPositiveClickListener listener, OnNegativeClickListener negativeClickListener, String content) {
        AlertDialogFragment fragment = newInstance(content);
        fragment.setListener(listener);
        fragment.setNegativeClickListener(negativeClickListener);
        fragment.show(manager, "alert");
    }

    /**
     * Same as show, but replaces the positive label with a go-to-settings label before the view is
     * built.
     */
    public static void showToSetting(FragmentManager manager, OnPositiveClickListener listener, OnNegativeClickListener negativeClickListener, String content) {
        AlertDialogFragment fragment = newInstance(content);
        fragment.setListener(listener);
        fragment.setNegativeClickListener(negativeClickListener);
        fragment.setOk("前往设置");
        fragment.show(manager, "alert");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for onResume, where it turns dp into pixels.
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
     * Stores content under the key "content", which onCreateView reads back; being in the
     * arguments, the message survives recreation, unlike the listeners and labels.
     */
    public static AlertDialogFragment newInstance(String content) {
        Bundle args = new Bundle();
        args.putString("content", content);
        AlertDialogFragment fragment = new AlertDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature must be requested before content is attached, so it comes first; the
        // transparent background lets the layout's own shape show.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE); //设置没有标题栏
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View view = inflater.inflate(R.layout.dialog_custom_alert, container, false);
        mTvContent = (TextView) view.findViewById(R.id.tv_content);

        mOkTv = (TextView) view.findViewById(R.id.tv_ok);
        // An empty string counts as unset, so the layout's default label stays.
        if (ok != null && ok.length() > 0) {
            mOkTv.setText(ok);
        }

        mCancelTv = (TextView) view.findViewById(R.id.tv_cancel);
        if (cancel != null && cancel.length() > 0) {
            mCancelTv.setText(cancel);
        }
        mOkTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no positive listener the click neither runs anything nor closes the dialog.
                if (mListener != null) {
                    mListener.onClick();
                    dismiss();
                }
            }
        });

        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog whether or not a negative listener is set; a listener,
                // if present, runs first.
                if (mNegativeClickListener != null) {
                    mNegativeClickListener.onClick();
                    dismiss();
                }
                dismiss();
            }
        });


        // A missing key yields an empty message rather than null.
        String content = getArguments().getString("content", "");
        mTvContent.setText(content);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Width is forced to 250 dp, converted to pixels for the current screen, once the dialog
        // window is showing; height follows the content.
        getDialog().getWindow().setLayout(DensityUtil.dp2px(mContext, 250), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    public interface OnPositiveClickListener {
        void onClick();
    }

    /**
     * Read only when the OK button is clicked, so it may be set or replaced any time before that.
     */
    public void setListener(OnPositiveClickListener listener) {
        mListener = listener;
    }

    public interface OnNegativeClickListener {
        void onClick();
    }

    public OnNegativeClickListener getNegativeClickListener() {
        return mNegativeClickListener;
    }

    public void setNegativeClickListener(OnNegativeClickListener negativeClickListener) {
        mNegativeClickListener = negativeClickListener;
    }


    /**
     * 自定义取消按钮上的文字。
     */
    public void setCancel(String cancel) {
        this.cancel = cancel;
    }

    /**
     * 自定义确定按钮上的文字。
     */
    public void setOk(String ok) {
        this.ok = ok;
    }


}
