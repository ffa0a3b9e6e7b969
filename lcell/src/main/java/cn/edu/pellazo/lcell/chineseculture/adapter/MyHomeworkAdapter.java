/*
 * Fills the rows of a homework list. getView inflates a row or reuses a recycled one, then sets
 * two text lines. The "from" line is built from the item's activity, kg and content titles. The
 * detail line combines the update date with the commit label. In edit mode each row also shows a
 * choice icon. Selection is kept in choiceState, indexed by row position. Clicking an icon flips
 * its entry, posts a ChoiceAllEntity saying whether every row is now chosen, and redraws the list.
 * choiceState is sized once, at construction, so each position used later must stay below its
 * length.
 */
package cn.edu.pellazo.lcell.chineseculture.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.entity.AssignmentItem;
import cn.edu.pellazo.lcell.chineseculture.entity.CourseContent;
import cn.edu.pellazo.lcell.chineseculture.entity.KgActivity;
import cn.edu.pellazo.lcell.chineseculture.entity.LearningActivity;
import cn.edu.pellazo.lcell.chineseculture.entity.event.ChoiceAllEntity;
import cn.edu.pellazo.lcell.chineseculture.utils.DateUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyHomeworkAdapter extends MBaseAdapter<AssignmentItem> {
    //新建一个数组state来保存所有选中的状态
    public boolean[] choiceState;
    /**
     * When true, getView shows the choice icon on every row; when false, the icon is set to GONE
     * and takes no layout space.
     */
    public boolean editState;
    public MyHomeworkAdapter(Context context) {
        super(context);
        // The size comes from getCount() at this moment and is never changed in this class.
        // initChoiceState and getView both index into this array.
        choiceState = new boolean[getCount()];
        initChoiceState(getList(),false);
        editState = false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        final AssignmentItem homeworkItem = getItem(position);
        // A row is inflated only when no recycled row is given. A reused row carries its
        // ViewHolder in the tag, so the view lookups run once per inflated row.
        if(convertView==null) {
            convertView = getInflater().inflate(R.layout.item_list_homework_detail, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Starts from the label resource, then appends parts in a fixed order: a fixed platform
        // text when the activity's objectId is "ktzy", a course-homework prefix when the nested
        // activity's objectId equals the kgId, the kg title, and the content title. With no
        // activity, only the label remains.
        StringBuilder from = new StringBuilder(getContext().getString(R.string.label_from_work));
        KgActivity kgActivity = homeworkItem.getActivity();
        if (kgActivity != null) {
            LearningActivity learningActivity = kgActivity.getActivity();

            if (TextUtils.equals(kgActivity.getObjectId(),"ktzy")){
                from.append("平台作业");
            }

            if (learningActivity!= null){
                String s = learningActivity.getObjectId();
                // TextUtils.equals also treats two nulls as equal, so a nested activity with no
                // objectId matches an activity with no kgId.
                if(TextUtils.equals(s,kgActivity.getKgId())) {
                    from.append("课程作业-");
                }

            }

            if (kgActivity.getKg()!= null){
                from.append(kgActivity.getKg().getTitle());
            }

            CourseContent courseContent = kgActivity.getContent();

            if(courseContent!= null && courseContent.getContentTitle()!= null){
                from.append(kgActivity.getContent().getContentTitle());
            }


        }
        viewHolder.fromTv.setText(from);
        // The detail line is the date from DateUtil.getDateAll, then the commit label. The title
        // is appended after a space only when the item has a file; with a file but no title, only
        // the space is added.
        StringBuilder workDetail = new StringBuilder(DateUtil.getDateAll(homeworkItem.getUpdated()));
        workDetail.append(getContext().getString(R.string.label_commit_work));
        if(homeworkItem.getFile()!=null) {
            workDetail.append(" ");
            workDetail.append(homeworkItem.getTitle()!=null?homeworkItem.getTitle():"");
        }
        viewHolder.workDetailTv.setText(workDetail);
        if(editState) {
            viewHolder.choiceIv.setVisibility(View.VISIBLE);
        }else {
            viewHolder.choiceIv.setVisibility(View.GONE);
        }
        // The icon is set on every bind because a recycled row would otherwise keep the icon of
        // the item it showed before.
        if(choiceState[position]) {
            viewHolder.choiceIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_cb_checked));
        }else {
            viewHolder.choiceIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_check_circle_grey));
        }
        // A new listener is attached on each bind and captures this position, so a recycled row
        // toggles the item it now shows. Posting before notifyDataSetChanged sends the new
        // all-chosen state before the rows are redrawn.
        viewHolder.choiceIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choiceState[position] = !choiceState[position];
                EventBus.getDefault().post(new ChoiceAllEntity(isChoiceAll(getList())));
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Sets the first list.size() entries to bol. The list must not be longer than choiceState, or
     * the loop indexes past the array's end.
     */
    public void initChoiceState(List<AssignmentItem> assignmentItemList,boolean bol) {
        for (int i = 0;i<assignmentItemList.size();i++) {
            choiceState[i]=bol;
        }
    }

    /**
     * Returns false at the first unchosen entry within the list's range. An empty list gives true.
     */
    private boolean  isChoiceAll(List<AssignmentItem> assignmentItemList) {
        for (int i=0;i<assignmentItemList.size();i++) {
            if(choiceState[i]==false) {
                return false;
            }
        }
        return true;
    }

    /**
     * Holds one row's views, which ButterKnife.bind fills through the generated binding class.
     */
    class ViewHolder {
        @BindView(R.id.tv_from)
        TextView fromTv;
        @BindView(R.id.tv_work_detail)
        TextView workDetailTv;
        @BindView(R.id.iv_choice)
        ImageView choiceIv;
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
