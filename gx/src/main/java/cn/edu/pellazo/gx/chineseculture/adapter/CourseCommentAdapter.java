/*
 * Fills the rows of a course comment list. getView reuses or inflates a row, and inflateView
 * writes the author, time, text and vote count into it. inflateView then builds the image grid,
 * the reply list with its trailing footer, and the vote click. A vote click sends a request
 * through CommentService for the object id given at construction and raises the shown count on
 * success. A footer click goes to the listener set through setListener, if one is set.
 */
package cn.edu.pellazo.gx.chineseculture.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.edu.pellazo.gx.chineseculture.MyApp;
import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.entity.Comment;
import cn.edu.pellazo.gx.chineseculture.network.ServiceGenerator;
import cn.edu.pellazo.gx.chineseculture.network.api.CommentService;
import cn.edu.pellazo.gx.chineseculture.utils.DateUtil;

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

	/**
	 * May stay null, and a footer click then does nothing.
	 */
	private OnApplyClickListener mListener;

	/**
	 * Passed as the first argument of every vote request made from this adapter's rows.
	 */
	private String objectId;

	public CourseCommentAdapter(Context context, String objectId) {
		super(context);
		this.objectId = objectId;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A new row is inflated and its holder kept as the view tag; a recycled row brings back
		// the holder stored the first time.
		if (convertView == null) {
			convertView = this.getInflater().inflate(R.layout.item_list_course_comment, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		inflateView(holder, position);
		return convertView;
	}

	private void inflateView(final ViewHolder holder, final int position) {
		final Comment item = this.getItem(position);

		if (item.getCreator()!=null && item.getCreator().getNickname()!=null) {
			holder.mTvUsername.setText(item.getCreator().getNickname());

			Glide.with(MyApp.getAppContext())
					.load(item.getCreator().getPhoto())
					.placeholder(R.drawable.ic_account_circle_black_36dp).dontAnimate().into(holder.mCivPortrait);
		}
		// The creation time is shown through DateUtil in the pattern year-month-day hour:minute.
		holder.mTvDate.setText(DateUtil.getDate(item.getCreated(), "yyyy-MM-dd HH:mm"));
		// A null content is shown as empty text.
		holder.mTvContent.setText(item.getContent()!=null?item.getContent():"");

		// The vote count is shown as a plain decimal number.
		holder.mTvThumbUp.setText(String.valueOf(item.getVoteUps()));

		inflateImgView(holder, item);

		inflateApply(holder, item, position);

		initClick(holder, item);
	}

	/**
	 * Builds one ImageInfo per attachment and uses the same image URL for both the thumbnail and
	 * the large image. A null attachment list gives an empty grid. A new grid adapter is set on
	 * every bind, so a recycled row shows only the current comment's images.
	 */
	private void inflateImgView(final ViewHolder holder, final Comment item) {
		ArrayList<ImageInfo> imageInfo = new ArrayList<>();
		List<Comment.AttachmentsBean> imageDetails = item.getAttachments();
		if (imageDetails!=null) {
			for (Comment.AttachmentsBean imageDetail : imageDetails) {
				ImageInfo info = new ImageInfo();
				info.setThumbnailUrl(imageDetail.getImage());
				info.setBigImageUrl(imageDetail.getImage());
				imageInfo.add(info);
			}
		}
		holder.mNgvView.setAdapter(new NineGridViewClickAdapter(this.getContext(), imageInfo));
	}

	private void inflateApply(final ViewHolder holder, final Comment item, final int position) {

		// A recycled row still holds the previous comment's reply views and footer, and clearing
		// them first keeps them from piling up under the new ones.
		holder.mLlApplyContainer.removeAllViews();
		if (item.getReplies()!=null && item.getReplies().getContent()!=null) {
			holder.mLlApplyContainer.setVisibility(View.VISIBLE);
			List<Comment.RepliesBean.ContentBean> contents = item.getReplies().getContent();
			// At most four replies are added, because the loop stops when it reaches index 4. For
			// example, with six replies, indices 0 to 3 are added and the loop ends at 4.
			for (int i=0; i<contents.size(); i++) {
				if (i == 4) {
					View viewMore = this.getInflater().inflate(R.layout.footer_apply_more, holder.mLlApplyContainer, false);
					viewMore.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					});
					break;
				}

				final Comment.RepliesBean.ContentBean content = contents.get(i);

				final View view = this.getInflater().inflate(R.layout.item_course_comment_apply, holder.mLlApplyContainer, false);
				// A null reply entry is not filled or added, so it leaves no gap in the container.
				if (content != null) {
					inflateApplyItem(view, content, holder);
				}
			}
		}

		// The footer is added after the replies on every bind, even when the comment has no
		// replies.
		View view1 = this.getInflater().inflate(R.layout.footer_item_comment, holder.mLlApplyContainer, false);
		view1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener!=null)
					mListener.onClick(holder, item, position);
			}
		});
		holder.mLlApplyContainer.addView(view1);

	}

	/**
	 * Fills one reply's text, time and author name, then appends it to the container. The calls
	 * run in list order, so the replies show in that order.
	 */
	private void inflateApplyItem(View view, Comment.RepliesBean.ContentBean item, ViewHolder holder) {
		final TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
		final TextView tvDate = (TextView) view.findViewById(R.id.tv_date);
		final TextView tvUserName = (TextView) view.findViewById(R.id.tv_username);

		tvContent.setText(item.getContent()!=null?item.getContent():"");
		tvDate.setText(DateUtil.getDate(item.getCreated(), "yyyy-MM-dd HH:mm"));
		if (item.getCreator()!=null && item.getCreator().getNickname()!=null)
			tvUserName.setText(item.getCreator().getNickname());

		holder.mLlApplyContainer.addView(view);

	}

	/**
	 * The click handler is set again on each bind, so a recycled row's vote label acts on the
	 * comment it shows now.
	 */
	private void initClick(final ViewHolder holder, final Comment item) {
		holder.mTvThumbUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				thumbUp(holder, item);
			}
		});
	}

	/**
	 * Sends the vote asynchronously with the object id, the comment id, "up" and 1. On a
	 * successful response the label shows the item's stored count plus one, so 7 becomes 8. On
	 * failure nothing is shown.
	 */
	private void thumbUp(final ViewHolder holder, final Comment item) {
		CommentService service = ServiceGenerator.createService(CommentService.class, getContext());
		service.thumbUp(objectId, item.getId(), "up", 1).enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				if (response.isSuccessful()) {
					holder.mTvThumbUp.setText(String.valueOf(item.getVoteUps()+1));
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
	 * Its fields are filled when ButterKnife.bind runs in the constructor, using the ids named in
	 * the annotations.
	 */
	public static class ViewHolder {
		@BindView(R.id.civ_portrait) CircleImageView mCivPortrait;
		@BindView(R.id.tv_username) TextView mTvUsername;
		@BindView(R.id.tv_date) TextView mTvDate;
		@BindView(R.id.tv_content) TextView mTvContent;
		@BindView(R.id.ngv_view) NineGridView mNgvView;
		@BindView(R.id.tv_thumb_up) TextView mTvThumbUp;
		@BindView(R.id.tv_apply) TextView mTvApply;
		@BindView(R.id.ll_apply_container) LinearLayout mLlApplyContainer;

		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}

	/**
	 * Receives the row's holder, comment and position when that row's footer is clicked.
	 */
	public interface OnApplyClickListener {
		void onClick(ViewHolder holder, Comment item, int position);
	}

}
