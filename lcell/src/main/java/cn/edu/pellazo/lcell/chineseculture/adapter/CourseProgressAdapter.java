/*
 * Binds a mixed list of course-progress rows through BaseMultiItemQuickAdapter, where each item's
 * type picks one of the two layouts registered in the constructor. convert then routes the item to
 * a per-type binder. Title rows show a title, an icon and an optional hint. Content rows show a
 * title, a completion marker whose visibility the item decides, and an emotion image. Callers must
 * set every item's type to one of the two constants before handing the list over.
 */
package cn.edu.pellazo.lcell.chineseculture.adapter;

import cn.edu.pellazo.lcell.chineseculture.R;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 课程学习进度适配器
 */

public class CourseProgressAdapter extends BaseMultiItemQuickAdapter<CourseProgressAdapter.CourseProgressItem, BaseViewHolder> {

    public CourseProgressAdapter(List<CourseProgressItem> data) {
        super(data);
        // Each type constant is tied to its own layout here, so a new row type needs both a layout
        // registration and a case in convert.
        addItemType(CourseProgressItem.TYPE_TITLE, R.layout.item_course_progress_title);
        addItemType(CourseProgressItem.TYPE_CONTENT, R.layout.item_course_progress_content);
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseProgressItem item) {

        // An item whose type matches neither constant reaches the default branch and gets no
        // values bound.
        switch (item.getItemType()) {
            case CourseProgressItem.TYPE_TITLE:
                covertTitle(helper, item);
                break;
            case CourseProgressItem.TYPE_CONTENT:
                covertContent(helper,item);
                break;
            default:
                break;
        }
    }

    private void covertTitle(BaseViewHolder holder, CourseProgressItem item) {
        holder.setText(R.id.tv_title, item.getTitle());
        holder.setImageResource(R.id.iv_icon, item.getIconRes());
        // Views are recycled, so the hint's visibility is set in both branches; a null hint hides
        // the view rather than leaving an earlier row's hint on screen.
        if (item.getHint() != null) {
            holder.setText(R.id.tv_hint,item.getHint());
            holder.setVisible(R.id.tv_hint,true);
        } else {
            holder.setVisible(R.id.tv_hint,false);
        }
    }

    private void covertContent(BaseViewHolder holder, CourseProgressItem item) {
        holder.setText(R.id.tv_title, item.getTitle());
        // The marker follows the separate visibility flag, not the completion flag.
        holder.setVisible(R.id.tv_complete, item.isCompeleteVisiable());
        holder.setImageResource(R.id.iv_emotion, item.getEmotionRes());
    }

    /**
     * One entity type carries the fields for both row kinds, and each binder reads only the fields
     * its layout needs.
     */
    public static class CourseProgressItem implements MultiItemEntity {
        public static final int TYPE_TITLE = 1;
        public static final int TYPE_CONTENT = 2;

        /**
         * Defaults to 0, which matches neither type constant, so setItemType must be called.
         */
        private int itemType;
        private int iconRes; //Icon
        private String title; //标题
        private String hint; //提示语
        private boolean isComplete; //是否学完

        private int emotionRes; //心情
        private boolean isCompeleteVisiable; //是否可见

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
