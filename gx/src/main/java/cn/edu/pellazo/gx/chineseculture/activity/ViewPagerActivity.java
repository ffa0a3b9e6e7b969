/*
 * Full-screen viewer for a list of image paths passed in the intent. onCreate sets its own layout
 * and binds the views, reads the list and the starting index, and installs an adapter that creates
 * a zoomable PhotoView for each page. A page listener keeps the "n/total" label in step with the
 * pager. Tapping an image closes the screen, and onDestroy releases the bindings.
 */
package cn.edu.pellazo.gx.chineseculture.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.base.BaseActivity;
import cn.edu.pellazo.gx.chineseculture.view.photoview.HackyViewPager;
import cn.edu.pellazo.gx.chineseculture.view.photoview.PhotoView;
import cn.edu.pellazo.gx.chineseculture.view.photoview.PhotoViewAttacher;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册大图浏览：Intent 的 "hostlist" 为图片路径列表，"position" 为先显示的一张；点击图片关闭
 */
public class ViewPagerActivity extends BaseActivity {

    @BindView(R.id.vp_images)
    HackyViewPager mViewPager;
    @BindView(R.id.tv_img_index)
    TextView mIndexTv;

    private List<String> mPathList;
    private Unbinder mUnbinder;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set and bound here directly, and mUnbinder is kept so onDestroy can
        // release the bindings.
        setContentView(R.layout.activity_view_pager);
        mUnbinder = ButterKnife.bind(this);
        // The cast is unchecked, so the extra must be a serializable list of strings. A missing
        // extra yields null, which is replaced by an empty list so that getCount and updateIndex
        // still work.
        mPathList = (List<String>) getIntent().getSerializableExtra("hostlist");
        if (mPathList == null) {
            mPathList = new ArrayList<>();
        }
        // Defaults to the first image when the extra is absent.
        int position = getIntent().getIntExtra("position", 0);
        mViewPager.setAdapter(new ImagePagerAdapter());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndex(position);
            }
        });
        mViewPager.setCurrentItem(position);
        // onPageSelected does not fire when the item is already current, for example when the
        // start position is 0, so the label is set directly here.
        updateIndex(position);
    }

    private void updateIndex(int position) {
        // The label is one-based: position 2 in a list of 5 paths shows "3/5".
        mIndexTv.setText((position + 1) + "/" + mPathList.size());
    }

    @Override
    protected void onDestroy() {
        // The unbinder throws if called a second time, so this must run exactly once for each bind
        // done in onCreate.
        mUnbinder.unbind();
        super.onDestroy();
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPathList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new view is created for every page; destroyItem removes pages the pager drops, so
            // nothing is reused.
            PhotoView photoView = new PhotoView(container.getContext());
            // The load is tied to this activity through Glide, so pending requests stop when the
            // activity is destroyed.
            Glide.with(ViewPagerActivity.this).load(mPathList.get(position)).into(photoView);
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    finish();
                }
            });
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // The view itself serves as the page key, which isViewFromObject compares by identity.
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
