/*
 * Shows a list of HTML strings, one per row. getCount and getItem read straight from the list that
 * was passed in. getView inflates a row only when none is handed back, keeps its ViewHolder in the
 * view's tag, and on reuse only sets the text again.
 */
package cn.edu.pellazo.lcell.chineseculture.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.edu.pellazo.lcell.chineseculture.R;

import java.util.List;

/**
 * 课程要点列表：每行一条要点（HTML 文本）。列表由调用方持有，改动后 notifyDataSetChanged。
 */
public class CoursePointsAdapter extends BaseAdapter {

    private final Activity mActivity;
    /**
     * This is the same list object the caller passed; nothing in this adapter copies or changes
     * it.
     */
    private final List<String> mGists;

    public CoursePointsAdapter(Activity activity, List<String> gists) {
        mActivity = activity;
        mGists = gists;
    }

    @Override
    public int getCount() {
        return mGists.size();
    }

    @Override
    public String getItem(int position) {
        return mGists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with parent and false gives the row the parent's layout parameters without
            // attaching it, because the list widget attaches rows itself.
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_list_course_points, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Html.fromHtml turns the markup into styled text, so tags in the string show as
        // formatting rather than as literal characters.
        holder.mGistTv.setText(Html.fromHtml(getItem(position)));
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.tv_gist)
        TextView mGistTv;

        ViewHolder(View view) {
            // ButterKnife fills mGistTv from the view's tv_gist child, so the field is ready
            // before getView sets any text.
            ButterKnife.bind(this, view);
        }
    }
}
