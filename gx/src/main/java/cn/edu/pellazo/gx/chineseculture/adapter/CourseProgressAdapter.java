/*
 * Shows a course's progress as a list with two kinds of rows, built on BaseMultiItemQuickAdapter.
 * The constructor registers a layout for each type. convert then reads the item's type and fills
 * the matching row with covertTitle or covertContent. Title rows show an icon and an optional
 * hint. Content rows show a title, a completion mark and a mood image, all taken from a
 * CourseProgressItem.
 */
package cn.edu.pellazo.gx.chineseculture.adapter;

import cn.edu.pellazo.gx.chineseculture.R;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class CourseProgressAdapter extends BaseMultiItemQuickAdapter<CourseProgressAdapter.CourseProgressItem, BaseViewHolder> {
    public CourseProgressAdapter(List<CourseProgressItem> data) {
        super(data);
        // The type constants must match what each item returns from getItemType, or the row gets
        // the wrong layout.
        addItemType(CourseProgressItem.TYPE_TITLE, R.layout.item_course_progress_title);
        addItemType(CourseProgressItem.TYPE_CONTENT, R.layout.item_course_progress_content);
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseProgressItem item) {
        // Any other type value, including 0 from an item whose type was never set, falls to the
        // default case and nothing is drawn.
        switch (item.getItemType()) {
            case CourseProgressItem.TYPE_TITLE:
                covertTitle(helper, item);
                break;
            case CourseProgressItem.TYPE_CONTENT:
                covertContent(helper, item);
                break;
            default:
                break;

        }

    }

    private void covertTitle(BaseViewHolder holder, CourseProgressItem item) {
        holder.setText(R.id.tv_title, item.getTitle());
        holder.setImageResource(R.id.iv_icon, item.getIconRes());
        // Visibility is set in both branches because rows are recycled. A reused title row would
        // otherwise keep a previous item's hint.
        if (item.getHint() != null) {
            holder.setText(R.id.tv_hint,item.getHint());
            holder.setVisible(R.id.tv_hint,true);
        }else {
            holder.setVisible(R.id.tv_hint,false);
        }
    }

    /**
     * The completion mark's visibility comes from isCompeleteVisiable, not from isComplete.
     */
    private void covertContent(BaseViewHolder holder, CourseProgressItem item) {
        holder.setText(R.id.tv_title, item.getTitle());
        holder.setVisible(R.id.tv_complete,item.isCompeleteVisiable);
        holder.setImageResource(R.id.iv_emotion,item.getEmotionRes());
    }

    /**
     * Row model for this adapter. itemType selects the layout, and the other fields are read only
     * by the converter for that type.
     */
    public static class CourseProgressItem implements MultiItemEntity {
        /**
         * Title row: icon, title and optional hint.
         */
        public static final int TYPE_TITLE=1;
        /**
         * Content row: title, completion mark and mood image.
         */
        public static final int TYPE_CONTENT=2;

        private String title;
        private int itemType;
        private String hint;
        private int iconRes;//标题栏的icon
        private boolean isComplete;//练习是否完成
        private boolean  isCompeleteVisiable;//练习完成icon是否显示
        private int emotionRes;//心情图标


        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getHint() {
            return hint;
        }

        public void setHint(String hint) {
            this.hint = hint;
        }

        public boolean isComplete() {
            return isComplete;
        }

        public void setComplete(boolean complete) {
            isComplete = complete;
        }

        public int getIconRes() {
            return iconRes;
        }

        public void setIconRes(int iconRes) {
            this.iconRes = iconRes;
        }

        @Override
        public int getItemType() {
            return itemType;
        }

        public int getEmotionRes() {
            return emotionRes;
        }

        public void setEmotionRes(int emotionRes) {
            this.emotionRes = emotionRes;
        }

        public boolean isCompeleteVisiable() {
            return isCompeleteVisiable;
        }

        public void setCompeleteVisiable(boolean compeleteVisiable) {
            isCompeleteVisiable = compeleteVisiable;
        }
    }
}
