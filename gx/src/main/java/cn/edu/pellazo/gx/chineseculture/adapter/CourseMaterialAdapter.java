/*
 * Lists course material files. Each row shows an icon picked from the file name, the name, and
 * either a download button or a downloaded mark. Which one shows depends on whether a file of that
 * name exists under savePath. Two boolean arrays follow the list by position: choiceState, flipped
 * when the download button is pressed, and downloadState, rewritten on every getView from the file
 * check. A press also posts the ResourceFile on the default EventBus and asks the list to redraw.
 */
package cn.edu.pellazo.gx.chineseculture.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.entity.ResourceFile;
import cn.edu.pellazo.gx.chineseculture.utils.FileUtil;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CourseMaterialAdapter extends BaseAdapter {
    /**
     * Both arrays get their length from the list size at construction, so the list must not grow
     * past that size while these arrays are indexed by position.
     */
    public boolean[] choiceState;
    public boolean[] downloadState;
    private List<ResourceFile> resourceFileList = null;
    private Context context = null;
    private LayoutInflater inflater = null;
    //选择状态
    public boolean editState = false;

    /**
     * Joined to the file name with plain concatenation, so it needs a trailing separator for the
     * path to point inside the folder.
     */
    private String savePath;

    public CourseMaterialAdapter(Context context,String savePath, List<ResourceFile> resourceFileList) {
        this.resourceFileList = resourceFileList;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.savePath = savePath;

        // The array is sized before initChoiceState runs, because that method writes into it by
        // index.
        this.choiceState = new boolean[resourceFileList.size()];
        initChoiceState(resourceFileList, false);
        this.downloadState = new boolean[resourceFileList.size()];
        editState = false;

    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final CourseMaterialAdapter.ViewHolder viewHolder;
        final ResourceFile resourceFile = resourceFileList.get(i);

        if (view == null) {
            viewHolder = new CourseMaterialAdapter.ViewHolder();
            //完成布局的渲染
            view = inflater.inflate(R.layout.course_detail_material_lv, null);
            viewHolder.ivMaterialIcon = (ImageView)view.findViewById(R.id.iv_material_icon);
            viewHolder.tvMaterialName = (TextView) view.findViewById(R.id.tv_material_name);
            viewHolder.cloudDownload = (TextView) view.findViewById(R.id.tv_cloud_download);
            viewHolder.hasDownload = (TextView) view.findViewById(R.id.tv_downloaded);
            view.setTag(viewHolder);
        } else {
            viewHolder = (CourseMaterialAdapter.ViewHolder)view.getTag();
        }
        initImage(context, resourceFile, viewHolder.ivMaterialIcon);
        //填充控件内容
        viewHolder.tvMaterialName.setText(resourceFile.getName());

        // For example, a savePath of "dir/" and the name "a.mp3" check for "dir/a.mp3". If that
        // file exists, the button is hidden and the downloaded mark shown.
        File file = new File(savePath+resourceFile.getName());
        if (file.exists()){
            downloadState[i] = true;
            viewHolder.cloudDownload.setVisibility(View.GONE);
            viewHolder.hasDownload.setVisibility(View.VISIBLE);
        } else {
            downloadState[i] = false;
            viewHolder.cloudDownload.setVisibility(View.VISIBLE);
            viewHolder.hasDownload.setVisibility(View.GONE);
        }

        // A new listener is set on every bind so that it captures this row's position and file
        // rather than those of the row the view last showed.
        viewHolder.cloudDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choiceState[i] = !choiceState[i];
                EventBus.getDefault().post(resourceFile);

                // The redraw runs getView again for the visible rows, which refreshes their
                // download state from the files on disk.
                notifyDataSetChanged();
            }
        });

        return view;
    }

    /**
     * The list must be no longer than choiceState, or the loop indexes past the end of the array.
     */
    public void initChoiceState(List<ResourceFile> list, boolean value){
        for(int i = 0; i < list.size(); i++){
            choiceState[i] = value;
        }
    }

    /**
     * Same rule as initChoiceState, applied to downloadState.
     */
    public void initDownloadState(List<ResourceFile> list, boolean value){
        for(int i = 0; i < list.size(); i++){
            downloadState[i] = value;
        }
    }

    @Override
    public int getCount() {
        return resourceFileList.size();
    }

    @Override
    public Object getItem(int i) {
        return resourceFileList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id, so ids are not stable when the list changes.
        return i;
    }

    class ViewHolder{
        private ImageView ivMaterialIcon;
        private TextView tvMaterialName;
        private TextView tvMaterialTime;
        private ImageView choiceIv;
        private TextView downloadTv;
        private TextView cloudDownload;
        private TextView hasDownload;

    }

    /**
     * FileUtil.mediaType gives a code for the file name, and the switch picks a drawable for it.
     * Codes not listed, 4 among them, get the unknown-file icon.
     */
    private void initImage(Context context, ResourceFile resourceFile, ImageView imageView) {
        switch (FileUtil.mediaType(resourceFile.getName())){
            case 1:
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_music));
                break;
            case 2:
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_video));
                break;
            case 3:
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_picture));
                break;
            case 5:
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_ppt));
                break;
            case 6:
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_excel));
                break;
            case 7:
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_document));
                break;
            default:
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_unknown_file));
        }
    }

    /**
     * Returns true only when the first list.size() entries of choiceState are all true. It stops
     * at the first false one, and an empty list gives true.
     */
    private boolean isChoiceAll(List<ResourceFile> list){
        boolean choiceAll = true;
        for(int i = 0; i < list.size(); i++){
            if (!choiceState[i]){
                choiceAll = false;
                break;
            }
        }
        return choiceAll;
    }
}
