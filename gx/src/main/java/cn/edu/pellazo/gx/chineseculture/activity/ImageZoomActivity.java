/*
 * Shows the images in the list held by PublishActivity in a swipeable pager where each page can be
 * zoomed, and lets the user delete the current image after confirming. onCreate reads the starting
 * index and the list through initData, wires the buttons, then builds the pager. initViewPager
 * makes a new adapter over the list each time the list changes. The page-change listener keeps
 * currentPosition and the counter text in step. Tapping any page shows or hides the top and bottom
 * bars together.
 */
package cn.edu.pellazo.gx.chineseculture.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.base.BaseActivity;
import cn.edu.pellazo.gx.chineseculture.entity.ImageItem;
import cn.edu.pellazo.gx.chineseculture.view.AffirmDialog;
import cn.edu.pellazo.gx.chineseculture.view.photoview.HackyViewPager;
import cn.edu.pellazo.gx.chineseculture.view.photoview.PhotoView;
import cn.edu.pellazo.gx.chineseculture.view.photoview.PhotoViewAttacher;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片显示，缩放
 * */
public class ImageZoomActivity extends BaseActivity {

    /**
     * Bundle key for the pager's lock state, saved only when the pager is a HackyViewPager.
     */
    private static final String ISLOCKED_ARG = "isLocked";

    private ViewPager mViewPager;
    private RelativeLayout mLayoutTop;
    private RelativeLayout mLayoutBottom;
    private TextView mTextImgNum;
    /**
     * Index of the page on screen; it comes from the intent, changes on swipe, and is reused when
     * the adapter is rebuilt so the pager returns to the same slot.
     */
    private int currentPosition;
    /**
     * initData replaces this with the list held by PublishActivity, so it is that same list object
     * and removals here change that list too.
     */
    private List<ImageItem> mDataList = new ArrayList<>();
    /**
     * Starts false to match the bars hidden in onCreate; each tap on a page flips it and both bars
     * together.
     */
    private boolean isVsible = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_zoom);
        mLayoutBottom = (RelativeLayout) findViewById(R.id.layout_bottom);
        mLayoutBottom.setVisibility(View.GONE);
        mLayoutTop = (RelativeLayout) findViewById(R.id.photo_relativeLayout);
        mLayoutTop.setVisibility(View.GONE);
        RelativeLayout top_img = (RelativeLayout) (findViewById(R.id.photo_relativeLayout));
        top_img.setBackgroundColor(0x70000000);
        mTextImgNum = (TextView) findViewById(R.id.tv_imgnum);
        // Must run before initViewPager so the adapter and the starting index use the shared list
        // and the intent's position.
        initData();

        RelativeLayout photo_bt_exit = (RelativeLayout) findViewById(R.id.ray_header_left);

        photo_bt_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RelativeLayout photo_r_del = (RelativeLayout) findViewById(R.id.photo_r_del);
        Button photo_btn_del =  (Button)findViewById(R.id.photo_btn_del);

        photo_r_del.setOnClickListener(deleteOnclick);
        photo_btn_del.setOnClickListener(deleteOnclick);

        Button btn_edit = (Button) findViewById(R.id.btn_edit_img);
        btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes the current path into both path fields, then clears the old pages and
                // builds a fresh adapter so the page reloads.
                String path = mDataList.get(currentPosition).sourcePath;
                mDataList.get(currentPosition).sourcePath = path;
                mDataList.get(currentPosition).thumbnailPath = path;
                mViewPager.removeAllViews();
                initViewPager();
            }
        });

        // Looked up before initViewPager runs below; the edit and delete listeners also use it,
        // but they only fire after onCreate has finished.
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                updateImgNum();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        initViewPager();
    }

    /**
     * One listener serves both the delete row and the delete button, so either opens the same
     * confirmation.
     */
    private View.OnClickListener deleteOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showDeleteDialog();
        }
    };

    private void showDeleteDialog() {
        final AffirmDialog dialog = new AffirmDialog(ImageZoomActivity.this, R.style.story_custom_dialog_style,
                "确认要删除图片吗？");
        dialog.setOnDialogClickListener(new AffirmDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                // With one image left, deleting empties the list and closes the screen, since no
                // page would remain. Otherwise currentPosition is kept, so deleting index 2 of 5
                // next shows the image that moved into index 2.
                if(mDataList.size() == 1){
                    removeImgs();
                    finish();
                }else{
                    removeImg(currentPosition);
                    mViewPager.removeAllViews();
                    initViewPager();
                }
            }

            @Override
            public void onCancle() {
            }
        });
        dialog.show();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

    }

    /**
     * For example, currentPosition 1 with 4 images shows "2/4". With a single image the else
     * branch shows "1/1".
     */
    private void updateImgNum() {
        if (mDataList.size() > 1) {
            mTextImgNum.setText((currentPosition + 1) + "/" + mDataList.size());
        } else {
            mTextImgNum.setText("1/" + mDataList.size());
        }
    }

    /**
     * A new adapter is set instead of notifying the old one, so every page is rebuilt from the
     * list as it is now; setCurrentItem then restores the kept index.
     */
    private void initViewPager() {
        SamplePagerAdapter adapter = new SamplePagerAdapter(mDataList);
        mViewPager.setAdapter(adapter);

        mViewPager.setCurrentItem(currentPosition);
        updateImgNum();
    }

    /**
     * Holds the list passed in rather than a copy, so the page count follows later removals once a
     * new adapter is set.
     */
    public class SamplePagerAdapter extends PagerAdapter {
        private List<ImageItem> mDataList = new ArrayList<>();

        SamplePagerAdapter(List<ImageItem> dataList) {
            mDataList = dataList;
        }

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public View instantiateItem(final ViewGroup container, final int position) {
            // Each page is a PhotoView on a black background that Glide loads from sourcePath,
            // added to fill the container.
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setBackgroundColor(getResources().getColor(R.color.black));
            String uri ;
            uri = mDataList.get(position).sourcePath;

            Glide.with(ImageZoomActivity.this).load(uri).into(photoView);

            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    if(isVsible){
                        mLayoutBottom.setVisibility(View.GONE);
                        mLayoutTop.setVisibility(View.GONE);
                        isVsible = false;
                    }else{
                        mLayoutBottom.setVisibility(View.VISIBLE);
                        mLayoutTop.setVisibility(View.VISIBLE);
                        isVsible = true;
                    }
                }
            });
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object returned by instantiateItem is the view itself, so it can be cast to View
            // and removed directly here.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are their own keys, so a plain identity check is enough.
            return view == object;
        }

    }

    private void initData() {
        // Falls back to the first image when the intent has no position extra.
        currentPosition = getIntent().getIntExtra("current_img_position", 0);
        mDataList = PublishActivity.mDataList;
    }


    private void removeImgs(){
        mDataList.clear();
    }

    private void removeImg(int location){
        // location + 1 <= size means location < size; with 3 images only indexes 0 to 2 are
        // removed.
        if(location + 1 <= mDataList.size()){
            mDataList.remove(location);
        }
    }


    // photoview
    private boolean isViewPagerActive() {
        // Only a HackyViewPager exposes a lock state, so a plain ViewPager saves nothing here.
        return (mViewPager != null && mViewPager instanceof HackyViewPager);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        if (isViewPagerActive()) {
            // Written before the superclass call so the flag goes into the same bundle the system
            // saves.
            outState.putBoolean(ISLOCKED_ARG, ((HackyViewPager) mViewPager).isLocked());
        }
        super.onSaveInstanceState(outState);
    }
}
