/*
 * Shows a list of submitted homework items, each row giving where the assignment came from, when
 * it was handed in and what was handed in, plus a selection icon used in edit mode. choiceState
 * keeps one selected flag per position, and editState toggles the icon's visibility. Tapping an
 * icon flips its flag and broadcasts through the default EventBus whether every row is now
 * selected. It then redraws the list so the icon image matches the flag.
 */
package cn.edu.pellazo.gx.chineseculture.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.entity.AssignmentItem;
import cn.edu.pellazo.gx.chineseculture.entity.CourseContent;
import cn.edu.pellazo.gx.chineseculture.entity.KgActivity;
import cn.edu.pellazo.gx.chineseculture.entity.LearningActivity;
import cn.edu.pellazo.gx.chineseculture.entity.event.ChoiceAllEntity;
import cn.edu.pellazo.gx.chineseculture.utils.DateUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyHomeworkAdapter extends MBaseAdapter<AssignmentItem> {

    public MyHomeworkAdapter(Context context) {
        super(context);
        initChoiceState(getList(), false);
        editState = false;
    }

    /**
     * The array is allocated from getCount() right after super(context) returns, before the
     * constructor body runs initChoiceState. Its length sets the largest position that getView,
     * initChoiceState and isChoiceAll may index.
     */
    public boolean[] choiceState = new boolean[getCount()];
    public boolean editState;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AssignmentItem item = getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_list_homework_detail, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //获取作业活动来源
        StringBuilder stringBuilder = new StringBuilder(getContext().getString(R.string.label_from_work));
        KgActivity activity = item.getActivity();
        if (activity != null) {
            LearningActivity learningActivity = activity.getActivity();
            // Each matching piece is appended in turn, so one row can carry several parts. For the
            // objectId ktzy, when the learning activity's id equals the kg id, the text is the
            // label, then both fixed phrases, then the kg title and the content title.
            if (TextUtils.equals(activity.getObjectId(), "ktzy")) {
                stringBuilder.append("平台作业");
            }
            if (learningActivity != null) {
                String objectId = learningActivity.getObjectId();
                if (TextUtils.equals(objectId, activity.getKgId())) {
                    stringBuilder.append("课程作业-");
                }
            }
            if (activity.getKg() != null) {
                stringBuilder.append(activity.getKg().getTitle());
            }
            CourseContent courseContent = activity.getContent();
            // Both the content and its title are checked, so a missing title adds nothing instead
            // of the text null.
            if (courseContent != null && courseContent.getContentTitle() != null) {
                stringBuilder.append(activity.getContent().getContentTitle());
            }
        }
        viewHolder.fromTv.setText(stringBuilder);
        //获取作业详细信息
        StringBuilder stringBuilder1 = new StringBuilder(DateUtil.getDateAll(item.getUpdated()));
        stringBuilder1.append(getContext().getString(R.string.label_commit_work));
        if (item.getFile() != null) {
            stringBuilder1.append(" ");
            stringBuilder1.append(item.getTitle() != null ? item.getTitle() : "");
        }
        viewHolder.workDetailTv.setText(stringBuilder1);
        if (editState) {
            viewHolder.choiceIv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.choiceIv.setVisibility(View.GONE);
        }
        // The image is set in both branches because a recycled row keeps the previous position's
        // drawable.
        if (choiceState[position]) {
            viewHolder.choiceIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_cb_checked));
        } else
            viewHolder.choiceIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_check_circle_grey));

        viewHolder.choiceIv.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                choiceState[position] = !choiceState[position];
                // The event is posted before notifyDataSetChanged, so listeners get the
                // all-selected state computed from the flag just flipped; the redraw then swaps
                // the icon.
                EventBus.getDefault().post(new ChoiceAllEntity(isChoiceAll(getList())));
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public void initChoiceState(List<AssignmentItem> list, boolean state) {
        for (int i = 0; i < list.size(); i++) {
            this.choiceState[i] = state;
        }
    }


    class ViewHolder {

        @BindView(R.id.tv_from) TextView fromTv;
        @BindView(R.id.tv_work_detail) TextView workDetailTv;
        @BindView(R.id.iv_choice) ImageView choiceIv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * 判断是否全选了
     */
    private boolean isChoiceAll(List<AssignmentItem> list) {
        // Only the first list.size() flags are checked, and the loop returns false at the first
        // unselected one, so an empty list yields true. With flags true,false it stops at index 1.
        for (int i = 0; i < list.size(); i++) {
            if (!choiceState[i]) {
                return false;
            }
        }
        return true;
    }
}
