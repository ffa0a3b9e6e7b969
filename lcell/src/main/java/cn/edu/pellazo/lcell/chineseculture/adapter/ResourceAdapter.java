/*
 * Shows MyResourceEntity rows with the file's name, its modification date, an icon chosen from the
 * file name and an origin line built from the entity's name. In edit mode each row shows a check
 * mark whose state lives in choiceState by position. Tapping the mark flips the flag, posts a
 * ChoiceAllEntity through EventBus saying whether all rows are chosen, and redraws. choiceState
 * only grows in getView, initChoiceState and isChoiceAll, so its length can trail the list until
 * one of these runs.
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
import cn.edu.pellazo.lcell.chineseculture.entity.MyResourceEntity;
import cn.edu.pellazo.lcell.chineseculture.entity.event.ChoiceAllEntity;
import cn.edu.pellazo.lcell.chineseculture.utils.DateUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.FileUtil;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Resource list with an edit mode; choiceState[i] holds whether row i is selected and is indexed
 * by position.
 */
public class ResourceAdapter extends MBaseAdapter<MyResourceEntity> {

    /**
     * Being public, it can be read or set from outside. ensureChoiceState replaces it with a
     * longer copy when the list grows, so a reference kept elsewhere stops tracking it.
     */
    public boolean[] choiceState;

    /**
     * When false, getView hides the check mark; rows only change after notifyDataSetChanged.
     */
    public boolean editState;

    public ResourceAdapter(Context context) {
        super(context);
        // The array is sized from the list at construction and grows when items are added later.
        choiceState = new boolean[getCount()];
        // Sets every existing entry to the given state; choiceState grows to fit the list first.
        initChoiceState(getList(), false);
        editState = false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Growing the array first keeps choiceState[position] in range for items added since the
        // last check.
        ensureChoiceState(getCount());
        MyResourceEntity resourceEntity = getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_list_resource, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        File file = resourceEntity.getFile();
        // With no file, name, date and icon are left as the recycled view had them.
        if (file != null) {
            viewHolder.courseNameTv.setText(file.getName());
            viewHolder.dateTv.setText(DateUtil.getDateStrDot(file.lastModified()));
        }
        // The origin text is set for every row, with or without a file; label_come_from is a
        // format string filled with the entity's name.
        viewHolder.fromTv.setText(String.format(getContext().getString(R.string.label_come_from), resourceEntity.getName()));
        if (file != null) {
            initImage(file.getName(), viewHolder.bookImageIv);
        }
        if (editState) {
            viewHolder.choiceIv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.choiceIv.setVisibility(View.GONE);
        }
        // The check icon is set even outside edit mode, so turning edit mode on shows the current
        // selection at once.
        if (choiceState[position]) {
            viewHolder.choiceIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_check_circle_green));
        } else {
            viewHolder.choiceIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_check_circle_grey));
        }
        // A new listener replaces the one from the view's earlier row on each bind, so a tap
        // always flips the position drawn last.
        viewHolder.choiceIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles this row, then posts whether every row is now selected so a select-all
                // control can follow, and redraws.
                choiceState[position] = !choiceState[position];
                EventBus.getDefault().post(new ChoiceAllEntity(isChoiceAll(getList()))); // 发送订阅消息
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Gives every item the same state, so a caller can select or clear all at once; for example, a
     * three-item list with true becomes true, true, true. Entries past list.size() keep their
     * value.
     */
    public void initChoiceState(List<MyResourceEntity> list, boolean state) {
        ensureChoiceState(list.size());
        for (int i = 0; i < list.size(); i++) {
            choiceState[i] = state;
        }
    }

    /**
     * Arrays.copyOf keeps the old flags and fills new slots with false, so a list growing from 2
     * to 5 items leaves rows 2 to 4 unselected; the array never shrinks.
     */
    private void ensureChoiceState(int size) {
        if (choiceState.length < size) {
            choiceState = Arrays.copyOf(choiceState, size);
        }
    }

    private void initImage(String name, ImageView imageView) {
        // Maps the media type code from FileUtil to an icon; codes not listed here, including 4,
        // fall to the unknown-file icon.
        switch (FileUtil.mediaType(name)) {
            case FileUtil.TYPE_AUDIO:
                imageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_music));
                break;
            case FileUtil.TYPE_VIDEO:
                imageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_video));
                break;
            case FileUtil.TYPE_IMAGE:
                imageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_picture));
                break;
            case FileUtil.TYPE_PPT:
                imageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_ppt));
                break;
            case FileUtil.TYPE_EXCEL:
                imageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_excel));
                break;
            case FileUtil.TYPE_DOC:
                imageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_document));
                break;
            default:
                imageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_unknown_file));
        }
    }

    /**
     * True when every item is selected; an empty list also returns true.
     */
    private boolean isChoiceAll(List<MyResourceEntity> list) {
        // Growing the array first means the loop below never reads past its end.
        ensureChoiceState(list.size());
        for (int i = 0; i < list.size(); i++) {
            if (choiceState[i] == false) {
                return false;
            }
        }
        return true;
    }

    /**
     * Bound through ButterKnife, so each of these ids must exist in item_list_resource with the
     * matching view type.
     */
    static class ViewHolder {
        @BindView(R.id.iv_book_image)
        ImageView bookImageIv;
        @BindView(R.id.tv_course_name)
        TextView courseNameTv;
        @BindView(R.id.tv_date)
        TextView dateTv;
        @BindView(R.id.tv_from)
        TextView fromTv;
        @BindView(R.id.iv_choice)
        ImageView choiceIv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
