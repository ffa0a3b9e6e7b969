/*
 * Fills a list of discussion posts: each row shows the creator's avatar and name, the creation
 * time, the post text and any attached images. getView reuses rows through the ViewHolder kept in
 * the tag, then chooses the image layout from the attachment count. showStatus puts several images
 * in a grid backed by an inline adapter and a single image in one ImageView.
 */
package cn.edu.pellazo.gx.chineseculture.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.entity.CommentAttachment;
import cn.edu.pellazo.gx.chineseculture.entity.DiscussionPost;
import cn.edu.pellazo.gx.chineseculture.entity.User;
import cn.edu.pellazo.gx.chineseculture.widget.WithScrollGridView;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CommentAdapter extends BaseAdapter {

	/**
	 * The reference is kept as given, not copied, so changes to the caller's list show up after
	 * notifyDataSetChanged.
	 */
	private List<DiscussionPost> list_comment;
	private LayoutInflater inflater;
	private Context context;

	public CommentAdapter(Context context, List<DiscussionPost> list_comment) {
		this.context =context;
		this.inflater = LayoutInflater.from(context);
		this.list_comment = list_comment;

	}


	@Override
	public int getCount() {			
		// The list size is read on each call, so posts appended to the list are counted once it is
		// told to redraw.
		return list_comment.size();
	}

	@Override
	public Object getItem(int position) {			
		return list_comment.get(position);
	}

	@Override
	public long getItemId(int position) {			
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHoloder;
		if (convertView==null) {
			convertView = inflater.inflate(R.layout.comment_detail, null);
			viewHoloder = new ViewHolder(convertView);
			convertView.setTag(viewHoloder);
		}else {
			viewHoloder = (ViewHolder) convertView.getTag();
		}

		DiscussionPost discussionPost = list_comment.get(position);
		User user = discussionPost.getCreator();
		Glide.with(context)
				.load(user.getPhoto())
				.into(viewHoloder.ivHeadIcon);
		viewHoloder.tvName.setText(user.getUsername());
		//设置发帖的时间
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = sdf.format(new Date(discussionPost.getCreated()));
		viewHoloder.tvInfo.setText("时间:"+time);
		viewHoloder.tvContent.setText(discussionPost.getContent());
		// 配图
		if (discussionPost.getAttachments().size() >= 1) {
			viewHoloder.flHomeItemImg.setVisibility(View.VISIBLE);// 配图展示区域
			viewHoloder.llHeadDetailInfo.setVisibility(View.GONE);// 标题区域隐藏
			showStatus(discussionPost.getAttachments(), viewHoloder.flHomeItemImg, viewHoloder.gvContentImgs,
					viewHoloder.ivContentImg);

		} else {// 未配图
			viewHoloder.flHomeItemImg.setVisibility(View.GONE);
			viewHoloder.llHeadDetailInfo.setVisibility(View.VISIBLE);
		}


		return convertView;
	}

	/**
	 * 根据不同配图张数，给出不同显示方式
	 * @param pic_urls 所有配图
	 * @param flImg gridView/单配图区域
	 */
	private void showStatus(final List<CommentAttachment> pic_urls, FrameLayout flImg, GridView gv_Img, ImageView iv_img) {
		// More than one image shows the grid, filled by an adapter set here; exactly one image
		// goes into the single ImageView.
		if (pic_urls.size() > 1) { // 多张配图
			flImg.setVisibility(View.VISIBLE);// 配图展示区域
			gv_Img.setVisibility(View.VISIBLE);
			iv_img.setVisibility(View.GONE);
			// A fresh adapter is set on each bind, so when a recycled row shows the grid it lists
			// this post's images.
			gv_Img.setAdapter(new BaseAdapter() {
				@Override
				public int getCount() {
					return pic_urls.size();
				}

				@Override
				public Object getItem(int position) {
					return pic_urls.get(position);
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					// A recycled cell is reused only if it is an ImageView; otherwise a new one is
					// created with the adapter's context.
					ImageView imageView = convertView instanceof ImageView
							? (ImageView) convertView : new ImageView(context);
					imageView.setAdjustViewBounds(true);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					Glide.with(context)
							.load(pic_urls.get(position).getImage())
							.into(imageView);
					return imageView;
				}
			});
		} else if (pic_urls.size() == 1) {// 只有单张配图
			flImg.setVisibility(View.VISIBLE);
			gv_Img.setVisibility(View.GONE);
			iv_img.setVisibility(View.VISIBLE);

			// The single picture comes from the first, and only, attachment.
			Glide.with(context)
					.load(pic_urls.get(0).getImage())
					.into(iv_img);

		} else {// 无配图时隐藏图片区域
			// Zero attachments hide the whole frame, grid and single image included.
			flImg.setVisibility(View.GONE);
		}
	}

	/**
	 * Holds the eight row views, bound by ButterKnife in the constructor, so getView looks them up
	 * once per inflated row.
	 */
	static class ViewHolder {
		@BindView(R.id.iv_headIcon)
		ImageView ivHeadIcon;
		@BindView(R.id.tv_name)
		TextView tvName;
		@BindView(R.id.tv_info)
		TextView tvInfo;
		@BindView(R.id.tv_content)
		TextView tvContent;
		@BindView(R.id.iv_content_img)
		ImageView ivContentImg;
		@BindView(R.id.gv_content_imgs)
		WithScrollGridView gvContentImgs;
		@BindView(R.id.fl_home_item_img)
		FrameLayout flHomeItemImg;
		@BindView(R.id.ll_headDetailInfo)
		LinearLayout llHeadDetailInfo;


		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}


}
