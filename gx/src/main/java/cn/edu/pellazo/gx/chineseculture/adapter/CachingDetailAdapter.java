/*
 * Each row shows a chapter's title, a CustomProgressView drawn from its byte counts and a choice
 * icon. Tapping the progress view starts, pauses or resumes that chapter's download, depending on
 * its type read at tap time. Tapping the choice icon flips choiceState for the row, posts a
 * ChoiceAllEntity telling whether every row is now chosen, and redraws the list. editState only
 * decides whether the choice icons are visible.
 */
package cn.edu.pellazo.gx.chineseculture.adapter;

import android.content.Context;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.entity.db.CourseChapter;
import cn.edu.pellazo.gx.chineseculture.entity.event.ChoiceAllEntity;
import cn.edu.pellazo.gx.chineseculture.service.CacheFileService;
import cn.edu.pellazo.gx.chineseculture.widget.CustomProgressView;

import com.liulishuo.filedownloader.FileDownloader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Lists a course's chapters with per-row download controls and an optional selection mode.
 * choiceState is indexed by position; it is sized in the constructor and grown by add and addAll.
 */
public class CachingDetailAdapter extends MBaseAdapter<CourseChapter> {
    /**
     * Public so callers can read or reset selections; its length has to cover every position
     * getView is asked for, or the lookup in inflateView overflows.
     */
    public boolean[] choiceState;
    private SparseBooleanArray mSelectArray = new SparseBooleanArray();
    /**
     * Read only while binding rows, so a change shows once the list is redrawn.
     */
    public boolean editState;

    public CachingDetailAdapter(Context context) {
        super(context);
        // getCount() is read here, before any item has been added; add and addAll grow the
        // array as rows arrive.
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
    private void inflateView(final ViewHolder holder, final int position){
        final CourseChapter item = getItem(position);
        holder.mTvTitle.setText(item.getTitle() != null ? item.getTitle() : "");

        // Pause and error both draw the paused look with the saved byte counts; any other type
        // leaves the progress widget as it is.
        switch (item.getDownType()){

            case CourseChapter.TYPE_DOWNLOADING://正在
                holder.mProgress.setPausing(false);
                holder.mProgress.setMax(item.getTotalByte());
                holder.mProgress.setProgress(item.getDownloadedByte());
                break;
            case CourseChapter.TYPE_PAUSE:
            case CourseChapter.TYPE_ERROR://暂停
                holder.mProgress.setPausing(true);
                holder.mProgress.setMax(item.getTotalByte());
                holder.mProgress.setProgress(item.getDownloadedByte());
                Log.i("CachingDetail", "item.getDownloadedByte(): "+item.getDownloadedByte());
                break;

            default:
                break;
        }

        // A new listener is set on every bind, so a recycled row acts on the chapter now at its
        // position; the switch reads getDownType when tapped, not when bound.
        holder.mProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> url = new ArrayList<>();
                ArrayList<String> path = new ArrayList<>();
                url.add(item.getUrl());
                path.add(item.getLocalPath());
                switch (item.getDownType()){

                    case CourseChapter.TYPE_DEFAULT:
                        holder.mProgress.setPausing(false);
                        // Download requests go through CacheFileService with the one-element url
                        // and path lists built above.
                        CacheFileService.start(getContext(), url, path);
                        break;
                    case CourseChapter.TYPE_DOWNLOADING://正在
                        holder.mProgress.setPausing(true);
                        Log.i("CachingDetail", "点击正在下载的文件");
                        Log.i("CachingDetail", "task: "+item.getTaskId());
                        holder.mProgress.setMax(item.getTotalByte());
                        holder.mProgress.setProgress(item.getDownloadedByte());

                        // Only the task with the chapter's stored id is paused; the view is
                        // switched to paused before that call.
                        FileDownloader.getImpl().pause(item.getTaskId());
                        break;
                    case CourseChapter.TYPE_PAUSE:
                    case CourseChapter.TYPE_ERROR://暂停
                        Log.i("CachingDetail", "点击暂停的文件");

                        holder.mProgress.setPausing(false);
                        holder.mProgress.setMax(item.getTotalByte());
                        holder.mProgress.setProgress(item.getDownloadedByte());
                        CacheFileService.start(getContext(), url, path);
                        break;
                    default:
                        break;
                }
            }
        });

        if(editState){
            holder.choiceIv.setVisibility(View.VISIBLE);
        }else{
            holder.choiceIv.setVisibility(View.GONE);
        }
        if(choiceState[position]){
            holder.choiceIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_cb_checked));
        }else{
            holder.choiceIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_check_circle_grey));
        }

        holder.choiceIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is posted before notifyDataSetChanged, so a subscriber sees the new
                // all-chosen state before the icons redraw.
                choiceState[position] = !choiceState[position];
                EventBus.getDefault().post(new ChoiceAllEntity(isChoiceAll(getList())));
                CachingDetailAdapter.this.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void addAll(List<CourseChapter> list) {
        mList.addAll(list);
        // Arrays.copyOf keeps the existing flags and pads new slots with false: three rows flagged
        // true,false,true plus two added give true,false,true,false,false.
        choiceState = Arrays.copyOf(choiceState, mList.size());
        // Every index of mSelectArray, old rows included, is reset to false.
        for(int i=0;i<mList.size();i++){
            mSelectArray.put(i,false);
        }
        notifyDataSetChanged();
    }

    @Override
    public void add(CourseChapter object) {
        mList.add(object);
        // Grows choiceState by one false slot so the new last position has a flag.
        choiceState = Arrays.copyOf(choiceState, mList.size());
        mSelectArray.put(mList.size(), false);
        notifyDataSetChanged();
    }


    /**
     * Writes the given value into the first list.size() slots; list must not be longer than the
     * array, or the write overflows.
     */
    public void initChoiceState(List<CourseChapter> list,boolean choiceState){

        for(int i=0;i<list.size();i++){
            this.choiceState[i] = choiceState;
        }

    }

    private boolean isChoiceAll(List<CourseChapter> list) {
        // Returns false at the first unchosen row, and an empty list gives true. With flags
        // true,false the loop stops at index 1.
        for (int i = 0; i < list.size(); i++) {
            if (!choiceState[i]) {
                return false;
            }
        }
        return true;
    }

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
}
