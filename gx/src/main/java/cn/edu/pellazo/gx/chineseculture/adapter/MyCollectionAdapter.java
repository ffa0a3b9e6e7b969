/*
 * Fills the rows of a course list from Course items, showing the title, the formatted lecturer,
 * the course score and an optional checkbox per row. editState decides whether the checkboxes
 * show, and choiceState holds the checked flag for each position. Each row's click listener flips
 * that flag directly, and callers reset the flags through initChoiceState.
 */
package cn.edu.pellazo.gx.chineseculture.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.entity.Course;

import java.util.List;

public class MyCollectionAdapter extends MBaseAdapter<Course> {

    /**
     * The array is sized once from getCount() when the object is built, because field initializers
     * run after super(context). Every position later passed to getView or initChoiceState must
     * stay below this length.
     */
    public boolean[] choiceState = new boolean[getCount()];
    public boolean editState;

    public MyCollectionAdapter(Context context) {
        super(context);
        initChoiceState(getList(), false);
        editState = false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Course courseInfo = getList().get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_list_recent_learn, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row carries the holder set as its tag on first inflate, so the view
            // lookups run only once per row view.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.courseNameTv.setText(courseInfo.getTitle());
        viewHolder.speakerTv.setVisibility(View.VISIBLE);
        String speakerStr = String.format(getContext().getString(R.string.label_speaker), courseInfo.getLecturer());
        viewHolder.speakerTv.setText(speakerStr);
        String courseScore = String.format(getContext().getString(R.string.label_course_score), courseInfo.getPoint());
        viewHolder.progressTv.setText(courseScore);
        if (editState) {
            viewHolder.choiceBox.setVisibility(View.VISIBLE);
        } else {
            viewHolder.choiceBox.setVisibility(View.GONE);
        }
        // The checked state is always reset from choiceState, because a recycled row may still
        // show the previous position's tick.
        if (choiceState[position]) {
            viewHolder.choiceBox.setChecked(true);
        } else viewHolder.choiceBox.setChecked(false);

        viewHolder.choiceBox.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // position is captured at each bind, so a recycled view's listener is replaced and
                // toggles the flag for the row the view now shows.
                choiceState[position] = !choiceState[position];
            }
        });
        return convertView;
    }

    static class ViewHolder {

        @BindView(R.id.iv_book_image) ImageView bookImageIv;
        @BindView(R.id.tv_course_name) TextView courseNameTv;
        @BindView(R.id.tv_speaker) TextView speakerTv;
        @BindView(R.id.tv_progress) TextView progressTv;
        @BindView(R.id.cb_choice) CheckBox choiceBox;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public void initChoiceState(List<Course> list, boolean state) {
        for (int i = 0; i < list.size(); i++) {
            this.choiceState[i] = state;
        }
    }
}
