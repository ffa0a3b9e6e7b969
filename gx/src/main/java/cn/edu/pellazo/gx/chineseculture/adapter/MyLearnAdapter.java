/*
 * Renders a learning-history list of Course items: a cover image loaded through Glide, the title,
 * whole hours already attended, total minutes and class hours, an audio marker, and a selection
 * icon shown in edit mode. choiceState holds one selected flag per position. Tapping an icon flips
 * its flag and posts through the default EventBus whether all rows are now selected. It then calls
 * notifyDataSetChanged so that getView redraws the icon.
 */
package cn.edu.pellazo.gx.chineseculture.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.entity.Course;
import cn.edu.pellazo.gx.chineseculture.entity.event.ChoiceAllEntity;
import cn.edu.pellazo.gx.chineseculture.utils.Utils;

import com.bumptech.glide.Glide;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyLearnAdapter extends MBaseAdapter<Course> {

    public MyLearnAdapter(Context context) {
        super(context);
        initChoiceState(getList(), false);
        editState = false;
    }

    /**
     * The array is created from getCount() once super(context) has run, so positions beyond the
     * item count at construction have no flag.
     */
    public boolean[] choiceState = new boolean[getCount()];
    public boolean editState;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Course courseInfo = getList().get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_list_recent_learn, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // placeholder shows default_image while loading, and dontAnimate skips the fade, so a
        // recycled row switches image without a transition.
        Glide.with(getContext()).load(courseInfo.getImage()).placeholder(R.drawable.default_image).dontAnimate().into(viewHolder.bookImageIv);
        viewHolder.courseNameTv.setText(courseInfo.getTitle());
        double progress = courseInfo.getHaveClassHour();
        // The attended hours are truncated, not rounded: 3.7 is shown as 3.
        String spannableStr = String.format(getContext().getString(R.string.label_has_course), (int) progress + "");
        viewHolder.progressTv.setText(spannableStr);
        viewHolder.infoName.setVisibility(View.VISIBLE);
        int totalTime = courseInfo.getTotalTime();
        float classhour = courseInfo.getClasshour();
        // The cast binds before the division, so the class hour is truncated and then
        // integer-divided by ten: 25.9 becomes 25, then 2.
        viewHolder.infoName.setText("时长：" + totalTime + "分钟" + "   学时：" + (int) classhour/10 );
        if(Utils.isAudio(courseInfo)){
            viewHolder.audioIv.setVisibility(View.VISIBLE);
        }else viewHolder.audioIv.setVisibility(View.GONE);
        if (editState) {
            viewHolder.choiceIv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.choiceIv.setVisibility(View.GONE);
        }
        // Both branches set a drawable, so a recycled row never keeps the tick from the position
        // it showed before.
        if (choiceState[position]) {
            viewHolder.choiceIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_cb_checked));
        } else
            viewHolder.choiceIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_cb_unchecked));

        viewHolder.choiceIv.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                choiceState[position] = !choiceState[position];
                EventBus.getDefault().post(new ChoiceAllEntity(isChoiceAll(getList())));
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.iv_book_image) ImageView bookImageIv;
        @BindView(R.id.tv_course_name) TextView courseNameTv;
        @BindView(R.id.tv_speaker) TextView speakerTv;
        @BindView(R.id.tv_progress) TextView progressTv;
        @BindView(R.id.iv_choice) ImageView choiceIv;
        @BindView(R.id.tv_course_info)
        TextView infoName;
        @BindView(R.id.iv_audio_image)
        ImageView audioIv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public void initChoiceState(List<Course> list, boolean state) {
        for (int i = 0; i < list.size(); i++) {
            this.choiceState[i] = state;
        }
    }

    /**
     * 判断是否全选了
     */
    private boolean isChoiceAll(List<Course> list) {
        // Returns true for an empty list, and false at the first unselected index within
        // list.size().
        for (int i = 0; i < list.size(); i++) {
            if (!choiceState[i]) {
                return false;
            }
        }
        return true;
    }
}
