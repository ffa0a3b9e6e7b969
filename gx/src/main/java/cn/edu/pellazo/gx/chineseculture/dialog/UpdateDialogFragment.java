/*
 * A dialog fragment that offers an app update. newInstance stores a Version parcelable in the
 * arguments. onCreateView inflates the layout, wires the buttons in initView, and then inflateView
 * reads the version and shows its notes. OK starts DownloadApkService with the version as an extra
 * and then dismisses. Cancel only dismisses.
 */
package cn.edu.pellazo.gx.chineseculture.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.entity.Version;
import cn.edu.pellazo.gx.chineseculture.service.DownloadApkService;

public class UpdateDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * The attached context, used to start the download service.
     */
    private Context mContext;
    private TextView mTvContent;
    private Button mBtnCancel;
    private Button mBtnOk;
    private Version mVersion;


    public static UpdateDialogFragment newInstance(Version version) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("version", version);
        UpdateDialogFragment update = new UpdateDialogFragment();
        update.setArguments(bundle);
        return update;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        final View view = inflater.inflate(R.layout.fragment_update_dialog, container, false);
        // initView must run first, because inflateView writes into the text view it finds.
        initView(view);
        inflateView();
        return view;
    }

    private void inflateView() {
        // mVersion is filled in only here. Clicks can happen only after the view exists, so
        // updateApp sees this value.
        mVersion = getArguments().getParcelable("version");
        // If the version or its notes are null, the layout's default text stays.
        if (mVersion != null) {
            if (mVersion.getNotes() != null) {
                mTvContent.setText(mVersion.getNotes());
            }
        }
    }

    private void initView(View view) {
        mTvContent = (TextView) view.findViewById(R.id.tv_content);
        mBtnCancel = (Button) view.findViewById(R.id.btn_update_cancel);
        mBtnOk = (Button) view.findViewById(R.id.btn_update_ok);

        mBtnCancel.setOnClickListener(this);
        mBtnOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves both buttons and tells them apart by view id.
        switch (v.getId()) {
            case R.id.btn_update_cancel://取消
                dismiss();
                break;

            case R.id.btn_update_ok://确定
                // The download service is started before the dialog closes.
                updateApp();
                dismiss();
                break;
        }
    }

    /**
     * Sends mVersion under "version". It is null if the arguments held no version.
     */
    private void updateApp() {
        Intent service = new Intent(mContext, DownloadApkService.class);
        service.putExtra("version", mVersion);
        mContext.startService(service);
    }
}
