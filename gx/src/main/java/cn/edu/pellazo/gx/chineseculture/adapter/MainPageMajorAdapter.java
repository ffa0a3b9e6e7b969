/*
 * Drives a RecyclerView grid of major course categories from a list of ChildrenBean items. Each
 * bind picks a background from four drawables by position and shows the item's title. Taps go to
 * the optional OnItemClickListener along with the bound position. Item views are created in
 * onCreateViewHolder, and their fields are bound by ButterKnife in the ViewHolder constructor.
 */
package cn.edu.pellazo.gx.chineseculture.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.entity.CourseTypes;
import cn.edu.pellazo.gx.chineseculture.utils.BitmapDrawableUtil;

import com.nd.smartcan.frame.util.AppContextUtils;

import java.util.List;

/**
 * <p>
 * MainPageMajorAdapter
 * </p>
 * 专业大类的适配器
 */

public class MainPageMajorAdapter extends RecyclerView.Adapter<MainPageMajorAdapter.ViewHolder> {
    private List<CourseTypes.ChildrenBean> lstData;
    private Context context;
    /**
     * Backgrounds cycle every four positions.
     */
    private  int[] image = new int[]{R.drawable.bg_course_two,R.drawable.bg_course_one,R.drawable.bg_major_two,R.drawable.bg_course_three};

    /**
     * May stay null, in which case taps are ignored.
     */
    private OnItemClickListener listener;

    public MainPageMajorAdapter(Context context, List<CourseTypes.ChildrenBean> lstData) {
        this.context = context;
        this.lstData = lstData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_grid_main, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final CourseTypes.ChildrenBean courseOutline = lstData.get(position);

        // For example, position 5 gives index 1, bg_course_one. The divisor must equal the array
        // length.
        int i = position % 4;

        // The context comes from AppContextUtils here, not from the stored context field.
        BitmapDrawableUtil.setImageViewBackground(AppContextUtils.getContext(), holder.backgroundIv, image[i]);

        // 修改经典10讲的名字
        if (courseOutline.getTitle().equals("经典10讲")) {
            courseOutline.setTitle("经典十讲");
        }

        holder.mCourseTitleTv.setText(courseOutline.getTitle());
        // The listener is set again on every bind and captures that bind's position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return lstData == null ? 0 : lstData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_background)
        ImageView backgroundIv;
        @BindView(R.id.tv_course_title)
        TextView mCourseTitleTv;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public MainPageMajorAdapter.OnItemClickListener getListener() {
        return listener;
    }

    public void setListener(MainPageMajorAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * item点击接口
     */

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
