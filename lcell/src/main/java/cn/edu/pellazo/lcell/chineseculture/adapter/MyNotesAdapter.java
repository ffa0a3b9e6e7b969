/*
 * Lists a user's course notes. Each row shows the stored user's name and portrait, the note's
 * privacy label, the course and outline titles, the note text, a time point and a creation date.
 * Edit mode shows a CheckBox per row, and selection is kept in choiceState by position. Unlike the
 * other list adapters, getView grows choiceState when the list is longer than the array. Toggling
 * only flips the array entry; no event is posted and the list is not redrawn.
 */
package cn.edu.pellazo.lcell.chineseculture.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.entity.CourseNote;
import cn.edu.pellazo.lcell.chineseculture.entity.User;
import cn.edu.pellazo.lcell.chineseculture.utils.DateUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.SPUtil;
import cn.edu.pellazo.lcell.chineseculture.widget.PlayLabelView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Arrays;
import java.util.List;

public class MyNotesAdapter extends MBaseAdapter<CourseNote> {
    //新建一个数组state来保存所有选中的状态
    public boolean[] choiceState;
    public boolean editState;


    /**
     * Both contexts go to the superclass. getContext serves strings and preferences, and
     * getApplicationContext is passed to Glide.
     */
    public MyNotesAdapter(Context context, Context mContext) {
        super(context, mContext);
        // The array is sized from the list at construction time and is grown in getView when the
        // list becomes longer.
        choiceState = new boolean[getCount()];
        initChoiceState(getList(),false);
        editState = false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        CourseNote courseNote = getList().get(position);
        // Arrays.copyOf pads the added slots with false, so rows that appear after construction
        // start unchosen. The array never shrinks.
        if(choiceState.length<getCount()) {
            choiceState = Arrays.copyOf(choiceState, getCount());
        }
        if(convertView==null) {
            convertView = getInflater().inflate(R.layout.item_list_my_notes, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The user is re-read from SPUtil under "user" and parsed with Gson on every bind. If
        // parsing yields null, the else branch clears the name and loads the default image.
        String userString = (String) SPUtil.get(getContext(), "user", "");
        User user = null;
        if(userString!=null ) {
            Gson gson = new Gson();
            user = gson.fromJson(userString,User.class);
        }
        if(user!=null) {
            // The nickname is preferred, and the username is used only when the nickname is null.
            String username = user.getNickname()==null ? user.getUsername() : user.getNickname();
            viewHolder.usernameTv.setText(username);
            Glide.with(getApplicationContext()).load(user.getPhotoUrl()).into(viewHolder.portraitCiv);
        }else {
            viewHolder.usernameTv.setText(null);
            Glide.with(getApplicationContext()).load(R.drawable.default_image).into(viewHolder.portraitCiv);
        }
        viewHolder.authorityTv.setText(getNoteAuthority(courseNote.isSecret()));
        // A title appears only when both the course and the outline exist, as course title, a
        // space, then outline title; for example "Poetry" and "Part 1" give "Poetry Part 1".
        if(courseNote.getCourseOutline()==null||courseNote.getCourcse()==null) {
            viewHolder.titleTv.setText(null);
        }else {
            viewHolder.titleTv.setText(courseNote.getCourcse().getTitle() + " " +  courseNote.getCourseOutline().getTitle());
        }
        viewHolder.contentTv.setText(courseNote.getContent());
        // The progress label shows the note's point time after conversion by DateUtil.secToTime.
        viewHolder.progressPlv.setProgress(DateUtil.secToTime(courseNote.getPointTime()));
        viewHolder.dateTv.setText(DateUtil.getDateStrDot(courseNote.getCreated()));
        if(editState) {
            viewHolder.choiceBox.setVisibility(View.VISIBLE);
        }else {
            viewHolder.choiceBox.setVisibility(View.GONE);
        }
        // setChecked runs on every bind because a recycled CheckBox keeps the checked state of the
        // row it showed before.
        if(choiceState[position]) {
            viewHolder.choiceBox.setChecked(true);
        }else {
            viewHolder.choiceBox.setChecked(false);
        }
        // The CheckBox flips its own checked state on click, and the listener mirrors that in
        // choiceState for this captured position.
        viewHolder.choiceBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choiceState[position] = !choiceState[position];
            }
        });

        return convertView;
    }

    /**
     * Unlike getView, this does not grow the array, so the list must not be longer than
     * choiceState.
     */
    public void initChoiceState(List<CourseNote> courseNoteList,boolean bol) {
        for (int i = 0;i<courseNoteList.size();i++) {
            choiceState[i]=bol;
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

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * true maps to the label_secret string and false to label_public.
     */
    public String getNoteAuthority(boolean secret) {
        return secret ? getContext().getString(R.string.label_secret) : getContext().getString(R.string.label_public);
    }
}
