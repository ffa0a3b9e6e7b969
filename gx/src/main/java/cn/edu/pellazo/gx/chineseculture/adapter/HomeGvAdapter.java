/*
 * Fills a grid with course cells showing image, label, title, lecturer and score. getView reuses
 * the ViewHolder stored in the cell's tag and records the cell's current position in it. Once an
 * OnItemClickListener is set, cells route their own clicks through onClick. onClick reads the
 * position back from the tag and passes it to the listener.
 */
package cn.edu.pellazo.gx.chineseculture.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.entity.Course;

import com.bumptech.glide.Glide;
import com.daimajia.numberprogressbar.NumberProgressBar;

import java.util.List;

public class HomeGvAdapter extends MBaseAdapter<Course>
        implements View.OnClickListener {

    private LayoutInflater inflater;
    private List<Course> mList;
    private OnItemClickListener onItemClickListener;

    public HomeGvAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The course is read straight from the backing list by position.
        Course course = getList().get(position);
        ViewHolder viewHolder;
        // A reused cell is assumed to carry a ViewHolder tag, as set when it was inflated.
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_course, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every row remembers its current position. Rows take clicks themselves only once a
        // listener is set here; otherwise the grid's own item click handles them.
        viewHolder.position = position;
        if (onItemClickListener != null) {
            convertView.setOnClickListener(this);
        }
        inflateView(viewHolder, course, getContext());
        return convertView;
    }



    /**
     * Set before the grid draws, so cells created afterwards register this adapter as their click
     * handler.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onClick(View v) {
        if (onItemClickListener != null) {
            // The row tag holds the ViewHolder, which carries the row's position.
            onItemClickListener.onItemClick(v, ((ViewHolder) v.getTag()).position);
        }
    }

    /**
     * The lecturer line is the lecturer label text followed by the creator's nickname. It is only
     * written when the course has a creator.
     */
    private void inflateView(ViewHolder holder, Course course, Context context) {
        if (course.getCreator() != null) {
            String lecture = context.getString(R.string.label_lecturer) + course.getCreator().getNickname();
            holder.tvLecturer.setText(lecture);
        }
        Glide.with(context).load(course.getImage()).placeholder(R.drawable.default_image).into(holder.ivImage);
        holder.tvTitle.setText(course.getLabel());
        // The score is shown with two decimal places.
        holder.tvScore.setText(String.format("%.2f", course.getPoint()));
        holder.tvContentTitle.setText(course.getTitle());
    }

    /**
     * Receives the clicked cell view and the position stored in its holder.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    static class ViewHolder {
        @BindView(R.id.iv_image)
        ImageView ivImage;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.progress)
        NumberProgressBar progress;
        @BindView(R.id.tv_content_title)
        TextView tvContentTitle;
        @BindView(R.id.tv_lecturer)
        TextView tvLecturer;
        @BindView(R.id.tv_score)
        TextView tvScore;
        /**
         * Updated on every getView, so it follows the cell as it is recycled to new positions.
         */
        int position;
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
