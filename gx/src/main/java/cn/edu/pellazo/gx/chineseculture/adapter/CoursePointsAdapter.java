/*
 * Shows each string as one text row with its HTML markup rendered. The constructor keeps the
 * caller's list reference rather than a copy, so the caller's changes appear after
 * notifyDataSetChanged.
 */
package cn.edu.pellazo.gx.chineseculture.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.edu.pellazo.gx.chineseculture.R;

import java.util.List;

/**
 * 课程要点列表：每项是一个课时的要点（HTML 文本）。列表由调用者持有，改动后调用 notifyDataSetChanged。
 */
public class CoursePointsAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mList;

    public CoursePointsAdapter(Context context, List<String> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public String getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are; every call resets the text, so no stale content is
        // left behind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_text, parent, false);
        }
        ((TextView) convertView).setText(Html.fromHtml(getItem(position)));
        return convertView;
    }
}
