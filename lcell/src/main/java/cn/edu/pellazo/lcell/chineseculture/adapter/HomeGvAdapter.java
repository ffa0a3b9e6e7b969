/*
 * Fills course grid cells from the Course list held by the MBaseAdapter base class. Each row view
 * keeps its ViewHolder as its tag, so recycled views reuse their looked-up views. getView stores
 * the row's position in the holder. When a listener is set, the adapter itself handles row clicks
 * and reports that stored position.
 */
package cn.edu.pellazo.lcell.chineseculture.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.entity.Course;

import com.bumptech.glide.Glide;
import com.daimajia.numberprogressbar.NumberProgressBar;

import java.util.List;

/**
 * Home页面的GridView适配器
 */

public class HomeGvAdapter extends MBaseAdapter<Course> implements View.OnClickListener {
    private LayoutInflater inflater;
    private List<Course> mList;
    private OnItemClickListener onItemClickListener;

    public HomeGvAdapter(Context context) {
        super(context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Course course = getList().get(position);
        ViewHolder viewHolder;
        // A new row is inflated and gets a holder only when no recycled view is given. The holder
        // is stored as the tag because both the recycle path and onClick cast the tag back to
        // ViewHolder.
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
        // Every bind rewrites the cell's image, label, score and title, so recycled rows show the
        // current course.
        inflateView(viewHolder, course, getContext());
        return convertView;
    }

    /**
     * 设置点击事件监听器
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
     * ButterKnife fills the annotated fields when the constructor binds this holder to the row
     * view. position is updated on every getView.
     */
    static class ViewHolder {
        @BindView(R.id.iv_image)
        ImageView ivImage; //图片
        @BindView(R.id.progress)
        NumberProgressBar progress; //学习进度
        @BindView(R.id.tv_content_title)
        TextView tvContentTitle; //内容标题
        @BindView(R.id.tv_lecturer)
        TextView tvLecturer; //主讲人
        @BindView(R.id.tv_score)
        TextView tvScore; //得分
        @BindView(R.id.tv_title)
        TextView tvTitle; //列表标题
        int position; //行位置


        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Receives the clicked row view and the position last stored in its holder.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private void inflateView(ViewHolder holder, Course course, Context context) {
        if (course.getCreator() != null) {
            // The lecturer text is the label string followed by the creator's nickname, set only
            // when the course has a creator.
            String lecture = context.getString(R.string.label_lecturer) + course.getCreator().getNickname();
            holder.tvLecturer.setText(lecture);//设置主讲老师名字
        }
        // Glide shows the default image while the course image loads.
        Glide.with(context).load(course.getImage()).placeholder(R.drawable.default_image).into(holder.ivImage); //设置对应的图片
        holder.tvTitle.setText(course.getLabel());//最小的分类级别
        // The score is shown as its plain text value.
        holder.tvScore.setText(String.valueOf(course.getPoint())); //学生得分
        holder.tvContentTitle.setText(course.getTitle()); //课程标题

    }
}
