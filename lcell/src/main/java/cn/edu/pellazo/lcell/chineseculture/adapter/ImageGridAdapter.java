/*
 * Shows album photos in a grid, each with its own check button. A photo's selection lives in two
 * places that are kept in step: the item's isSelected flag and the caller's map keyed by imageId.
 * The caller therefore sees current selections through its own map. The map's size is capped at
 * the given limit. After each accepted select or deselect, a broadcast carries the new count.
 * Photos whose file no longer exists are not loaded and cannot be selected.
 */
package cn.edu.pellazo.lcell.chineseculture.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.entity.ImageItem;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * 手机相册中所有照片的适配器
 */
public class ImageGridAdapter extends BaseAdapter {
    private Context mContext;
    private List<ImageItem> mDataList;
    /**
     * The caller's map, updated in place. Its size is the selected count that is checked against
     * mAvailableSize.
     */
    private HashMap<String, ImageItem> mSelectedImgs;
    /* 最多可选的图片数量 */
    private int mAvailableSize;

    public ImageGridAdapter(Context context, List<ImageItem> dataList,
                            HashMap<String, ImageItem> selectedImgs, int availableSize) {
        mContext = context;
        mDataList = dataList;
        mSelectedImgs = selectedImgs;
        mAvailableSize = availableSize;
    }

    @Override
    public int getCount() {
        // A null list shows an empty grid.
        return (mDataList == null) ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder mHolder;

        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.act_item_image_list, null);
            mHolder = new ViewHolder();
            mHolder.imageIv = (ImageView) convertView.findViewById(R.id.image);
            mHolder.selectedIv = (ImageView) convertView.findViewById(R.id.selected_tag);
            mHolder.selectedBgTv = (TextView) convertView.findViewById(R.id.image_selected_bg);
            mHolder.btnCheck = (RelativeLayout) convertView.findViewById(R.id.btn_check);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        final ImageItem item = mDataList.get(position);

        // The checked look is redrawn from the item's flag on every bind, because a recycled cell
        // may still show another photo's state.
        if (item.isSelected) {
            checked(mHolder);
        } else {
            noChecked(mHolder);
        }

        final String uri = item.sourcePath;
        File file = new File(item.sourcePath);
        // The file's existence is checked on each bind. Only existing files go to Glide, and the
        // result is captured for the click handler.
        final boolean isExists = file.exists();
        if (isExists) {
            Glide.with(parent.getContext())
                    .load(uri) // 文件路径
                    .into(mHolder.imageIv); // 显示到ImageView上
        }


        final ViewHolder holder = mHolder;
        // A fresh listener is set on every bind, replacing the recycled view's old one, so a click
        // always acts on the item at this position.
        mHolder.btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isExists) {
                    Toast.makeText(mContext, "此图片已被删除，请选择其他图片！", Toast.LENGTH_SHORT).show();
                } else {
                    if (!item.isSelected) {
                        // The limit applies only to new selections. With a limit of 3 and 3
                        // already chosen, the click shows a toast and changes nothing. With 2
                        // chosen it adds the photo, and the count becomes 3.
                        if (mSelectedImgs.size() >= mAvailableSize) {
                            Toast.makeText(mContext, "最多选择" + mAvailableSize + "张图片",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The map, the cell's look and the item flag change together, so all three
                        // agree.
                        mSelectedImgs.put(item.imageId, item);
                        checked(holder);
                        item.isSelected = true;
                    } else {
                        mSelectedImgs.remove(item.imageId);
                        noChecked(holder);
                        item.isSelected = false;
                    }

                    // Sent after both a select and a deselect, with checked_num set to the map
                    // size after the change. A rejected click returns before this point and sends
                    // nothing.
                    Intent intent = new Intent("com.damai.storylib.refresh_checked");
                    intent.putExtra("checked_num", mSelectedImgs.size());
                    mContext.sendBroadcast(intent);
                }
            }
        });

        return convertView;
    }

    /**
     * The selected look pairs the pressed checkbox drawable with the black_40 overlay. noChecked
     * restores the normal drawable and black_00.
     */
    public void checked(ViewHolder holder) {
        holder.selectedIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.sl_photo_checkbox_press));
        holder.selectedBgTv.setBackgroundResource(R.color.black_40);
    }

    public void noChecked(ViewHolder holder) {
        holder.selectedIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.sl_photo_checkbox_normal));
        holder.selectedBgTv.setBackgroundResource(R.color.black_00);
    }

    static class ViewHolder {

        private ImageView imageIv; //原始图片
        private ImageView selectedIv; //被选择后的标志
        private TextView selectedBgTv;//标志的背景色图片
        private RelativeLayout btnCheck;
    }
}
