/*
 * Shows a course's chapters as an expandable two-level list built on BaseMultiItemQuickAdapter.
 * CourseItemTitle entries (view type 1) are chapter headings, and CourseItemContent entries (view
 * type 2) are the lessons beneath them. Tapping a heading expands or collapses it through the base
 * adapter. Tapping a lesson or its gist tag reports the lesson and its chapter's position to the
 * listener set by setListener. The isAudio flag, set by setAudio, only decides whether the first
 * heading can show the new tag.
 */
package cn.edu.pellazo.lcell.chineseculture.adapter;

import android.support.v4.content.ContextCompat;
import android.view.View;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.entity.CourseItem;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.github.lzyzsd.circleprogress.CircleProgress;

import java.util.List;

public class CourseChapterAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    private static final String TAG = CourseChapterAdapter.class.getSimpleName();

    /**
     * Read only in convertTitle, so rows bound before setAudio keep their earlier tag state until
     * they are bound again.
     */
    private boolean isAudio;


    public CourseChapterAdapter(List<MultiItemEntity> data) {
        super(data);
        // 1：章标题，2：章内容
        addItemType(1, R.layout.item_course_chapter_title);
        addItemType(2, R.layout.item_course_chapter_content);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final MultiItemEntity item) {
        // The view type decides which entity class item is cast to. Each entity's type must match
        // the numbers registered in the constructor.
        switch (helper.getItemViewType()) {
            case 1:
                final CourseItem.CourseItemTitle title = (CourseItem.CourseItemTitle) item;
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, not bind time, because expanding or
                        // collapsing other chapters shifts the rows.
                        int pos = helper.getAdapterPosition();
                        if (title.isExpanded()) {
                            collapse(pos);
                        } else {
                            expand(pos);
                        }
                    }
                });
                convertTitle(helper, item);
                break;

            case 2:
                final CourseItem.CourseItemContent content = (CourseItem.CourseItemContent) item;
                convertContent(helper, content.getItem());

                // 点击条目时回调监听器
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            // getParentPosition finds the chapter heading that holds this lesson.
                            mListener.onItemClick(getParentPosition(item), content.getItem());
                        }
                    }
                });
                break;
        }
    }

    private void convertTitle(BaseViewHolder holder, MultiItemEntity title) {
        CourseItem item = ((CourseItem.CourseItemTitle) title).getItem();
        holder.setText(R.id.tv_title, item.getTitle());
        // getProgress is a fraction that is truncated to a whole percent; for example, 0.456 shows
        // as 45%.
        String progress = String.valueOf((int)(item.getProgress() * 100));
        holder.setText(R.id.tv_progress, progress + "%");
        // 仅音频课程的第一章在提醒时间两天内显示新标签
        if (isAudio && System.currentTimeMillis() - item.getRemindTime() < 172800000
                && mData.indexOf(title) == 0) {
            // 172800000 ms is 48 hours, so a remind time 47 hours ago shows the tag and one 49
            // hours ago does not. indexOf(title) == 0 limits the tag to the first entry of the
            // data list.
            holder.setVisible(R.id.iv_new_tag, true);
        } else {
            holder.setVisible(R.id.iv_new_tag, false);
        }
    }

    private void convertContent(BaseViewHolder holder, final CourseItem item) {
        holder.setText(R.id.tv_title, item.getTitle());

        // 更新进度
        int progress = (int) (item.getProgress() * 100);
        CircleProgress circleProgress = (CircleProgress) holder.getView(R.id.circle_progress);
        // 如果进度达到100显示100的进度
        if (progress == 100) {
            circleProgress.setProgress(100);
        } else {
            circleProgress.setProgress(0);
        }

        // 更新正在观看的标识
        if (item.isPlaying()) {
            // Highlights the lesson that is playing and shows the studying label. The else branch
            // resets both for recycled rows.
            holder.setTextColor(R.id.tv_title, ContextCompat.getColor(mContext, R.color.main));
            holder.setVisible(R.id.tv_is_studying, true);
        } else {
            holder.setTextColor(R.id.tv_title,  ContextCompat.getColor(mContext, R.color.text_chapter_content));
            holder.setVisible(R.id.tv_is_studying, false);
        }

        // 更新精华标识
        if (item.getGistType() == 0) {
            // Any non-zero gist type shows rl_tag, while isOriginal counts only type 1.
            holder.setVisible(R.id.rl_tag, false);
        } else {
            holder.setVisible(R.id.rl_tag, true);
        }
        // The listener is attached even when rl_tag is hidden. Its position comes from
        // getContentParentPosition, which searches mData for this lesson.
        holder.getView(R.id.rl_tag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onGistClickListener(getContentParentPosition(item), item);
                }
            }
        });
    }

    private OnItemClickListener mListener;

    /**
     * Matches the content entry that wraps this exact CourseItem by reference and returns its
     * chapter's position, or -1 when no entry in mData wraps it.
     */
    private int getContentParentPosition(CourseItem item) {
        for (MultiItemEntity entity : mData) {
            if (entity instanceof CourseItem.CourseItemContent
                    && ((CourseItem.CourseItemContent) entity).getItem() == item) {
                return getParentPosition(entity);
            }
        }
        return -1;
    }

    public static boolean isOriginal(CourseItem entity) {
        return entity.getGistType() == 1;
    }

    public boolean isAudio() {
        return isAudio;
    }

    public void setAudio(boolean audio) {
        this.isAudio = audio;
    }

    @Override
    public void expandAll() {
        // Walks backwards from the last position to the first row after the headers, so children
        // inserted by expanding one entry do not shift the positions still to visit.
        for (int i = mData.size() - 1 + getHeaderLayoutCount(); i >= getHeaderLayoutCount(); i--) {
            expandAll(i, false, false);
        }
    }

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * onGistClickListener fires from a lesson's gist tag and onItemClick from the lesson row. Both
     * pass the lesson's chapter position.
     */
    public interface OnItemClickListener {
        void onGistClickListener(int parentPos, CourseItem item);
        void onItemClick(int parentPos, CourseItem item);
    }
}
