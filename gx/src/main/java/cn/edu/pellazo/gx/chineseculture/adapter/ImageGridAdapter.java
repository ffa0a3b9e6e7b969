/*
 * Shows a grid of local images and lets the user toggle each one in or out of a capped selection.
 * The selection is kept in two places that stay in step: the isSelected flag on each ImageItem,
 * and the caller's map keyed by imageId, which the adapter edits in place. Each cell reuses a
 * ViewHolder and paints its checked or unchecked look through checked and noChecked. It loads the
 * picture with Glide only when the file exists, and after every successful toggle it broadcasts
 * the new selected count.
 */
package cn.edu.pellazo.gx.chineseculture.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.entity.ImageItem;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * 图片显示适配
 *
 */

public class ImageGridAdapter extends BaseAdapter {

    private Context mContext;
    private List<ImageItem> mDataList;
    private HashMap<String, ImageItem> mSelectedImgs;
    /**
     * Upper bound on the map size. A click that would add an entry beyond it is refused; for
     * example, with 9 allowed and 9 already selected, the click only shows the limit toast.
     */
    private int mAvailableSize;

    public ImageGridAdapter(Context context, List<ImageItem> list, HashMap<String, ImageItem> selectImg
            , int availableSize) {
        mContext = context;
        mDataList = list;
        mSelectedImgs = selectImg;
        mAvailableSize = availableSize;
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // Recycled cells keep their holder in the view tag, so inflation and the findViewById
        // lookups happen only for new cells.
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
        if (item.isSelected) {
            checked(mHolder);
        } else {
            noChecked(mHolder);
        }
        final String uri = item.sourcePath;
        // File existence is checked once per bind, and the click handler uses that captured result
        // rather than checking again.
        final File file = new File(item.sourcePath);
        final boolean isExists = file.exists();
        if (isExists) {
            Glide.with(parent.getContext()).load(uri).into(mHolder.imageIv);
        }

        final ViewHolder holder = mHolder;
        // The listener is replaced on every bind, so a recycled cell acts on the item it now
        // shows, not the one it showed before.
        mHolder.btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!isExists) {

                    Toast.makeText(mContext,"此图片已被删除，请选择其他图片！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!item.isSelected) {
                    //如果不在记录中，则加入
                    if (mSelectedImgs.size() >= mAvailableSize) {
                        Toast.makeText(mContext,"最多选择" + mAvailableSize + "张图片", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The map and the item's flag are changed together, so the cell look, the map
                    // and later binds all agree.
                    mSelectedImgs.put(item.imageId, item);
                    checked(holder);
                    item.isSelected = true;

                } else {
                    //记录已经存在
                    mSelectedImgs.remove(item.imageId);
                    noChecked(holder);
                    item.isSelected = false;
                }
                //发送广播通知更新已选中的数量
                Intent intent = new Intent("com.damai.storylib.refresh_checked");
                intent.putExtra("checked_num", mSelectedImgs.size());
                mContext.sendBroadcast(intent);
            }
        });

        return convertView;
    }

    /**
     * Checked look: the pressed checkbox drawable plus the black_40 overlay background. noChecked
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
        private ImageView imageIv;
        private ImageView selectedIv;
        private TextView selectedBgTv;
        private RelativeLayout btnCheck;
    }
}
