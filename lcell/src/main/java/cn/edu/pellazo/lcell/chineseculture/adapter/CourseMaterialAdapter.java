/*
 * Lists downloadable course materials, one row per ResourceFile, each with a type icon, the name,
 * and either a download button or a downloaded mark. Each bind checks whether a file of that name
 * exists under savePath and records the answer in downloadState at the same index. Tapping
 * download flips choiceState for that row, posts the ResourceFile on the default EventBus for a
 * subscriber to act on, and refreshes the list. Both state arrays are public and sized from the
 * list given at construction, so they match the list only while its size stays the same.
 */
package cn.edu.pellazo.lcell.chineseculture.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.entity.ResourceFile;
import cn.edu.pellazo.lcell.chineseculture.utils.FileUtil;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Desc: 课程资料下载Adapter
 */
public class CourseMaterialAdapter extends BaseAdapter {
    private LayoutInflater inflater;  // 布局管理器
    private Context context;          // 上下文
    private List<ResourceFile> resourceFileList;  // 课程资料数据
    /**
     * One entry per list position, all false after construction; the download button toggles the
     * entry for its row.
     */
    public boolean[] choiceState;     // choiceIv圈圈选择状态
    /**
     * Written during getView, so an entry holds the current answer only after its row has been
     * bound.
     */
    public boolean[] downloadState;   // 检测文件是否已下载的状态,true为已下载，false为未下载

    private String savePath;          // 下载课程资料保存路径

    public boolean editState;         // 用户点击“编辑”

    public CourseMaterialAdapter(Context context, String savePath, List<ResourceFile> resourceFileData) {
        this.inflater = LayoutInflater.from(context);  // 获得LayoutInflater对象
        this.resourceFileList = resourceFileData;
        this.context = context;
        this.savePath = savePath;

        // choiceState must be allocated before initChoiceState runs, because that method writes an
        // entry for each list item.
        choiceState = new boolean[resourceFileData.size()];
        initChoiceState(resourceFileData, false);
        downloadState = new boolean[resourceFileData.size()];

        editState = false;
    }

    @Override
    public int getCount() {
        return resourceFileList.size();
    }

    @Override
    public Object getItem(int position) {
        return resourceFileList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ResourceFile resourceFile = resourceFileList.get(i);

        final ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent, so the layout params on the root of the XML are not
            // applied.
            view = inflater.inflate(R.layout.course_detail_material_lv, null);
            viewHolder.ivMaterialIcon = (ImageView) view.findViewById(R.id.iv_material_icon);
            viewHolder.tvMaterialName = (TextView) view.findViewById(R.id.tv_material_name);
            viewHolder.cloudDownload = (TextView) view.findViewById(R.id.tv_cloud_download);
            viewHolder.hasDownload = (TextView) view.findViewById(R.id.tv_downloaded);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        initImage(context, resourceFile, viewHolder.ivMaterialIcon);
        viewHolder.tvMaterialName.setText(resourceFile.getName());

        // 根据资料的路径判断有无下载
        File file = new File(savePath + resourceFile.getName());
        if (file.exists()) {  // 此课程资料已下载过，则显示“已下载”
            downloadState[i] = true;
            viewHolder.cloudDownload.setVisibility(View.GONE);
            viewHolder.hasDownload.setVisibility(View.VISIBLE);
        } else {
            downloadState[i] = false;
            viewHolder.cloudDownload.setVisibility(View.VISIBLE);
            viewHolder.hasDownload.setVisibility(View.GONE);
        }

        // 单个文件的下载
        viewHolder.cloudDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choiceState[i] = !choiceState[i];  // 取反
                EventBus.getDefault().post(resourceFile);
                // Rebinds the visible rows, which reruns the on-disk check for each of them.
                notifyDataSetChanged();
            }
        });

        return view;
    }

    /**
     * Sets one entry per item of the given list. That list must be no longer than the one given at
     * construction, because the array is not resized.
     */
    public void initChoiceState(List<ResourceFile> resourceFileData, boolean state) {
        for (int i = 0; i < resourceFileData.size(); i++) {
            choiceState[i] = state;
        }
    }

    public void initDownloadState(List<ResourceFile> resourceFileData, boolean state) {
        for (int i = 0; i < resourceFileData.size(); i++) {
            downloadState[i] = state;
        }
    }

    private void initImage(Context context, ResourceFile resourceFile, ImageView ivMaterialIcon) {
        // FileUtil classifies the file by its name. Any type without a case here gets the generic
        // file icon.
        int type = FileUtil.mediaType(resourceFile.getName());  // 判断这个资料的文件类型
        switch (type) {
            case FileUtil.TYPE_AUDIO:
                ivMaterialIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_music));
                break;
            case FileUtil.TYPE_VIDEO:
                ivMaterialIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_video));
                break;
            case FileUtil.TYPE_IMAGE:
                ivMaterialIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_picture));
                break;
            case FileUtil.TYPE_PPT:
                ivMaterialIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_ppt));
                break;
            case FileUtil.TYPE_EXCEL:
                ivMaterialIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_excel));
                break;
            case FileUtil.TYPE_DOC:
                ivMaterialIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_document));
                break;
            default:
                ivMaterialIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_unknown_file));
        }
    }

    /**
     * Returns true only when every position is chosen; an empty list gives true.
     */
    private boolean isChoiceAll(List<ResourceFile> resourceFileData) {
        for (int i = 0; i < resourceFileData.size(); i++) {
            if (!choiceState[i]) {
                return false;
            }
        }
        return true;
    }

    // ViewHolder类
    class ViewHolder {
        private ImageView ivMaterialIcon;  // 课程资料图标
        private TextView tvMaterialName;   // 课程资料名称
        private TextView tvMaterialTime;   // 课程资料时长(仅适用于视频和音频文件)
        private TextView downloadTv;   // 下载箭头
        private ImageView choiceIv;    // 多选框
        private TextView cloudDownload;
        private TextView hasDownload;
    }

}
