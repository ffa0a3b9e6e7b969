/*
 * Shows the images chosen for publishing in a grid, followed by one extra "add" cell until the
 * count reaches CustomConstants.MAX_IMAGE_SIZE. getCount and isShowAddItem decide where the add
 * cell goes. getView draws either the add button or the image at that position.
 */
package cn.edu.pellazo.lcell.chineseculture.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.entity.ImageItem;
import cn.edu.pellazo.lcell.chineseculture.utils.CustomConstants;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 只显示选择的图片的适配器
 */
public class ImagePublishAdapter extends BaseAdapter {

    private List<ImageItem> mDataList = new ArrayList<ImageItem>();
    private Context mContext;

    public ImagePublishAdapter(Context context, List<ImageItem> dataList) {

        mContext = context;
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list gives one cell, which is the add cell. A full list gives exactly
        // MAX_IMAGE_SIZE cells and no add cell. Otherwise the count is size + 1; for example, 3
        // images under a larger limit give 4 cells.
        return (mDataList == null) ? 1 : ((mDataList.size()==CustomConstants.MAX_IMAGE_SIZE)?(CustomConstants.MAX_IMAGE_SIZE):mDataList.size() + 1);
    }

    @Override
    public Object getItem(int position) {
        // When the list is full, positions map straight to images. Otherwise positions 1 through
        // size map to position - 1, and every other position returns null.
        if((mDataList != null) && (mDataList.size()==CustomConstants.MAX_IMAGE_SIZE)) {
            return mDataList.get(position);
        } else if ((mDataList != null) && (position-1>=0) && (position<=mDataList.size())) {
            return mDataList.get(position-1);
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

        // A new view is inflated on every call, and convertView is never reused.
        View view = View.inflate(mContext, R.layout.act_item_publish, null);

        ImageView imageIv = (ImageView) view.findViewById(R.id.item_grid_image);
        ImageView imgDefault = (ImageView) view.findViewById(R.id.img_default);
        // With 3 images, position 3 is the add cell. When the list is full, no position equals the
        // size, so every cell shows an image.
        if(isShowAddItem(position)) {
            imgDefault.setVisibility(View.INVISIBLE);
            imageIv.setBackgroundResource(R.drawable.sl_btn_add_pic);

        } else {
            ImageItem item = mDataList.get(position);
            imgDefault.setVisibility(View.VISIBLE);
            String uri = item.sourcePath;
            Glide.with(mContext)
                    .load(uri) // 文件路径
                    .into(imageIv); // 显示到ImageView上
        }

        return view;
    }

    /**
     * A null list counts as size 0, so position 0 becomes the add cell.
     */
    private boolean isShowAddItem(int position){
        int size = mDataList == null ? 0 : mDataList.size();
        return position == size;
    }
}
