/*
 * Shows download tasks, one row per ThreadInfo with its title, a percent progress bar and start
 * and stop buttons, and drives DownLoadService through intents. Start checks storage permission,
 * then the network, then Wi-Fi, and asks for confirmation before starting on a connection that is
 * not Wi-Fi; stop sends a stop intent at once. Progress flows the other way through
 * updateProgress, which finds the row by thread id, updates its ThreadInfo and redraws. The
 * context must be an Activity, because a missing permission is requested by casting it to one.
 */
package cn.edu.pellazo.gx.chineseculture.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.entity.ThreadInfo;
import cn.edu.pellazo.gx.chineseculture.service.DownLoadService;
import cn.edu.pellazo.gx.chineseculture.utils.ToastUtil;
import cn.edu.pellazo.gx.chineseculture.utils.Utils;

import java.util.List;

public class ThreadInfoAdapter extends BaseAdapter {

    /**
     * Held by reference as passed in; updateProgress changes its elements in place and getView
     * reads them.
     */
    private List<ThreadInfo> mThreadInfoList;
    private Context mContext;

    public ThreadInfoAdapter(Context context, List<ThreadInfo> data) {
        mContext = context;
        mThreadInfoList = data;
    }

    @Override
    public int getCount() {
        return mThreadInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mThreadInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ThreadInfo threadInfo = mThreadInfoList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_threadinfo, null);
            holder = new ViewHolder();
            holder.pb = (ProgressBar) convertView.findViewById(R.id.pb);
            holder.tvFile = (TextView) convertView.findViewById(R.id.tv_filename);
            holder.btnStart = (Button) convertView.findViewById(R.id.btn_start);
            holder.btnStop = (Button) convertView.findViewById(R.id.btn_stop);
            holder.pb = (ProgressBar) convertView.findViewById(R.id.pb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvFile.setText(threadInfo.getTitle());


        // An isDownLoad value of 1 hides both buttons and any other value shows them. Both
        // branches run so that a recycled row is reset.
        if (threadInfo.getIsDownLoad() == 1) {
            holder.btnStart.setVisibility(View.GONE);
            holder.btnStop.setVisibility(View.GONE);
        } else {
            holder.btnStart.setVisibility(View.VISIBLE);
            holder.btnStop.setVisibility(View.VISIBLE);
        }


        // With a max of 100, the progress value is a whole percent.
        holder.pb.setMax(100);

        // A zero length would divide by zero below, so a zero length or a zero finished count both
        // show an empty bar.
        if (threadInfo.getFinished() == 0 || threadInfo.getLength() == 0) {
            holder.pb.setProgress(0);
        } else {
            long finished = threadInfo.getFinished();
            long length = threadInfo.getLength();
            // The product is computed in long, so finished times 100 cannot overflow int, and
            // integer division truncates. For example, finished 2560 of length 10240 gives 25, and
            // 9999 of 10000 gives 99.
            long p = finished * 100 / length;
            holder.pb.setProgress((int) p);


        }
        holder.btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without write-storage permission the tap only requests it, with GALLERY_REQUEST
                // as the request code, and does not start the download; the user must tap again
                // after granting.
                int hasWriteExternalStoragePermission = ContextCompat.checkSelfPermission(mContext,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions((Activity) mContext,
                            WRITE_EXTERNAL_STORAGE_PERMS,
                            GALLERY_REQUEST);
                } else {
                    if (!Utils.isNetworkAvailable(mContext)) {
                        ToastUtil.getInstance().showToast(R.string.isNetworkAvailable);
                    } else {
                        // On Wi-Fi the start intent goes straight to the service. Otherwise the
                        // same intent is sent only if the user confirms the dialog, and cancel
                        // does nothing.
                        if (Utils.isWifi(mContext)) { //判断当前网络是否WiFi
                            Intent intentStart = new Intent(mContext, DownLoadService.class);
                            // The action string and the threadInfo extra are all the intent
                            // carries; the start and stop intents differ only in the action.
                            intentStart.setAction("ACITION_START");
                            intentStart.putExtra("threadInfo", threadInfo);
                            mContext.startService(intentStart);
                        } else {
                            AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
                            dialog.setTitle(R.string.alter);
                            dialog.setMessage(R.string.yes_wifi);
                            dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intentStart = new Intent(mContext, DownLoadService.class);
                                    intentStart.setAction("ACITION_START");
                                    intentStart.putExtra("threadInfo", threadInfo);
                                    mContext.startService(intentStart);
                                }
                            });
                            dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            dialog.show();
                        }
                    }
                }
            }
        });
        holder.btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike start, stop needs no permission or network check. notifyDataSetChanged
                // redraws the rows right away, though this listener leaves the ThreadInfo
                // unchanged.
                Intent intentStop = new Intent(mContext, DownLoadService.class);
                intentStop.setAction("ACITION_STOP");
                intentStop.putExtra("threadInfo", threadInfo);
                mContext.startService(intentStop);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Finds the first ThreadInfo whose thread id equals id; an unknown id changes nothing and
     * triggers no redraw. progress is stored as the finished count that getView divides by length.
     * An isload of 1 also sets isDownLoad to 1, which hides that row's buttons on the next draw.
     */
    public void updateProgress(String id, int progress, int isload) {
        ThreadInfo threadInfo = null;
        for (int i = 0; i < mThreadInfoList.size(); i++) {
            if (mThreadInfoList.get(i).getThreadId().equals(id)) {
                threadInfo = mThreadInfoList.get(i);
                break;
            }
        }
        if (threadInfo != null) {

            if (isload == 1) {//下载完成
                threadInfo.setIsDownLoad(1);
            }
            threadInfo.setFinished(progress);

            notifyDataSetChanged();
        }
    }

    static class ViewHolder {
        private ProgressBar pb;
        private TextView tvFile;
        private Button btnStart;
        private Button btnStop;
    }
    /**
     * The request code sent with the permission request; the permission result is delivered back
     * to the hosting activity with this value.
     */
    private static final int GALLERY_REQUEST = 102;
    public static final String[] WRITE_EXTERNAL_STORAGE_PERMS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
}
