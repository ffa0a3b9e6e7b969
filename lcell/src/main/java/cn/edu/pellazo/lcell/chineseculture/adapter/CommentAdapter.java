/*
 * Feeds a list of DiscussionPost comments to an AdapterView, using one comment_detail row per
 * post. getView reuses recycled rows through a ViewHolder kept in the row's tag. It fills the
 * avatar, name, formatted creation time and text, then passes the post's attachments to
 * showStatus. showStatus chooses between a single image, a grid of images or no image area. The
 * adapter keeps the caller's list reference, so it reads whatever that list holds when it is
 * asked.
 */
package cn.edu.pellazo.lcell.chineseculture.adapter;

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

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.entity.CommentAttachment;
import cn.edu.pellazo.lcell.chineseculture.entity.DiscussionPost;
import cn.edu.pellazo.lcell.chineseculture.entity.User;
import cn.edu.pellazo.lcell.chineseculture.widget.WithScrollGridView;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CommentAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Accessed by position; getItemId returns the position itself, so item ids follow list order
     * rather than identifying posts.
     */
    private List<DiscussionPost> list_comment;


    public CommentAdapter(Context context,  List<DiscussionPost>  list_comment) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.list_comment = list_comment;
    }

    @Override
    public int getCount() {
        return list_comment.size();
    }

    @Override
    public Object getItem(int position) {
        return list_comment.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHoloder;

        // A null convertView means there is no recycled row. Inflate and bind once, then cache the
        // holder in the tag so that recycled rows skip the view lookups.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.comment_detail,null);
            viewHoloder = new ViewHolder(convertView);
            convertView.setTag(viewHoloder);
        }else{
            viewHoloder = (ViewHolder) convertView.getTag();
        }

            DiscussionPost discussionPost = list_comment.get(position);
            // getCreator is used without a null check, so every post needs a creator.
            User user = discussionPost.getCreator();
        //评论人的头像
        Glide.with(context).load(user.getPhoto()).into(viewHoloder.ivHeadIcon);
            viewHoloder.tvName.setText(user.getUsername());

            //发帖时间
            SimpleDateFormat    sdf     =   new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // getCreated is read as epoch milliseconds and formatted in the device's default time
            // zone; for example, 86400000 is exactly one day after the epoch.
            String    time    =    sdf.format(new Date(discussionPost.getCreated()));
            viewHoloder.tvInfo.setText("时间:" + time);
            viewHoloder.tvContent.setText(discussionPost.getContent());

            //配图
            if(discussionPost.getAttachments().size()>=1){
                viewHoloder.flHomeItemImg.setVisibility(View.VISIBLE);
                viewHoloder.llHeadDetailInfo.setVisibility(View.GONE);
                showStatus(discussionPost.getAttachments() , viewHoloder.flHomeItemImg, viewHoloder.gvContentImgs, viewHoloder.ivContentImg);

            }else {
                viewHoloder.flHomeItemImg.setVisibility(View.GONE);
                viewHoloder.llHeadDetailInfo.setVisibility(View.VISIBLE);
            }

        return convertView;
    }



    /**
     *判断是否单张 ,或者多张图片
     * @param pic_urls 多张图片对象的集合
     */
    private void showStatus(final List<CommentAttachment> pic_urls, FrameLayout flImg, GridView gv_Img,ImageView iv_img) {
        // 判断是有图片，有就显示
        if (pic_urls.size()>1 ) {
            // With more than one image, the grid is shown and the single view is hidden; for
            // example, 3 attachments give a 3-cell grid. A new inner adapter capturing this post's
            // list is built on each call.
            flImg.setVisibility(View.VISIBLE);
            gv_Img.setVisibility(View.VISIBLE);
            iv_img.setVisibility(View.GONE);
            gv_Img.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return pic_urls.size();
                }

                @Override
                public Object getItem(int i) {
                    return pic_urls.get(i);
                }

                @Override
                public long getItemId(int i) {
                    return i;
                }

                @Override
                public View getView(int i, View view, ViewGroup viewGroup) {
                    // Reuses the grid's recycled cell when it is an ImageView and creates one
                    // otherwise. adjustViewBounds lets each cell keep the loaded image's aspect
                    // ratio.
                    ImageView img = view instanceof ImageView ? (ImageView) view : new ImageView(context);
                    img.setAdjustViewBounds(true);
                    Glide.with(context).load(pic_urls.get(i).getImage()).into(img);
                    return img;
                }
            });
        } else if (pic_urls.size()==1) {
            // Exactly one image goes to iv_img, and the grid is hidden so that a recycled row's
            // earlier grid does not remain visible.
            flImg.setVisibility(View.VISIBLE);
            gv_Img.setVisibility(View.GONE);
            iv_img.setVisibility(View.VISIBLE);
            Glide.with(context).load(pic_urls.get(0).getImage()).into(iv_img);

        } else {
            flImg.setVisibility(View.GONE);
        }

    }

    /**
     * Holds one row's child views. ButterKnife.bind fills them through the matching binding class,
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
