/*
 * Pages through the shared image list one full-screen image at a time, keeping currentPosition in
 * step with the pager and the counter text. A delete removes the current entry from the list. The
 * screen then closes if no images remain; otherwise it clamps the position and rebuilds the pager
 * with a fresh adapter. A single isVisible flag drives both bars and is toggled by a tap on any
 * page.
 */
package cn.edu.pellazo.lcell.chineseculture.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.base.BaseActivity;
import cn.edu.pellazo.lcell.chineseculture.entity.ImageItem;
import cn.edu.pellazo.lcell.chineseculture.view.AffirmDialog;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 发表评论时查看已选的图片：左右滑动切换，点击图片显示或隐藏上下栏，可删除当前图片。
 * 删除直接作用在 PublishActivity 的图片列表上，返回后评论界面随之刷新。
 */
public class ImageZoomActivity extends BaseActivity {

    private ViewPager mViewPager;
    private RelativeLayout mLayoutTop;
    private RelativeLayout mLayoutBottom;
    private TextView mTextImgNum;
    /**
     * Index of the image shown. It starts from current_img_position and follows page swipes and
     * deletions.
     */
    private int currentPosition;
    private List<ImageItem> mDataList;
    /**
     * Starts false to match the bars, which onCreate hides.
     */
    private boolean isVisible = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_zoom);
        mLayoutTop = (RelativeLayout) findViewById(R.id.photo_relativeLayout);
        mLayoutBottom = (RelativeLayout) findViewById(R.id.layout_bottom);
        mTextImgNum = (TextView) findViewById(R.id.tv_imgnum);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mLayoutTop.setVisibility(View.GONE);
        mLayoutBottom.setVisibility(View.GONE);

        // 与 PublishActivity 共用同一个列表（Intent 里的 "image_list" 只是它的副本）
        mDataList = PublishActivity.mDataList;
        // Defaults to the first image when the extra is absent.
        currentPosition = getIntent().getIntExtra("current_img_position", 0);

        findViewById(R.id.ray_header_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View.OnClickListener deleteOnclick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        };
        findViewById(R.id.photo_r_del).setOnClickListener(deleteOnclick);
        // The top-bar icon and the bottom button share one listener, so both open the same
        // confirmation.
        findViewById(R.id.photo_btn_del).setOnClickListener(deleteOnclick);

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // Keeps the counter in step with swipes.
                updateImgNum();
            }
        });
        // Called last, after the list and the page listener are in place.
        initViewPager();
    }

    private void showDeleteDialog() {
        AffirmDialog dialog = new AffirmDialog(this, R.style.story_custom_dialog_style, "确认要删除图片吗？");
        dialog.setOnDialogClickListener(new AffirmDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                // Guards against a position past the end before removing.
                if (currentPosition < mDataList.size()) {
                    mDataList.remove(currentPosition);
                }
                // With no images left the screen closes, since there is nothing to show.
                if (mDataList.isEmpty()) {
                    finish();
                } else {
                    if (currentPosition >= mDataList.size()) {
                        // Deleting the last page steps back one: with 3 images at position 2, the
                        // list drops to 2 and the position becomes 1.
                        currentPosition = mDataList.size() - 1;
                    }
                    // 页面不会报告位置变化，换一个适配器重新建页
                    initViewPager();
                }
            }

            @Override
            public void onCancle() {
            }
        });
        dialog.show();
    }

    private void updateImgNum() {
        // Shown one-based: position 0 of 4 images reads 1/4.
        mTextImgNum.setText((currentPosition + 1) + "/" + mDataList.size());
    }

    private void initViewPager() {
        // A new adapter makes the pager rebuild every page from the current list.
        mViewPager.setAdapter(new ImagePagerAdapter());
        mViewPager.setCurrentItem(currentPosition);
        updateImgNum();
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Counts the live shared list at call time.
            return mDataList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setBackgroundColor(Color.BLACK);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Loads from the original file path, not a thumbnail.
            Glide.with(ImageZoomActivity.this).load(mDataList.get(position).sourcePath).into(imageView);
            // Added full-size to the container; destroyItem later removes this same view.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 上下栏一起显示、隐藏
                    isVisible = !isVisible;
                    mLayoutTop.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                    mLayoutBottom.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                }
            });
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Works because instantiateItem returns the page view itself as its key.
            return view == object;
        }
    }
}
