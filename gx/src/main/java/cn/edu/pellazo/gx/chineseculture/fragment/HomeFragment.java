/*
 * Builds the home screen as one grid of hot courses topped by four header views: a paging banner,
 * a flipping list of notices, a row of study stars and a hot-course heading. onCreateView inflates
 * each header, attaches them to the grid in that order, starts the banner and notice animations
 * and fires two asynchronous requests. The bulletin request fills the notice flipper, and the
 * course request fills the grid adapter with its first page. mHandler drives banner paging by
 * reposting itself every three seconds until a drag clears its queue. Taps open a search screen,
 * the star details screen, a bulletin's web page or a course player.
 */
package cn.edu.pellazo.gx.chineseculture.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.activity.CoursePlayActivity;
import cn.edu.pellazo.gx.chineseculture.activity.HomeSearchActivity;
import cn.edu.pellazo.gx.chineseculture.activity.HomeStarDetailsActivity;
import cn.edu.pellazo.gx.chineseculture.activity.HomeWebActivity;
import cn.edu.pellazo.gx.chineseculture.adapter.HomeGvAdapter;
import cn.edu.pellazo.gx.chineseculture.base.BaseFragment;
import cn.edu.pellazo.gx.chineseculture.entity.Bulletin;
import cn.edu.pellazo.gx.chineseculture.entity.BulletinPage;
import cn.edu.pellazo.gx.chineseculture.entity.Course;
import cn.edu.pellazo.gx.chineseculture.entity.CoursePage;
import cn.edu.pellazo.gx.chineseculture.network.ServiceGenerator;
import cn.edu.pellazo.gx.chineseculture.network.api.BulletinService;
import cn.edu.pellazo.gx.chineseculture.network.api.CourseService;
import cn.edu.pellazo.gx.chineseculture.utils.LogUtils;
import cn.edu.pellazo.gx.chineseculture.utils.ToastUtil;
import cn.edu.pellazo.gx.chineseculture.utils.Utils;
import cn.edu.pellazo.gx.chineseculture.widget.HeaderGridView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends BaseFragment {
    private LinearLayout llStudyStar;
    private ViewFlipper vfNotice;
    private ViewPager vpHomeAdsImage;
    private LinearLayout llPointgroup;
    private HomeGvAdapter gvAdapter;
    private Context mContext;
    Unbinder unbinder;
    private String noticeId;
    /**
     * The key is the string "noticeId", and it carries a notice id to HomeWebActivity in start
     * below.
     */
    public static final String EXTRA_COURSE_ID = "noticeId";
    /**
     * Each entry becomes one banner page and one indicator dot in vpImages, so this length is the
     * modulus used by the pager.
     */
    private int[] mImages = {R.mipmap.banner1,
            R.mipmap.banner2,
            R.mipmap.banner3,
            R.mipmap.banner4
    };
    List<ImageView> mList;
    /**
     * Shared by the banner auto-advance and the drag listener, so posting and clearing act on this
     * one message queue.
     */
    Handler mHandler = new Handler();
    private List<Bulletin> bList;
    private int page = 1;
    /**
     * Sent as the sort argument of the course request; page stays 1 in this code, so only the
     * first page is ever fetched.
     */
    private String currentSortType = "hot";
    private int size = 10;


    public HomeFragment() {
    }

    /**
     * Static launcher that does not touch this fragment's views; the notice clicks below call
     * HomeWebActivity.start instead.
     */
    public static void start(Context context, String noticeId) {
        Intent intent = new Intent(context, HomeWebActivity.class);
        intent.putExtra(EXTRA_COURSE_ID, noticeId);
        context.startActivity(intent);
    }


    public static HomeFragment newInstance() {
        return new HomeFragment();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        unbinder = ButterKnife.bind(this, view);
        HeaderGridView hgvHotCourse = (HeaderGridView) view.findViewById(R.id.hgv_hotcourse);

        //hv_adsimage//必须要写容器

        View homeViewPager = inflater.inflate(R.layout.home_viewpager, container, false);
        // The found child, not the inflated root, becomes the grid header, so later lookups for
        // the banner search inside it.
        RelativeLayout rlAds = (RelativeLayout) homeViewPager.findViewById(R.id.rl_ads);
        vpHomeAdsImage = (ViewPager) rlAds.findViewById(R.id.vp_home_adsimage);//图片
        llPointgroup = (LinearLayout) rlAds.findViewById(R.id.ll_pointgroup);//点

        //hgv_notice
        View homeNotice = inflater.inflate(R.layout.home_notice, container, false);
        LinearLayout llNotice = (LinearLayout) homeNotice.findViewById(R.id.ll_notice);
        LinearLayout llNoticeImg = (LinearLayout) homeNotice.findViewById(R.id.ll_notice_img);
        vfNotice = (ViewFlipper) homeNotice.findViewById(R.id.vf_notice);

        //hgv_study_star
        View homeStudyStar = inflater.inflate(R.layout.home_studystar, container, false);
        LinearLayout llStar = (LinearLayout) homeStudyStar.findViewById(R.id.ll_star);
        llStudyStar = (LinearLayout) homeStudyStar.findViewById(R.id.ll_studystar);

        //hgv_hot_course
        View homeHotCourse = inflater.inflate(R.layout.home_hotcourse, container, false);
        LinearLayout llHotCourse = (LinearLayout) homeHotCourse.findViewById(R.id.ll_hotcourse);

        gvAdapter = new HomeGvAdapter(getContext());


        // Header order fixes the grid's leading positions as banner, notices, stars and then the
        // hot-course heading, and the item-click offset below depends on this order.
        hgvHotCourse.addHeaderView(rlAds);
        hgvHotCourse.addHeaderView(llNotice);
        hgvHotCourse.addHeaderView(llStar);
        hgvHotCourse.addHeaderView(llHotCourse);

        // Needs vpHomeAdsImage and llPointgroup, which are assigned above; it builds the pages and
        // dots and starts the auto-advance.
        vpImages();

        llNoticeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HomeSearchActivity.class);
                startActivity(intent);
            }
        });

        // Bulletins arrive later and are appended to vfNotice, so the flipper configured just
        // below has no children until then.
        loadVpData(page);

        vfNotice.setAutoStart(true);
        vfNotice.setFlipInterval(2000);
        //设置流行之星正方形图片以及文字
        llStudyStar.addView(addStudyStar(R.drawable.ic_navigate_before_white_36dp, "张三"));
        llStudyStar.addView(addStudyStar(R.drawable.ic_navigate_before_white_36dp, "李四"));
        llStudyStar.addView(addStudyStar(R.drawable.ic_navigate_before_white_36dp, "赵六"));
        llStudyStar.addView(addStudyStar(R.drawable.ic_navigate_before_white_36dp, "钱七"));
        llStudyStar.addView(addStudyStar(R.drawable.ic_navigate_before_white_36dp, "无名氏"));
        llStudyStar.addView(addStudyStar(R.drawable.ic_navigate_before_white_36dp, "无名氏"));
        llStudyStar.addView(addStudyStar(R.drawable.ic_navigate_before_white_36dp, "无名氏"));
        llStudyStar.addView(addStudyStar(R.drawable.ic_navigate_before_white_36dp, "无名氏"));
        // The listener goes on the whole star row, so a tap anywhere in it opens the same details
        // screen rather than one per star.
        llStudyStar.post(new Runnable() {
            @Override
            public void run() {
                llStudyStar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), HomeStarDetailsActivity.class);
                        startActivity(intent);
                    }
                });
            }
        });

        hgvHotCourse.setAdapter(gvAdapter);

        hgvHotCourse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.e("TAG", "POSITION = " + position);
                //0-7==============8-15========16-23
                int itemPositon = position - 8;
                Course course = gvAdapter.getItem(itemPositon);

                // A null progress is sent as 0, and Utils.isAudio derives the last argument from
                // the course itself.
                CoursePlayActivity.start(mContext,
                        course.getId(),
                        course.getProgress() != null ? course.getProgress() : 0,
                        Utils.isAudio(course));
            }
        });

        loadData(page, currentSortType);

        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Inflating with a null parent drops the item root's layout params, so addView gives the item
     * LinearLayout's default params.
     */
    private View addStudyStar(int resId, String resName) {
        View studyStarView = View.inflate(getActivity(), R.layout.home_studystar_view, null);
        ImageView ivStudyImg = (ImageView) studyStarView.findViewById(R.id.iv_student_img);
        TextView tvStudyName = (TextView) studyStarView.findViewById(R.id.tv_student_name);
        ivStudyImg.setBackgroundResource(resId);
        tvStudyName.setText(resName);
        return studyStarView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    private void vpImages() {
        // Pages and dots are created in the same loop, so the dot at index i belongs to image i.
        mList = new ArrayList<>();
        for (int i = 0; i < mImages.length; i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setImageResource(mImages[i]);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mList.add(imageView);

            //创建一个底部灰点
            ImageView pointImage = new ImageView(getActivity());
            pointImage.setImageResource(R.drawable.shape_point_selector);
            int PointSize = getResources().getDimensionPixelSize(R.dimen.point_size);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(PointSize, PointSize);
            // Only the first dot starts selected, and only later dots get a left margin, which
            // leaves gaps between dots but none before the first.
            if (i > 0) {
                params.leftMargin = getResources().getDimensionPixelSize(R.dimen.point_margin);
                pointImage.setSelected(false);
            } else {
                pointImage.setSelected(true);
            }
            //设置参数
            pointImage.setLayoutParams(params);
            llPointgroup.addView(pointImage);
        }

        vpHomeAdsImage.setAdapter(new MyAdapter());
        vpHomeAdsImage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Starts at 0 to match the dot selected first in the loop above.
            int lastPosition;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page positions run far past the image count, so they are folded onto dot
                // indexes: with 4 images, position 9 selects dot 1 and deselects the dot recorded
                // on the previous call.
                int index = position % mList.size();
                //选中
                llPointgroup.getChildAt(index).setSelected(true);
                //取消选中
                llPointgroup.getChildAt(lastPosition).setSelected(false);
                lastPosition = index;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:

                        break;

                    case ViewPager.SCROLL_STATE_DRAGGING:
                        //拖拽的时候 停止handler 发送的消息
                        mHandler.removeCallbacksAndMessages(null);
                        break;

                    case ViewPager.SCROLL_STATE_SETTLING:
                        break;
                }
            }
        });

        //延时3秒显示下一页
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The adapter reports Integer.MAX_VALUE pages, so the wrap to 0 happens only at
                // the very last one; normally the pager moves one page ahead, for example from 5
                // to 6.
                int currentPosition = vpHomeAdsImage.getCurrentItem();
                if (currentPosition == vpHomeAdsImage.getAdapter().getCount() - 1) {
                    vpHomeAdsImage.setCurrentItem(0);
                } else {
                    vpHomeAdsImage.setCurrentItem(currentPosition + 1);
                }
                // Reposting this same runnable keeps the cycle running every 3000 ms until the
                // drag listener removes all callbacks.
                mHandler.postDelayed(this, 3000);


            }
        }, 3000);

    }


    /**
     * Pager adapter that gives an endless strip of pages by reusing the image views in mList.
     */
    class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The huge count lets both the user and the timer keep paging forward without reaching
            // an end.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            //当轮播到最后一页 继续轮播第一页-------用模运算 模数相等的两个数相减的结果取模时必定等于零；position%mList.size()=0
            int index = position % mList.size();//将每一个数字作为除数除以总数，得到的结果就是0，1，2，3，0，1，2，3，这样的规律了。
            // The view is also returned as the page key, and destroyItem later removes it from the
            // container.
            container.addView(mList.get(index));
            return mList.get(index);

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Fetches one page of 8 courses with the given sort and appends the results to the grid
     * adapter, so earlier items are kept.
     */
    private void loadData(int page, String sort) {
        CourseService service =
                ServiceGenerator.createService(CourseService.class, mContext);
        service.getCourseList(page, 8, null, sort, null)
                .enqueue(new Callback<CoursePage>() {
                    @Override
                    public void onResponse(Call<CoursePage> call, Response<CoursePage> response) {
                        if (response.isSuccessful()) {
                            CoursePage coursePage = response.body();
                            // transform() is applied before the content is read; a missing body or
                            // content list adds nothing and shows no error.
                            List<Course> list = coursePage != null ? coursePage.transform().getContent() : null;
                            if (list != null) {
                                gvAdapter.addAll(list);
                            }

                        } else {
                            ToastUtil.getInstance().showToast("加载课程列表失败");
                        }

                    }

                    @Override
                    public void onFailure(Call<CoursePage> call, Throwable t) {
                        ToastUtil.getInstance().showToast("加载课程列表失败");
                    }
                });
    }

    /**
     * Requests size (10) bulletins for the given page and turns each one into a line of the notice
     * flipper.
     */
    private void loadVpData(int page) {

        BulletinService service = ServiceGenerator.createService(BulletinService.class, getContext());
        service.getBulletinList(page, size, null).enqueue(new Callback<BulletinPage>() {
            @Override
            public void onResponse(Call<BulletinPage> call, Response<BulletinPage> response) {
                // A response that arrives after the fragment has detached is dropped, because the
                // inflation and activity starts below need a context.
                if (getContext() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    BulletinPage bulletinPage = response.body();
                    if (bulletinPage == null || bulletinPage.getContent() == null) {
                        return;
                    }
                    List<Bulletin> content = bulletinPage.getContent();

                    // Null bulletins are skipped and a null title shows as an empty string;
                    // bulletin is final, so each click listener keeps its own item.
                    for (final Bulletin bulletin : content) {
                        if (bulletin != null) {
                            View newView = LayoutInflater.from(getContext()).inflate(R.layout.home_notice_text, null);
                            TextView tvNews = (TextView) newView.findViewById(R.id.tv_notice_text);
                            tvNews.setText(bulletin.getTitle() != null ? bulletin.getTitle() : "");
                            vfNotice.addView(newView);
                            tvNews.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // getContext() is read when the tap happens, not when the
                                    // response arrived.
                                    HomeWebActivity.start(getContext(), bulletin.getId());
                                }
                            });
                        }
                    }
                } else {
                    ToastUtil.getInstance().showToast("isSuccessful失败了.....");
                }
                LogUtils.e("tag", "--------" + response.toString());
            }

            @Override
            public void onFailure(Call<BulletinPage> call, Throwable t) {
                ToastUtil.getInstance().showToast("加载失败");
                LogUtils.e("tag", "--------" + t.toString());
            }
        });
    }
}
