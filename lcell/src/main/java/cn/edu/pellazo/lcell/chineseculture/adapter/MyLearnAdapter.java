/*
 * Shows the courses a user has studied, each as a row with a cover image, title, class-hour
 * progress, duration and credit text, and an audio marker. Edit mode adds a choice icon per row.
 * Selection lives in choiceState, indexed by position and sized at construction. Toggling an icon
 * posts a ChoiceAllEntity with the all-chosen state and redraws the list, so a listener elsewhere
 * can follow the selection.
 */
package cn.edu.pellazo.lcell.chineseculture.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.entity.Course;
import cn.edu.pellazo.lcell.chineseculture.entity.event.ChoiceAllEntity;
import cn.edu.pellazo.lcell.chineseculture.utils.Utils;

import com.bumptech.glide.Glide;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyLearnAdapter extends MBaseAdapter<Course> {
    //新建一个数组state来保存所有选中的状态
    public boolean[] choiceState;
    public boolean editState;
    public MyLearnAdapter(Context context) {
        super(context);
        // Sized from getCount() once and never grown here, so every position bound later must be
        // below this length.
        choiceState = new boolean[getCount()];
        initChoiceState(getList(),false);
        editState =false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // The course is read straight from getList() by position, so position must lie within the
        // list.
        Course courseInfo = getList().get(position);
        if(convertView==null) {
            convertView = getInflater().inflate(R.layout.item_list_recent_learn, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Glide shows default_image until the cover loads, and dontAnimate skips the fade so
        // recycled rows swap images at once.
        Glide.with(getContext()).load(courseInfo.getImage())
                .placeholder(R.drawable.default_image)
                .dontAnimate()
                .into(viewHolder.bookImageIv);
        viewHolder.courseNameTv.setText(courseInfo.getTitle());
        double classHour = courseInfo.getHaveClassHour();
        // classHour is turned into text by string concatenation, so a double such as 2 appears as
        // "2.0" in the formatted label.
        String spannableStr = String.format(getContext()
                .getString(R.string.label_has_course), classHour + "");
        viewHolder.progressTv.setText(spannableStr);
        viewHolder.infoName.setVisibility(View.VISIBLE);
        int  time=courseInfo.getTotalTime();
        float   classhour = courseInfo.getClasshour();
        // classhour is a float divided by 10, so a stored 15 shows as "1.5"; time is printed in
        // whole minutes.
        viewHolder.infoName.setText("时长："+time+"分钟"+"   学时："+classhour/10);
        // The audio icon is visible only when Utils.isAudio returns true for this course, and is
        // GONE otherwise.
        if(Utils.isAudio(courseInfo)) {
            viewHolder.audioIv.setVisibility(View.VISIBLE);
        }else {
            viewHolder.audioIv.setVisibility(View.GONE);
        }
        if(editState) {
            viewHolder.choiceIv.setVisibility(View.VISIBLE);
        }else {
            viewHolder.choiceIv.setVisibility(View.GONE);
        }
        // Checked and unchecked drawables are set on every bind, so a recycled row never keeps the
        // icon of its previous item.
        if(choiceState[position]) {
            viewHolder.choiceIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_cb_checked));
        }else {
            viewHolder.choiceIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_cb_unchecked));
        }

        // The listener captures this bind's position. The event carries whether all rows are
        // chosen, and notifyDataSetChanged then redraws the icons.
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
     * Writes bol into the first list.size() entries; the list must fit within choiceState.
     */
    public void initChoiceState(List<Course> courseList,boolean bol) {
        for (int i = 0;i<courseList.size();i++) {
            choiceState[i]=bol;
        }
    }

    /**
     * Stops at the first unchosen entry and returns false. An empty list returns true.
     */
    private boolean  isChoiceAll(List<Course> courseList) {
        for (int i=0;i<courseList.size();i++) {
            if(choiceState[i]==false) {
                return false;
            }
        }
        return true;
    }

    static class ViewHolder {
        @BindView(R.id.iv_book_image)ImageView bookImageIv;
        @BindView(R.id.tv_course_name)TextView courseNameTv;
        @BindView(R.id.tv_speaker)TextView speakerTv;
        @BindView(R.id.tv_progress)TextView progressTv;
        @BindView(R.id.iv_choice) ImageView choiceIv;
        @BindView(R.id.tv_course_info) TextView infoName;
        @BindView(R.id.iv_audio_image) ImageView audioIv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
