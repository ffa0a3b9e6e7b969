/*
 * Shows notes as list rows, each with the stored user's name and portrait, the note's visibility
 * label, course and outline titles, content, time point and creation date. The user is parsed from
 * the JSON string saved in SP under "user", so every row shows the same author. editState decides
 * whether the rows show their check boxes. choiceState keeps one flag per position outside the
 * recycled views: initChoiceState resets those flags, and a box click flips the flag for its row.
 */
package cn.edu.pellazo.gx.chineseculture.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.entity.CourseNote;
import cn.edu.pellazo.gx.chineseculture.entity.User;
import cn.edu.pellazo.gx.chineseculture.utils.DateUtil;
import cn.edu.pellazo.gx.chineseculture.utils.SPUtil;
import cn.edu.pellazo.gx.chineseculture.widget.PlayLabelView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

//删除笔记中使用
public class MyNotesAdapter extends MBaseAdapter<CourseNote> {
    //是否处于编辑状态
    public boolean editState;

    //选中状态：true为选中，false为未选中
    public boolean[] choiceState;

    public MyNotesAdapter(Context context, Context applicationContext) {
        super(context, applicationContext);
        // The array gets as many slots as getCount() returns at this point. getView reads
        // choiceState[position], so every position shown must fall inside that length.
        choiceState = new boolean[getCount()];
        initChoiceState(getList(), false);
        this.editState = false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CourseNote item = getList().get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_list_my_notes, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //从SP中取用户信息
        String userStr = (String) SPUtil.get(getContext(), "user", "");
        User userEntity = null;
        //若SP中不为空，则将记录的用户信息取出
        if (userStr != null) {
            userEntity = new Gson().fromJson(userStr, User.class);
        }
        if (userEntity != null) {
            // The nickname wins when it is set; with a null nickname the username is shown
            // instead.
            String username = null;
            if (userEntity.getNickname() == null) {
                username = userEntity.getUsername();
            } else {
                username = userEntity.getNickname();
            }
            holder.usernameTv.setText(username);
            Glide.with(getApplicationContext())
                    .load(userEntity.getPhotoUrl())
                    .into(holder.portraitCiv);
        } else {
            // Without a stored user the name is cleared and the default image is loaded, so a
            // recycled row never keeps another row's name or portrait.
            holder.usernameTv.setText(null);
            Glide.with(getApplicationContext())
                    .load(R.drawable.default_image)
                    .into(holder.portraitCiv);
        }

        holder.authorityTv.setText(getNoteAuthority(item.isSecret()));
        // The course and the outline must both be present. The title is the course title, one
        // space, then the outline title: course "Poetry" with outline "Unit 1" gives "Poetry Unit
        // 1". Otherwise the text is cleared.
        if (item.getCourseOutline() != null && item.getCourcse() != null) {
            holder.titleTv.setText(item.getCourcse().getTitle() + " " + item.getCourseOutline().getTitle());
        } else {
            holder.titleTv.setText(null);
        }
        holder.contentTv.setText(item.getContent());
        holder.progressPlv.setProgress(DateUtil.secToTime(item.getPointTime()));
        holder.dateTv.setText(DateUtil.getDateStrDot(item.getCreated()));

        // Both visibility and the checked state are set in every call, because a recycled view
        // keeps whatever the previous row left on it.
        if (editState) {
            holder.choiceBox.setVisibility(View.VISIBLE);
        } else {
            holder.choiceBox.setVisibility(View.GONE);
        }

        if (choiceState[position]) {
            holder.choiceBox.setChecked(true);
        } else {
            holder.choiceBox.setChecked(false);
        }

        // A new listener is set on every call so that a click flips the flag for the row now
        // shown, not for the position the recycled view first held. The array, not the box, is the
        // record that readers of choiceState see.
        holder.choiceBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //改变指定位置的选中状态
                choiceState[position] = !choiceState[position];
            }
        });

        return convertView;
    }

    /**
     * 初始化选中状态
     * 根据传入的list初始化用于记录选中状态的数组
     *
     * @param list
     * @param state 状态，true为都选中，false为都不选中
     */
    public void initChoiceState(List<CourseNote> list, boolean state) {
        // Writes only the first list.size() slots. An empty list changes nothing, and a list
        // longer than choiceState throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < list.size(); i++) {
            choiceState[i] = state;
        }
    }

    /**
     * Maps the note's secret flag to the label_secret or label_public string from the context's
     * resources.
     */
    public String getNoteAuthority(boolean isSecret) {
        if (isSecret) {
            return getContext().getString(R.string.label_secret);
        } else {
            return getContext().getString(R.string.label_public);
        }
    }

    static class ViewHolder {
        @BindView(R.id.civ_portrait)
        CircleImageView portraitCiv;
        @BindView(R.id.tv_username)
        TextView usernameTv;
        @BindView(R.id.tv_authority)
        TextView authorityTv;
        @BindView(R.id.tv_title)
        TextView titleTv;
        @BindView(R.id.plv_progress)
        PlayLabelView progressPlv;
        @BindView(R.id.tv_content)
        TextView contentTv;
        @BindView(R.id.tv_date)
        TextView dateTv;
        @BindView(R.id.cb_choice)
        CheckBox choiceBox;

        /**
         * Fills the eight annotated fields from the row view. Each id must exist in
         * item_list_my_notes, or binding fails.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
