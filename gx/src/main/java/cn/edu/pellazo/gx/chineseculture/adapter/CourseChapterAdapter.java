/*
 * Shows a course's chapters as an expandable list with two row kinds: chapter titles (type 1) and
 * the lessons under them (type 2). convert binds each row by its view type. Tapping a title
 * expands or collapses it at its current adapter position. Tapping a lesson row, or its gist tag,
 * reports the parent chapter's position and the lesson to mListener. isAudio, set from outside, is
 * one of the conditions for showing a "new" tag on the first chapter.
 */
package cn.edu.pellazo.gx.chineseculture.adapter;

import android.support.v4.content.ContextCompat;
import android.view.View;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.entity.CourseItem;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.github.lzyzsd.circleprogress.CircleProgress;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class CourseChapterAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    private static final String TAG = CourseChapterAdapter.class.getSimpleName();


    public CourseChapterAdapter(List<MultiItemEntity> data) {
        super(data);
        // Items reporting type 1 use the title layout and type 2 the content layout. convert
        // switches on the same two numbers.
        addItemType(1, R.layout.item_course_chapter_title);
        addItemType(2, R.layout.item_course_chapter_content);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case 1:
                final CourseItem.CourseItemTitle title = (CourseItem.CourseItemTitle) item;
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, not bind time, because expanding or
                        // collapsing chapters shifts the positions of rows.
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

                convertContent(helper, content.getItem(), item);

                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            // getParentPosition locates the title row that owns this lesson, so
                            // the listener receives the chapter position rather than the lesson's
                            // own position.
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
        // Progress is a fraction, scaled and truncated. For example, 0.456 shows as "45%".
        String progress = String.valueOf((int) (item.getProgress() * 100));
        holder.setText(R.id.tv_progress, progress + "%");

        // The "new" tag needs all three conditions: an audio course, a remind time less than two
        // days before now, and this title being the first entry in mData.
        if (isAudio
                && (System.currentTimeMillis() - item.getRemindTime()) < TimeUnit.DAYS.toMillis(2)
                && mData.indexOf(title) == 0) {

            // 是否是第一章

            holder.setVisible(R.id.iv_new_tag, true);
        } else {
            holder.setVisible(R.id.iv_new_tag, false);
        }
    }

    private void convertContent(BaseViewHolder holder, CourseItem item, final MultiItemEntity entity) {
        holder.setText(R.id.tv_title, item.getTitle());

        int progress = (int) (item.getProgress() * 100);
        CircleProgress circleProgress = holder.getView(R.id.circle_progress);

        // Only a lesson whose scaled progress is exactly 100 fills the circle. For example, 0.99
        // gives 99, and the circle is set to 0.
        if (progress == 100) {
            circleProgress.setProgress(100);
        } else {
            circleProgress.setProgress(0);
        }

        // The lesson currently playing gets the main colour and the "studying" label. Every other
        // lesson gets the regular chapter colour with the label hidden.
        if (item.isPlaying()) {
            holder.setTextColor(R.id.tv_title, ContextCompat.getColor(mContext, R.color.main));
            holder.setVisible(R.id.tv_is_studying, true);
        } else {
            holder.setTextColor(R.id.tv_title, ContextCompat.getColor(mContext, R.color.text_chapter_content));
            holder.setVisible(R.id.tv_is_studying, false);
        }

        // A gist type of 0 hides the tag; any other value shows it.
        if (item.getGistType() == 0) {
            holder.setVisible(R.id.rl_tag, false);
        } else {
            holder.setVisible(R.id.rl_tag, true);
        }
        // The click listener is attached even while the tag is hidden.
        holder.getView(R.id.rl_tag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onGistClickListener(getParentPosition(entity), item);
                }
            }
        });
    }

    /**
     * True only for gist type 1. Any other non-zero type shows the tag but is not original.
     */
    public static boolean isOriginal(CourseItem entity) {
        return entity.getGistType() == 1;
    }

    private boolean isAudio;

    public boolean isAudio() {
        return isAudio;
    }

    public void setAudio(boolean audio) {
        isAudio = audio;
    }

    /**
     * Walks the positions from last to first, offset by the header count. Expanding a chapter
     * inserts its lessons after it, so chapters not yet visited keep their positions.
     */
    @Override
    public void expandAll() {
        for (int i = mData.size() - 1 + getHeaderLayoutCount(); i >= getHeaderLayoutCount(); i--) {
            expandAll(i, false, false);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int pos, CourseItem item);


        void onGistClickListener(int pos, CourseItem item);
    }

    /**
     * May be null, and every click path checks it before calling.
     */
    private OnItemClickListener mListener;

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }
}
