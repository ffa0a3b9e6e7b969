/*
 * Feeds the publish screen's image grid from a list of picked images, with one extra "add picture"
 * cell after them until the list reaches CustomConstants.MAX_IMAGE_SIZE. getCount decides whether
 * that extra cell exists. getView calls isShowAddItem to draw it at the index equal to the list
 * size. Every cell is inflated fresh, with no view reuse.
 */
package cn.edu.pellazo.gx.chineseculture.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.entity.ImageItem;
import cn.edu.pellazo.gx.chineseculture.utils.CustomConstants;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 發佈內容時選擇圖片
 */
public class ImagePublishAdapter extends BaseAdapter {

    private List<ImageItem> mDataList = new ArrayList<>();
    private Context mContext;

    public ImagePublishAdapter(Context context, List<ImageItem> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list gives just the add cell and a full list drops it. Otherwise the count is one
        // more than the list size; for example, 3 images give 4 cells.
        int count;
        if (mDataList == null) {
            count = 1;
        } else if (mDataList.size() == CustomConstants.MAX_IMAGE_SIZE) {
            count = CustomConstants.MAX_IMAGE_SIZE;
        } else {
            count = mDataList.size() + 1;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // When the list is full there is no add cell, so positions map straight to elements.
        // Otherwise position p maps to element p-1, and position 0 returns null.
        if (mDataList != null && mDataList.size() == CustomConstants.MAX_IMAGE_SIZE) {
            return mDataList.get(position);
        } else if (mDataList != null && position - 1 >= 0 && position <= mDataList.size()) {
            return mDataList.get(position -1);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflated on every call; convertView is ignored.
        View view = View.inflate(mContext,R.layout.act_item_publish,null);
        ImageView ivImage = (ImageView) view.findViewById(R.id.item_grid_image);
        ImageView imgDefault = (ImageView) view.findViewById(R.id.img_default);

        if (isShowAddItem(position)){
            imgDefault.setVisibility(View.INVISIBLE);
            ivImage.setBackgroundResource(R.drawable.sl_btn_add_pic);
        }else {
            ImageItem item = mDataList.get(position);
            imgDefault.setVisibility(View.VISIBLE);
            final String uri = item.sourcePath;
            Glide.with(mContext).load(uri).into(ivImage);
        }
        return view;
    }
    /**
     * True only at the slot just past the last image; for example, with 3 images that is position
     * 3. When the list is full, getCount stops before that slot, so it never matches.
     */
    private boolean isShowAddItem(int position) {
        int size = mDataList == null ? 0 : mDataList.size();
        return position == size;
    }

}
