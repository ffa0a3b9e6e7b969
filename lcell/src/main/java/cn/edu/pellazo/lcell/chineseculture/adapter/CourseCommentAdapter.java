/*
 * Fills each row of a course comment list with the author name and avatar, the date, the text, the
 * vote count, an image grid, up to four replies and a reply footer. getView reuses a row's
 * ViewHolder through the view tag. inflateView then binds the Comment at that position and calls
 * the image, reply and click helpers in turn. The objectId given at construction goes with every
 * vote request. The listener set through setListener receives taps on the reply footer, together
 * with the holder, the comment and its position.
 */
package cn.edu.pellazo.lcell.chineseculture.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.edu.pellazo.lcell.chineseculture.MyApp;
import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.entity.Comment;
import cn.edu.pellazo.lcell.chineseculture.network.ServiceGenerator;
import cn.edu.pellazo.lcell.chineseculture.network.api.CommentService;
import cn.edu.pellazo.lcell.chineseculture.utils.DateUtil;

import com.bumptech.glide.Glide;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.preview.NineGridViewClickAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CourseCommentAdapter extends MBaseAdapter<Comment> {

    private OnApplyClickListener mListener;
    /**
     * Sent as the first argument of each thumbUp request; it is fixed for the adapter's life.
     */
    private String objectId;

    public CourseCommentAdapter(Context context, String objectId) {
        super(context);
        this.objectId = objectId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when the list has no view to recycle; otherwise the holder kept
        // in the tag is reused, so the tag must always hold this ViewHolder.
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_list_course_comment, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        inflateView(holder, position);

        return convertView;
    }

    private void inflateView(final ViewHolder holder, final int position) {
        final Comment item = getItem(position);
        //初始化评论基本信息
        if (item.getCreator() != null && item.getCreator().getNickname() != null) { //创建者信息不为空
            holder.mTvUsername.setText(item.getCreator().getNickname());

            //加载头像
            Glide.with(MyApp.getAppContext())
                    .load(item.getCreator().getPhoto())
                    .placeholder(R.drawable.ic_account_circle_black_36dp)
                    .dontAnimate()
                    .into(holder.mCivPortrait);
        }

        holder.mTvDate.setText(DateUtil.getDate(item.getCreated(), "yyyy-MM-dd HH:mm"));
        holder.mTvContent.setText(item.getContent() != null ? item.getContent() : "");
        holder.mTvThumbUp.setText(String.valueOf(item.getVoteUps()));

        inflateImgView(holder, item);

        inflateApply(holder, item, position);
        initClick(holder, item);
    }

    /**
     * 加载图片
     * @param holder
     * @param item
     */
    private void inflateImgView(ViewHolder holder, final Comment item) {
        //初始化图片
        ArrayList<ImageInfo> imageInfo = new ArrayList<>();
        ImageInfo info;
        // Each attachment gives one grid cell whose thumbnail and full image use the same URL. A
        // null list gives an empty adapter, and the grid's adapter is replaced on every bind.
        final List<Comment.AttachmentsBean> importantDocs = item.getAttachments();
        if (importantDocs != null){
            for (Comment.AttachmentsBean importantDoc : importantDocs){
                info = new ImageInfo();
                info.setThumbnailUrl(importantDoc.getImage());
                info.setBigImageUrl(importantDoc.getImage());
                imageInfo.add(info);
            }
        }

        NineGridViewClickAdapter adapter = new NineGridViewClickAdapter(getContext(), imageInfo);
        holder.mNgvView.setAdapter(adapter);
    }

    /**
     * 加载评论
     * @param holder
     * @param item
     * @param position
     */
    private void inflateApply(final ViewHolder holder, final Comment item, final int position) {

        // Clearing first is needed because rows are recycled; without it, the replies of an
        // earlier comment would pile up under this one.
        holder.mLlApplyContainer.removeAllViews();

        //添加之前先判断是否有数据
        if (item.getReplies() != null && item.getReplies().getContent() != null) {
            holder.mLlApplyContainer.setVisibility(View.VISIBLE);
            //逐个添加评论
            final List<Comment.RepliesBean.ContentBean> contents = item.getReplies().getContent();
            // The loop stops at index 4, so a comment with 7 replies shows replies 0 to 3.
            for (int i = 0; i < contents.size(); i++) {
                //最多显示 4 条
                if (i == 4) {
                    View viewMore = getInflater().inflate(R.layout.footer_apply_more, holder.mLlApplyContainer, false);
                    viewMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    break;
                }
                Comment.RepliesBean.ContentBean content = contents.get(i);
                // The reply view is inflated with the container as parent for layout params but is
                // not attached. inflateApplyItem does the addView, so a null reply adds nothing.
                View view = getInflater().inflate(R.layout.item_course_comment_apply, holder.mLlApplyContainer, false);

                if (content != null) {
                    inflateApplyItem(view, content, holder);
                }
            }
        }
        //添加回复按钮
        View view = getInflater().inflate(R.layout.footer_item_comment, holder.mLlApplyContainer, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are dropped while no listener has been set.
                if (mListener != null) {
                    mListener.onClick(holder, item, position);
                }
            }
        });
        holder.mLlApplyContainer.addView(view);
    }

    /**
     * 加载评论专用的 item
     *
     * @param view
     * @param item
     * @param holder
     */
    private void inflateApplyItem(View view, Comment.RepliesBean.ContentBean item, ViewHolder holder) {
        // Reply rows have no holder, so their three text views are looked up directly on each
        // bind.
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        TextView tvDate = (TextView) view.findViewById(R.id.tv_date);
        TextView tvUserName = (TextView) view.findViewById(R.id.tv_username);

        tvContent.setText(item.getContent() != null ? item.getContent() : "");
        tvDate.setText(DateUtil.getDate(item.getCreated(), "yyyy-MM-dd HH:mm"));
        if (item.getCreator() != null && item.getCreator().getNickname() != null) {
            tvUserName.setText(item.getCreator().getNickname());
        }

        holder.mLlApplyContainer.addView(view);
    }

    private void initClick(final ViewHolder holder, final Comment item) {
        // A fresh listener replaces the old one on each bind, so a recycled row always votes for
        // the comment it currently shows.
        holder.mTvThumbUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thumbUp(holder, item);
            }
        });
    }

    private void thumbUp(final ViewHolder holder, final Comment item) {
        CommentService service = ServiceGenerator.createService(CommentService.class, getContext());
        // Sends an "up" vote of 1 for this comment under objectId; the call runs asynchronously
        // and the callback handles the result.
        service.thumbUp(objectId, item.getId(), "up", 1).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // On success the label shows the stored count plus one, so 12 becomes 13; the
                    // Comment object keeps its old count.
                    holder.mTvThumbUp.setText(String.valueOf(item.getVoteUps() + 1));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    public void setListener(OnApplyClickListener listener) {
        mListener = listener;
    }

    /**
     * Callback for the reply footer; it receives the row's holder, the comment and its list
     * position.
     */
    public interface OnApplyClickListener {
        void onClick(ViewHolder holder, Comment item, int position);
    }

    /**
     * Holds one row's child views; ButterKnife fills them from the ids in the annotations when the
     * holder is constructed.
     */
    public static class ViewHolder {

        @BindView(R.id.civ_portrait)
        CircleImageView mCivPortrait;
        @BindView(R.id.tv_username)
        TextView mTvUsername;
        @BindView(R.id.tv_date)
        TextView mTvDate;
        @BindView(R.id.tv_content)
        TextView mTvContent;
        @BindView(R.id.ngv_view)
        NineGridView mNgvView;
        @BindView(R.id.tv_thumb_up)
        TextView mTvThumbUp;
        @BindView(R.id.tv_apply)
        TextView mTvApply;
        @BindView(R.id.ll_apply_container)
        LinearLayout mLlApplyContainer;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
