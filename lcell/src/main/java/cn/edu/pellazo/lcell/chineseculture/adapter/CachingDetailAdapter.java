/*
 * Lists the chapters of a course being downloaded. Each row has a title, a progress view that also
 * works as a start and pause button, and a choice icon shown in edit mode. getDownType drives both
 * drawing and clicks: type 2 draws as running and a click pauses its FileDownloader task, types 3
 * and 4 draw as paused and a click restarts them through CacheFileService, and type 0 starts a new
 * download on click. Choice flags live in choiceState by position, and toggling one posts a
 * ChoiceAllEntity on the default EventBus saying whether every item is now chosen. editState is
 * read on each bind, so callers set it and then redraw.
 */
package cn.edu.pellazo.lcell.chineseculture.adapter;

import android.content.Context;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.entity.db.CourseChapter;
import cn.edu.pellazo.lcell.chineseculture.entity.event.ChoiceAllEntity;
import cn.edu.pellazo.lcell.chineseculture.service.CacheFileService;
import cn.edu.pellazo.lcell.chineseculture.widget.CustomProgressView;

import com.liulishuo.filedownloader.FileDownloader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CachingDetailAdapter extends MBaseAdapter<CourseChapter> {
    private SparseBooleanArray mSelectArray = new SparseBooleanArray();
    /**
     * Index i holds the choice flag for item i. The array is public, so anything that replaces it
     * must keep its length at least the item count.
     */
    public boolean[] choiceState;//item选择状态
    public boolean editState;//编辑状态

    static class ViewHolder {
        @BindView(R.id.tv_title)
        TextView mTvTitle;
        @BindView(R.id.progress)
        CustomProgressView mProgress;
        @BindView(R.id.iv_choice)
        ImageView choiceIv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public CachingDetailAdapter(Context context) {
        super(context);
        // choiceState is sized to the item count at construction and grows as items are added. Every position read in
        // inflateView or set by initChoiceState must be below that length.
        choiceState = new boolean[getCount()];
        initChoiceState(getList(), false);
        editState = false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_list_caching_detail, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        inflateView(holder, position);
        return convertView;
    }

    private void inflateView(final ViewHolder holder, final int position) {
        final CourseChapter item = getItem(position);
        String title = "";
        if (item.getTitle() != null)
            title = item.getTitle();
        holder.mTvTitle.setText(title);
        // For any other type, the progress view keeps whatever max, progress and pause state it
        // last had.
        switch (item.getDownType()) {
            case 2:
                holder.mProgress.setPausing(false);
                holder.mProgress.setMax(item.getTotalByte());
                holder.mProgress.setProgress(item.getDownloadedByte());
                break;
            case 3:
            case 4:
                holder.mProgress.setPausing(true);
                holder.mProgress.setMax(item.getTotalByte());
                holder.mProgress.setProgress(item.getDownloadedByte());
                Log.i("tester", "item.getDownloadedByte(): " + item.getDownloadedByte());
                break;
            default:
                break;
        }
        // getDownType is read when the view is clicked, not when the row is bound. The click only
        // changes the view's pause look and starts or pauses the download. The item's stored type
        // is not changed here, so the row keeps its new look only once the type changes elsewhere
        // and the list redraws.
        holder.mProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These are single-element lists because CacheFileService.start takes parallel url
                // and path lists, and the entries at index 0 belong together.
                ArrayList<String> urls = new ArrayList<>();
                ArrayList<String> paths = new ArrayList<>();
                urls.add(item.getUrl());
                paths.add(item.getLocalPath());
                switch (item.getDownType()) {
                    case 0:
                        holder.mProgress.setPausing(false);
                        CacheFileService.start(getContext(), urls, paths);
                        break;
                    case 2:
                        holder.mProgress.setPausing(true);
                        Log.i("tester", "点击正在下载的文件");
                        Log.i("tester", "task: " + item.getTaskId());
                        holder.mProgress.setMax(item.getTotalByte());
                        holder.mProgress.setProgress(item.getDownloadedByte());
                        // Pausing uses the task id stored on the chapter. The progress view is
                        // first redrawn from the item's stored byte counts.
                        FileDownloader.getImpl().pause(item.getTaskId());
                        break;
                    case 3:
                    case 4:
                        Log.i("tester", "点击暂停的文件");
                        holder.mProgress.setPausing(false);
                        holder.mProgress.setMax(item.getTotalByte());
                        holder.mProgress.setProgress(item.getDownloadedByte());
                        CacheFileService.start(getContext(), urls, paths);
                        break;
                    default:
                        break;
                }
            }
        });
        if (editState) {
            holder.choiceIv.setVisibility(View.VISIBLE);
        } else {
            holder.choiceIv.setVisibility(View.GONE);
        }
        // position must be below choiceState.length. The icon is set on every bind, so a recycled
        // row does not keep another item's tick.
        if (choiceState[position]) {
            holder.choiceIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_cb_checked));
        } else {
            holder.choiceIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_check_circle_grey));
        }
        holder.choiceIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped before the event is posted, so listeners, such as a
                // select-all control, see the new state. notifyDataSetChanged then redraws the
                // icon.
                choiceState[position] = !choiceState[position];
                EventBus.getDefault().post(new ChoiceAllEntity(isChoiceAll(getList())));
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void addAll(List<CourseChapter> courseChapters) {
        mList.addAll(courseChapters);
        // Arrays.copyOf keeps the existing flags and pads the new slots with false, so choices
        // made before the add survive. For example, [true,false] plus three items becomes
        // [true,false,false,false,false].
        choiceState = Arrays.copyOf(choiceState, mList.size());
        for (int i = 0; i < mList.size(); i++) {
            mSelectArray.put(i, false);
        }
        notifyDataSetChanged();
    }

    @Override
    public void add(CourseChapter courseChapter) {
        mList.add(courseChapter);
        choiceState = Arrays.copyOf(choiceState, mList.size());
        mSelectArray.put(mList.size(), false);
        notifyDataSetChanged();
    }


    //初始化选择状态
    public void initChoiceState(List<CourseChapter> dataList, boolean isChoice) {
        for (int i = 0; i < dataList.size(); i++) {
            choiceState[i] = isChoice;
        }
    }

    //判断是否全选
    private boolean isChoiceAll(List<CourseChapter> dataList) {
        // Stops at the first item that is not chosen. An empty list gives true.
        boolean choiceAll = true;
        for (int i = 0; i < dataList.size(); i++) {
            if (!choiceState[i]) {
                choiceAll = false;
                break;
            }
        }
        return choiceAll;
    }
}
