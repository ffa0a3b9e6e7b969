/*
 * Builds the home screen as one grid of hot courses with four header rows stacked above it: a
 * looping banner pager with indicator dots, a flipping notice ticker, a row of study-star entries
 * and a hot-course caption. onCreateView assembles the headers and starts the banner timer. It
 * also fires two asynchronous Retrofit requests, whose callbacks fill the notice ticker and append
 * courses to the grid adapter. The banner pager, its dot row and mHandler share state: page
 * changes move the selected dot, and the handler drives the auto-advance until a drag clears it.
 * Clicks on notices, the star row and courses open other activities.
 */
package cn.edu.pellazo.lcell.chineseculture.fragment;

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

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.activity.CoursePlayActivity;
import cn.edu.pellazo.lcell.chineseculture.activity.HomeNoticeActivity;
import cn.edu.pellazo.lcell.chineseculture.activity.HomeStarDetailsActivity;
import cn.edu.pellazo.lcell.chineseculture.activity.HomeWebActivity;
import cn.edu.pellazo.lcell.chineseculture.adapter.HomeGvAdapter;
import cn.edu.pellazo.lcell.chineseculture.base.BaseFragment;
import cn.edu.pellazo.lcell.chineseculture.entity.Bulletin;
import cn.edu.pellazo.lcell.chineseculture.entity.BulletinPage;
import cn.edu.pellazo.lcell.chineseculture.entity.Course;
import cn.edu.pellazo.lcell.chineseculture.entity.CoursePage;
import cn.edu.pellazo.lcell.chineseculture.network.ServiceGenerator;
import cn.edu.pellazo.lcell.chineseculture.network.api.BulletinService;
import cn.edu.pellazo.lcell.chineseculture.network.api.CourseService;
import cn.edu.pellazo.lcell.chineseculture.utils.LogUtils;
import cn.edu.pellazo.lcell.chineseculture.utils.ToastUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.Utils;
import cn.edu.pellazo.lcell.chineseculture.widget.HeaderGridView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends BaseFragment {
    /**
     * Context saved in onAttach; loadData and the course click listener use it instead of calling
     * getContext().
     */
    private Context mContext;
    private LinearLayout llPointgroup;
    private ViewPager vpHomeAdsImage;
    private LinearLayout llStudyStar;
    Unbinder unbinder;
    private ViewFlipper vfNotice;
    private HomeGvAdapter gvAdapter;
    /**
     * One ImageView per banner, built in vpImages and reused by MyAdapter for every page whose
     * index has the same remainder.
     */
    List<ImageView> mList;

    /**
     * Banner drawables; their count sets both the number of distinct pages and the number of
     * indicator dots.
     */
    private int[] mImages = {R.mipmap.banner1, R.mipmap.banner2, R.mipmap.banner3, R.mipmap.banner4
    };
    /**
     * Posts the banner auto-advance runnable; the page listener clears everything queued on it
     * when the user starts dragging.
     */
    Handler mHandler = new Handler();
    private List<Bulletin> bList;
    /**
     * page is the first page requested for both courses and bulletins; currentSortType is passed
     * as the course sort and size as the bulletin page size.
     */
    private int page = 1;
    private String currentSortType = "hot";
    private int size = 10;
    private String noticeId;
    public static final String EXTRA_COURSE_ID = "noticeId";


    /**
     * Opens the notice in HomeWebActivity; the notice id travels under EXTRA_COURSE_ID.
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
        // Each header layout is inflated without attaching to container; only an inner view of
        // each is handed to the grid as a header, and the working views are looked up from those
        // inner views.
        View homeViewPager = inflater.inflate(R.layout.home_viewpager, container, false);
        RelativeLayout rlAds = homeViewPager.findViewById(R.id.rl_ads);
        vpHomeAdsImage = rlAds.findViewById(R.id.vp_home_adsimage);
        llPointgroup = rlAds.findViewById(R.id.ll_pointgroup);

        View homeNotice = inflater.inflate(R.layout.home_notice, container, false);
        LinearLayout llNotice = homeNotice.findViewById(R.id.ll_notice);
        LinearLayout llNoticeImg = homeNotice.findViewById(R.id.ll_notice_img);
        vfNotice = homeNotice.findViewById(R.id.vf_notice);

        View homeStudyStar = inflater.inflate(R.layout.home_studystar, container, false);
        LinearLayout llStar = homeStudyStar.findViewById(R.id.ll_star);
        llStudyStar = homeStudyStar.findViewById(R.id.ll_studystar);

        View homeHotCourse = inflater.inflate(R.layout.home_hotcourse, container, false);
        LinearLayout llHotCourse = homeHotCourse.findViewById(R.id.ll_hotcourse);

        gvAdapter = new HomeGvAdapter(getContext());

        // Headers appear above the courses in the order they are added: banner, notice, stars,
        // hot-course caption.
        hgvHotCourse.addHeaderView(rlAds);
        hgvHotCourse.addHeaderView(llNotice);
        hgvHotCourse.addHeaderView(llStar);
        hgvHotCourse.addHeaderView(llHotCourse);
        // vpImages uses vpHomeAdsImage and llPointgroup, so it can only run after they are looked
        // up above.
        vpImages();
        llNoticeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HomeNoticeActivity.class);
                startActivity(intent);
            }
        });
        /**
         * 公告栏数据获取
         */
        loadVpData(page);
        vfNotice.setAutoStart(true);
        // Flips to the next notice every 2000 ms.
        vfNotice.setFlipInterval(2000);
        /**
         * String 引用
         */
        String starNameOne = "张三";
        String starNameTwo = "李四";
        String starNameThree = "赵六";
        String starNameFour = "钱七";
        String wuMingShi = "无名氏";
        /**
         * 加载li_studystar
         */
        llStudyStar.addView(addStudyStar(R.drawable.ic_navigate_before_white_36dp, starNameOne));
        llStudyStar.addView(addStudyStar(R.drawable.ic_navigate_before_white_36dp, starNameTwo));
        llStudyStar.addView(addStudyStar(R.drawable.ic_navigate_before_white_36dp, starNameThree));
        llStudyStar.addView(addStudyStar(R.drawable.ic_navigate_before_white_36dp, starNameFour));
        llStudyStar.addView(addStudyStar(R.drawable.ic_navigate_before_white_36dp, wuMingShi));
        llStudyStar.addView(addStudyStar(R.drawable.ic_navigate_before_white_36dp, wuMingShi));
        llStudyStar.addView(addStudyStar(R.drawable.ic_navigate_before_white_36dp, wuMingShi));
        llStudyStar.addView(addStudyStar(R.drawable.ic_navigate_before_white_36dp, wuMingShi));

        // The click listener goes on the whole row, not on each entry, and is installed through
        // post, so it is set after the current main-thread message finishes.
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
                LogUtils.e("TAG", "POSITION = " +position );
                // The grid position is shifted by 8 before it indexes gvAdapter, so grid position
                // 8 reads course 0 and position 11 reads course 3.
                Course course = gvAdapter.getItem((position-8));

                // A course with no recorded progress starts at 0; Utils.isAudio derives the last
                // argument from the course.
                CoursePlayActivity.start(mContext, course.getId(), course.getProgress() != null ? course.getProgress() : 0, Utils.isAudio(course));
            }
        });
        // Requests the first page of courses sorted by currentSortType; the results are appended
        // to gvAdapter when the callback runs.
        loadData(page, currentSortType);
        return view;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * 动态加载li_studystar的数据
     *
     * @param resId
     * @param resName
     * @return
     */
    private View addStudyStar(int resId, String resName) {
        // Inflates one star entry with no parent for the caller to add to llStudyStar; resId is
        // applied as the image's background, not its source.
        View viewById = View.inflate(getActivity(), R.layout.home_studystar_view, null);
        ImageView ivStudyImg = viewById.findViewById(R.id.iv_student_img);
        TextView tvStudyName = viewById.findViewById(R.id.tv_student_name);
        ivStudyImg.setBackgroundResource(resId);
        tvStudyName.setText(resName);
        return viewById;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unbinder.unbind();
    }

    private void vpImages() {
        // mList and the dot row are built together, one dot per image, so child i of llPointgroup
        // matches image i.
        mList = new ArrayList<>();
        for (int i = 0; i < mImages.length; i++) {
            //  设置图片
            ImageView imageView = new ImageView(getActivity());
            imageView.setImageResource(mImages[i]);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            //  将item添加至集合
            mList.add(imageView);

            //  设置图片上的点
            ImageView pointImage = new ImageView(getActivity());
            pointImage.setImageResource(R.drawable.shape_point_selector);

            //  设置等比例参数
            int PointSize = getResources().getDimensionPixelSize(R.dimen.point_size);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(PointSize, PointSize);

            if (i > 0) {
                //  一个为第一个点，其他第二个点和第一个点的间距
                params.leftMargin = getResources().getDimensionPixelSize(R.dimen.point_margin);
                pointImage.setSelected(false);
            } else {
                pointImage.setSelected(true);
            }
            pointImage.setLayoutParams(params);
            llPointgroup.addView(pointImage);
        }
        vpHomeAdsImage.setAdapter(new MyAdapter());
        vpHomeAdsImage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Dot index selected last; it starts at 0 to match the first dot being preselected.
            int lastPosition;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reduces the virtual page to a dot index; with four images, page 6 gives dot 2.
                int i = position % mList.size();
                //   更新圆圈
                llPointgroup.getChildAt(i).setSelected(true);
                llPointgroup.getChildAt(lastPosition).setSelected(false);

                lastPosition = i;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        //   移除handler发送的消息-->要让队列中的消息全部清掉，传null
                        mHandler.removeCallbacksAndMessages(null);
                        break;
                }
            }
        });
        //  自动滚动
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Advances one page every 3000 ms; the wrap to 0 triggers only on the last of
                // Integer.MAX_VALUE pages, so in practice the index just keeps counting up.
                int currentPosition = vpHomeAdsImage.getCurrentItem();
                if (currentPosition == vpHomeAdsImage.getAdapter().getCount() - 1) {
                    vpHomeAdsImage.setCurrentItem(0);
                } else {
                    vpHomeAdsImage.setCurrentItem(currentPosition + 1);
                }
                //   3秒后再次执行
                mHandler.postDelayed(this, 3000);
            }
        }, 3000);
    }

    /**
     * Presents the banners as Integer.MAX_VALUE pages so swiping never reaches an end; each page
     * shows the mList entry at its index modulo the list size.
     */
    class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * 做具体的初始化工作
         *
         * @param container
         * @param position
         * @return
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // With four images, page 9 shows image 1; the same ImageView object serves every page
            // with that remainder, so it is added and removed as pages come and go.
            int i = position % mList.size();
            container.addView(mList.get(i));
            return mList.get(i);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the shared ImageView so a later page with the same remainder can add it
            // again.
            container.removeView((View) object);
        }
    }


    /**
     * 数据获取 CourseList
     *
     * @param page
     * @param currentSortType
     */
    private void loadData(int page, String currentSortType) {
        // Asks for 8 courses per page with the other two filters left null; a successful body goes
        // through transform() before its content is appended, and a null body or content adds
        // nothing.
        CourseService service = ServiceGenerator.createService(CourseService.class, mContext);
        Call<CoursePage> courseCall = service.getCourseList(page, 8, null, currentSortType, null);
        courseCall.enqueue(new Callback<CoursePage>() {
            @Override
            public void onResponse(Call<CoursePage> call, Response<CoursePage> response) {
                if (response.isSuccessful()) {
                    CoursePage coursePage = response.body();
                    List<Course> courseList = coursePage != null ? coursePage.transform().getContent() : null;
                    if (courseList != null) {
                        gvAdapter.addAll(courseList);
                    }
                } else {
                    // An HTTP error status and a network failure both show the same toast.
                    ToastUtil.getInstance().showToast("加载课程列表失败");
                }
            }

            @Override
            public void onFailure(Call<CoursePage> call, Throwable t) {

                ToastUtil.getInstance().showToast("加载课程列表失败");
            }
        });
    }

    private void loadVpData(int page) {
        // Requests size (10) bulletins for the given page.
        BulletinService service = ServiceGenerator.createService(BulletinService.class, getContext());
        Call<BulletinPage> bulletinCall = service.getBulletinList(page, size, null);
        bulletinCall.enqueue(new Callback<BulletinPage>() {
            @Override
            public void onResponse(Call<BulletinPage> call, Response<BulletinPage> response) {
                if (response.isSuccessful()) {

                    BulletinPage bulletinPage = response.body();
                    // Stops if the body or its list is missing, or if the fragment no longer has a
                    // context, since inflating the notice rows needs one.
                    if (bulletinPage == null || bulletinPage.getContent() == null || getContext() == null) {
                        return;
                    }
                    List<Bulletin> bulletins = bulletinPage.getContent();
                    // Null bulletins are skipped; each other bulletin becomes a row in vfNotice, a
                    // null title shows as empty text, and clicking the row opens HomeWebActivity
                    // with that bulletin's id.
                    for (Bulletin bulletin : bulletins) {
                        if (bulletin!=null){
                            View newView = LayoutInflater.from(getContext()).inflate(R.layout.home_notice_text, null);
                            TextView tvNews = (TextView) newView.findViewById(R.id.tv_notice_text);
                            tvNews.setText(bulletin.getTitle()!=null ? bulletin.getTitle() : "");
                            vfNotice.addView(newView);
                            tvNews.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    HomeWebActivity.start(getContext(),bulletin.getId());
                                }
                            });
                        }


                    }

                } else {
                    ToastUtil.getInstance().showToast("isSuccessful失败了.....");
                }
                // Logs the response for both successful and failed status codes.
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
