/*
 * Lists collected courses with title, lecturer and score. In edit mode each row adds a checkbox
 * whose state lives in choiceState, indexed by list position rather than held in the views. The
 * value of editState decides on each getView whether the boxes are shown, and choiceState records
 * which positions were ticked.
 */
package cn.edu.pellazo.lcell.chineseculture.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.entity.Course;

import java.util.Arrays;
import java.util.List;

public class MyCollectionAdapter extends MBaseAdapter<Course> {

    /**
     * Sized from the base adapter's count when the field is initialised; getView grows it when a
     * position falls beyond its end.
     */
    public boolean[] choiceState = new boolean[getCount()];

    /**
     * 编辑状态，默认为false,点击编辑后为true
     */
    public boolean editState;


    public MyCollectionAdapter(Context context) {
        super(context);
        // 初始化选中状态表
        initChoiceState(getList(), false);
        // 初始化时为非编辑状态
        editState = false;

    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {


        Course bean = getList().get(position);

        ViewHolder holder;

        if (view == null) {
            view = getInflater().inflate(R.layout.item_list_recent_learn, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.courseNameTv.setText(bean.getTitle());

        holder.speakerTv.setVisibility(View.VISIBLE);
        // Both labels are format strings from resources, filled with the lecturer name and the
        // course point value.
        String speakerStr = String.format(getContext().getString(R.string.label_speaker), bean.getLecturer());
        holder.speakerTv.setText(speakerStr);
        String courseScore = String.format(getContext().getString(R.string.label_course_score), bean.getPoint());
        holder.progressTv.setText(courseScore);

        if (editState) {
            holder.choiceBox.setVisibility(View.VISIBLE);
        } else {
            holder.choiceBox.setVisibility(View.GONE);
        }

        // Grows the array to the current list size before the row reads its entry, keeping
        // existing choices and leaving new slots false.
        if (position >= choiceState.length) {
            choiceState = Arrays.copyOf(choiceState, getList().size());
        }
        if (choiceState[position]) {
            holder.choiceBox.setChecked(true);
        } else {
            holder.choiceBox.setChecked(false);
        }

        // The click flips the stored state for the position captured at bind time, so the choice
        // survives when the row view is reused for another position.
        holder.choiceBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                choiceState[position] = !choiceState[position];
            }
        });
        return view;
    }

    /**
     * 初始化选择状态表
     *
     * @param list  课程列表
     * @param state 初始选中状态
     */
    public void initChoiceState(List<Course> list, boolean state) {
        // Sets the first list.size() entries to state.
        for (int i = 0; i < list.size(); i++) {
            choiceState[i] = state;
        }
    }


    static
    class ViewHolder {
        @BindView(R.id.cb_choice)
        CheckBox choiceBox;
        @BindView(R.id.iv_book_image)
        ImageView bookImageIv;
        @BindView(R.id.tv_course_name)
        TextView courseNameTv;
        @BindView(R.id.tv_speaker)
        TextView speakerTv;
        @BindView(R.id.tv_progress)
        TextView progressTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
