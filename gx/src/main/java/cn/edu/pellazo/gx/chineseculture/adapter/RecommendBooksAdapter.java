/*
 * Shows a list of recommended books, one row per CourseRecommend, with a cover image, the name, an
 * optional author line and a detail link. getView reuses row views through a ViewHolder kept in
 * the view tag, so every field a row may change is set again on each call. Tapping the detail text
 * opens BookDetailActivity for that row's book, using the context passed to the constructor.
 */
package cn.edu.pellazo.gx.chineseculture.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.edu.pellazo.gx.chineseculture.MyApp;
import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.activity.BookDetailActivity;
import cn.edu.pellazo.gx.chineseculture.entity.CourseRecommend;

import com.bumptech.glide.Glide;

import java.util.List;

public class RecommendBooksAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference as passed in; getCount and getView read it directly, so after changing it
     * the caller must call notifyDataSetChanged.
     */
    private List<CourseRecommend> dates;
    private LayoutInflater inflater;


    public RecommendBooksAdapter(Context context, List<CourseRecommend> dates) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.dates = dates;
    }


    @Override
    public int getCount() {
        return dates.size();
    }

    @Override
    public Object getItem(int position) {
        return dates.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so an id names the same book only while the list order
        // stays unchanged.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CourseRecommend book = dates.get(position);
        final ViewHolder viewHolder;
        // A null convertView means there is no row to recycle: a new one is inflated and its child
        // views are cached in a ViewHolder, so later binds skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_list_recommend_book, null);
            viewHolder.bookImageIv = (ImageView) convertView.findViewById(R.id.iv_book_image);
            viewHolder.bookNameTv = (TextView) convertView.findViewById(R.id.tv_book_name);
            viewHolder.authorNameTv = (TextView) convertView.findViewById(R.id.tv_author_name);
            viewHolder.checkDetailTv = (TextView) convertView.findViewById(R.id.tv_check_detail);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 绘制基本内容
        Glide.with(MyApp.getAppContext()).load(book.getImage()).
                placeholder(R.drawable.ic_book_empty).
                dontAnimate().
                into(viewHolder.bookImageIv);
        // Both branches set visibility because a recycled row may still carry another book's
        // state; INVISIBLE keeps the line's space, so rows with and without an author keep the
        // same height.
        if (!TextUtils.isEmpty(book.getAuthor())) {
            viewHolder.authorNameTv.setVisibility(View.VISIBLE);
            viewHolder.authorNameTv.setText("作者: " + book.getAuthor());
        } else {
            viewHolder.authorNameTv.setVisibility(View.INVISIBLE);
        }
        viewHolder.bookNameTv.setText(book.getName());
        // These params match the parent's width with zero margins. They replace the name view's
        // params only for names containing 《; other names keep whatever params the view already
        // has.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 0);
        if (book.getName().contains("《")) {
            viewHolder.bookNameTv.setLayoutParams(lp);
        }

        // 绘制查询详情
        viewHolder.checkDetailTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is replaced on each bind and captures this row's book, so a
                // recycled row opens the book it now shows, not the one it showed before.
                BookDetailActivity.start(context, book.getId(),book);
            }
        });

        return convertView;
    }


    // 持有item的资源

    class ViewHolder {
        private ImageView bookImageIv;
        private TextView authorNameTv;
        private TextView bookNameTv;
        private TextView checkDetailTv;
    }


}
