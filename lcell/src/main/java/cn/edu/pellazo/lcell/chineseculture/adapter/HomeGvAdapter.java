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

    /**
     * The inflater, list and item-click listener fields here are unused; rows come from the base
     * adapter's getList and getInflater.
     */
    public HomeGvAdapter(Context context) {
        super(context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Course course = getList().get(position);
        ViewHolder viewHolder;
        // The click listener is set only when a view is recycled, so freshly inflated rows do not
        // respond to clicks until reused.
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_course, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            convertView.setOnClickListener(this);
        }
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
            // The listener reads the view tag as an int, but the row tag holds the ViewHolder, so
            // this cast fails when a click arrives.
            onItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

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


        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private void inflateView(ViewHolder holder, Course course, Context context) {
        // With no creator the lecturer text is left unchanged, so a recycled row can still show
        // the previous course's lecturer.
        if (course.getCreator() != null) {
            String lecture = context.getString(R.string.label_lecturer) + course.getCreator().getNickname();
            holder.tvLecturer.setText(lecture);//设置主讲老师名字
        }
        Glide.with(context).load(course.getImage()).placeholder(R.drawable.default_image).into(holder.ivImage); //设置对应的图片
        holder.tvTitle.setText(course.getLabel());//最小的分类级别
        // The "%2f" is concatenated as literal text, not used as a format, so the score shows with
        // those characters in front.
        holder.tvScore.setText("%2f" + course.getPoint()); //学生得分
        holder.tvContentTitle.setText(course.getTitle()); //课程标题

    }
}
