/*
 * Shows an update prompt with the release notes of a Version handed in through the arguments.
 * onCreateView inflates the layout, finds the views and hooks both buttons to this fragment, then
 * fills in the notes. Confirming starts DownloadApkService with the same Version as an extra and
 * closes the dialog; cancelling only closes it.
 */
package cn.edu.pellazo.lcell.chineseculture.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.entity.Version;
import cn.edu.pellazo.lcell.chineseculture.service.DownloadApkService;

public class UpdateDialogFragment extends DialogFragment implements View.OnClickListener{


    private TextView mTvContent;
    private Button mBtnOk;
    private Button mBtnCancel;
    private Context mContext;
    private Version mVersion;

    /**
     * The Version is parcelled under "version", so it survives recreation of the fragment.
     */
    public static UpdateDialogFragment newInstance(Version version) {
        Bundle args = new Bundle();
        args.putParcelable("version",version);
        UpdateDialogFragment fragment = new UpdateDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so that updateApp can start the download service.
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE); //设置没有标题栏
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View view = inflater.inflate(R.layout.fragment_update_dialog,container,false);
        // initView must run first, because inflateView writes into the text view it finds.
        initView(view);
        inflateView();
        return view;
    }

    private void inflateView() {
        // Read again each time the view is built; mVersion is what updateApp later sends.
        mVersion = getArguments().getParcelable("version");
        // With no Version, or one without notes, the layout's default text stays.
        if (mVersion!=null&&mVersion.getNotes()!=null) {
            mTvContent.setText(mVersion.getNotes());
        }
    }

    private void initView(View view) {
        mTvContent = (TextView)view.findViewById(R.id.tv_content);
        mBtnCancel = (Button)view.findViewById(R.id.btn_update_cancel);
        mBtnOk = (Button)view.findViewById(R.id.btn_update_ok);
        mBtnCancel.setOnClickListener(this);
        mBtnOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_update_cancel:
                dismiss();
                break;
            case R.id.btn_update_ok:
                // The service is started before dismissing, while the fragment is still attached.
                updateApp();
                dismiss();
                break;
            default:break;
        }
    }

    private void updateApp() {
        final Intent intent = new Intent(mContext, DownloadApkService.class);
        // The service receives the Version under the same "version" key used in the arguments.
        intent.putExtra("version",mVersion);
        mContext.startService(intent);
    }
}
