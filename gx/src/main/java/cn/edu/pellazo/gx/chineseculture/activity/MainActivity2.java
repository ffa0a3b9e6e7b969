/*
 * Runs the home screen. It first obtains an access token: a password-grant token if the saved
 * login flag is set, otherwise a client-credentials token. Only after the token succeeds does it
 * load the course categories, the seasonal image and the notice ticker, and, when logged in, the
 * user profile. Swipe-to-refresh and an EventBus update event rerun these loads. The shared
 * lstMajor list, the special mBean category and the refresh spinner tie the callbacks together:
 * every load path ends by stopping the spinner. Each resume also checks storage permission and
 * then asks the server whether a newer app version exists.
 */
package cn.edu.pellazo.gx.chineseculture.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.OnClick;

import cn.edu.pellazo.gx.chineseculture.MyApp;
import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.account.AccessTokenEntity;
import cn.edu.pellazo.gx.chineseculture.account.Account;
import cn.edu.pellazo.gx.chineseculture.account.UserPrefs;
import cn.edu.pellazo.gx.chineseculture.adapter.MainPageMajorAdapter;
import cn.edu.pellazo.gx.chineseculture.base.BaseMusicIconActivity;
import cn.edu.pellazo.gx.chineseculture.config.Config;
import cn.edu.pellazo.gx.chineseculture.dialog.UpdateDialogFragment;
import cn.edu.pellazo.gx.chineseculture.entity.Bulletin;
import cn.edu.pellazo.gx.chineseculture.entity.BulletinPage;
import cn.edu.pellazo.gx.chineseculture.entity.Course;
import cn.edu.pellazo.gx.chineseculture.entity.CourseTypes;
import cn.edu.pellazo.gx.chineseculture.entity.LunarInfoEntity;
import cn.edu.pellazo.gx.chineseculture.entity.TeacherVoiceEntity;
import cn.edu.pellazo.gx.chineseculture.entity.User;
import cn.edu.pellazo.gx.chineseculture.entity.Version;
import cn.edu.pellazo.gx.chineseculture.entity.event.LoginSuccessEvent;
import cn.edu.pellazo.gx.chineseculture.entity.event.UpdateEntity;
import cn.edu.pellazo.gx.chineseculture.network.RetrofitClient;
import cn.edu.pellazo.gx.chineseculture.network.ServiceGenerator;
import cn.edu.pellazo.gx.chineseculture.network.api.BulletinService;
import cn.edu.pellazo.gx.chineseculture.network.api.CourseService;
import cn.edu.pellazo.gx.chineseculture.network.api.LoginService;
import cn.edu.pellazo.gx.chineseculture.network.api.PersonalService;
import cn.edu.pellazo.gx.chineseculture.receiver.JpushCustomReceiver;
import cn.edu.pellazo.gx.chineseculture.receiver.MusicActionReceiver;
import cn.edu.pellazo.gx.chineseculture.receiver.MusicReceiver;
import cn.edu.pellazo.gx.chineseculture.service.AudioPlayService;
import cn.edu.pellazo.gx.chineseculture.service.MusicPlayer;
import cn.edu.pellazo.gx.chineseculture.ui.education.EducationalImageActivity;
import cn.edu.pellazo.gx.chineseculture.ui.voice.TeacherVoiceActivity;
import cn.edu.pellazo.gx.chineseculture.ui.voice.TeacherVoiceListActivity;
import cn.edu.pellazo.gx.chineseculture.utils.GlideCircleTransform;
import cn.edu.pellazo.gx.chineseculture.utils.GlideImageLoaderUtil;
import cn.edu.pellazo.gx.chineseculture.utils.GlideUtils;
import cn.edu.pellazo.gx.chineseculture.utils.GsonUtil;
import cn.edu.pellazo.gx.chineseculture.utils.LogUtils;
import cn.edu.pellazo.gx.chineseculture.utils.NetUtils;
import cn.edu.pellazo.gx.chineseculture.utils.PermissionUtil;
import cn.edu.pellazo.gx.chineseculture.utils.SPUtil;
import cn.edu.pellazo.gx.chineseculture.utils.ToastUtil;
import cn.edu.pellazo.gx.chineseculture.utils.UiUtils;
import cn.edu.pellazo.gx.chineseculture.utils.Utils;
import cn.edu.pellazo.gx.chineseculture.view.AutoVerticalScrollTextView;
import cn.edu.pellazo.gx.chineseculture.view.AutoVerticalScrollTextViewUtil;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.NoviceVideoPlayer;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import fm.jiecao.jcvideoplayer_lib.Constants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainActivity2 extends BaseMusicIconActivity {

    /**
     * Log tag used for the Log and LogUtils calls in this class.
     */
    private static final String TAG = "MainActivity2";
    @BindView(R.id.iv_head_img)
    ImageView mIvHead;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.banner)
    Banner mBanner;
    @BindView(R.id.rv_major_course)
    RecyclerView rvMajor;
    @BindView(R.id.ll_notice)
    LinearLayout mNoticeLl;
    @BindView(R.id.vf_notice)
    ViewFlipper mNoticeVf;
    @BindView(R.id.rl_empty)
    RelativeLayout mEmptyRl;
    @BindView(R.id.sv_scroll)
    NestedScrollView mScrollView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.iv_welcome)
    ImageView mLunarIv;
    @BindView(R.id.tv_notice)
    AutoVerticalScrollTextView mNoticeTv;
    @BindView(R.id.rl_no_network)
    RelativeLayout mNoNetworkRl;
    @BindView(R.id.iv_main)
    ImageView mMainIv;
    @BindView(R.id.iv_newer_video)
    ImageView mIvNewerVideo;
    @BindView(R.id.iv_teacher_voice)
    ImageView ivTeacherVoice;
    @BindView(R.id.iv_educational_image)
    ImageView ivEducationalImage;
    /**
     * Copy of the saved "isLogin" flag. getToken reloads it on every refresh, so a login made
     * elsewhere takes effect on the next pull-down.
     */
    private boolean mIsLogin;
    /**
     * Time of the last back press that showed the quit hint. It starts at 0, so the first press
     * always shows the hint rather than exiting.
     */
    private long exitTime = 0;
    /**
     * Listens for "logout.action" so the avatar can be reset. It is registered in onCreate and
     * unregistered in onDestroy through register.
     */
    private MainActivity2.Receiver mLogoutReceiver = new MainActivity2.Receiver();
    private MusicActionReceiver musicActionReceiver = new MusicActionReceiver();
    private MusicReceiver musicReceiver = new MusicReceiver();
    private User mUser;
    /**
     * Category cards shown in the grid. The same list instance is handed to the adapter, so
     * clearing or adding here followed by notifyDataSetChanged updates the grid.
     */
    private List<Course> lstCourse = new ArrayList<>();
    private List<CourseTypes.ChildrenBean> lstMajor = new ArrayList<>();
    private MainPageMajorAdapter mMajorAdapter;
    private JpushCustomReceiver mJpushReceiver;
    /**
     * The category titled "经典天天见", pulled out of the grid by setMajorData and opened by the large
     * main image. It stays null until course types have loaded.
     */
    private CourseTypes.ChildrenBean mBean;
    /**
     * First bulletin from the latest notice load. The ticker only opens search for a non-letter
     * item once this is set.
     */
    private Bulletin mBulletin;
    /**
     * Drives the scrolling notice text. It is stopped and dropped when the ticker falls back to
     * the single static letter title.
     */
    AutoVerticalScrollTextViewUtil aUtil;

    /**
     * Launches this screen from any context without extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity2.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 状态栏透明
        WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
        // The translucent-status flag is added to the window before super.onCreate so it is in
        // place when the base activity sets up the window.
        localLayoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags;
        super.onCreate(savedInstanceState);
        // Bound views are touched only after super.onCreate has run, since that is where this
        // activity's layout is set up and bound.
        mIvNewerVideo.setVisibility(View.GONE);
        mIsLogin = (boolean) SPUtil.get(this, "isLogin", false);
        // EventBus and the logout receiver are registered once here; onDestroy undoes both with
        // register(false), so the calls must stay paired.
        register(true);
        initBanner();
        initJpushReceiver();
        startAudioPlayService();
        // The spinner is shown before the first token request. initFailView, the course-type
        // callbacks or updateDate stop it; if none of them runs, it keeps spinning.
        mRefreshLayout.setRefreshing(true);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down repeats the whole token flow, which on success reloads the profile
                // and all home data.
                getToken();
            }
        });
        mScrollView.smoothScrollTo(0, 20);

        getToken();
        initMainImage(R.drawable.ic_main_classic);
        // Both tiles share onClickListener, which tells them apart by view id.
        initEducationalImage(R.mipmap.icon_teacher_voice, ivTeacherVoice);
        initEducationalImage(R.mipmap.icon_educational_image, ivEducationalImage);
        ivTeacherVoice.setOnClickListener(onClickListener);
        ivEducationalImage.setOnClickListener(onClickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The update check runs only once storage permission is held. Otherwise the permission is
        // requested, and onRequestPermissionsResult starts the check when it is granted.
        if (!PermissionUtil.hasStoragePermission(this)) {
            PermissionUtil.getStoragePermissions(this);
        } else {
            updateApp();
        }
    }

    /**
     * Registers or unregisters the event subscriber and logout receiver together, keeping the two
     * lifecycles in step.
     */
    private void register(boolean register) {
        if (register) {
            EventBus.getDefault().register(this);
            registerReceiver(mLogoutReceiver, new IntentFilter("logout.action"));
        } else {
            EventBus.getDefault().unregister(this);
            unregisterReceiver(mLogoutReceiver);
        }

    }

    /**
     * Sizes the main image to the screen width minus 30dp and keeps the bitmap's aspect ratio. For
     * example, 1080px wide at density 3 gives 1080 − 90 = 990. A 1000×400 bitmap then gives a
     * height of 400 × 990 / 1000 = 396.
     */
    private void initMainImage(int resImg) {
        Bitmap mainBitmap = BitmapFactory.decodeResource(getResources(), resImg);
        int ivMainWidth = UiUtils.getLayoutDisplayMetricsWidth(this) - UiUtils.dp2px(this, 30);
        int ivMainHeight = UiUtils.dp2px(this, 143);
        if (ivMainWidth > 0) {
            // Multiplying before dividing keeps precision in integer arithmetic. Dividing first
            // would truncate the ratio, for instance 400/1000 to 0.
            ivMainHeight = (mainBitmap.getHeight() * ivMainWidth) / mainBitmap.getWidth();
        } else {
            // If the width cannot be measured, a fixed 347dp × 143dp box is used instead.
            ivMainWidth = UiUtils.dp2px(this, 347);
        }

        GlideUtils.loadImage(this, resImg, ivMainWidth, ivMainHeight, mMainIv);
    }

    /**
     * Fits one tile into half the width left after 47dp of margins. For example, at 1080px and
     * density 3: (1080 − 141) / 2 = 469px, with the height scaled by the bitmap's ratio. Nothing
     * is loaded if that width is not positive.
     */
    private void initEducationalImage(int resImg, ImageView imageView) {
        Bitmap mainBitmap = BitmapFactory.decodeResource(getResources(), resImg);
        int ivMainWidth = (UiUtils.getLayoutDisplayMetricsWidth(this) - UiUtils.dp2px(this, 47)) / 2;
        if (ivMainWidth > 0) {
            int ivMainHeight = (mainBitmap.getHeight() * ivMainWidth) / mainBitmap.getWidth();
            GlideUtils.loadImage(this, resImg, ivMainWidth, ivMainHeight, imageView);
        }
    }

    private void initTint() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);

        tintManager.setNavigationBarTintEnabled(true);
        tintManager.setTintColor(ContextCompat.getColor(this, R.color.main));
    }

    /**
     * Picks the token kind from the saved login flag. Both paths go on to initData only when the
     * server answers 200.
     */
    private void getToken() {
        mIsLogin = (boolean) SPUtil.get(this, "isLogin", false);
        if (mIsLogin) {
            loadLoginToken();
        } else {
            loadOfflineToken();
        }
    }

    private void startAudioPlayService() {
        Intent intent = new Intent(this, AudioPlayService.class);
        startService(intent);
    }


    /**
     * The "user" JSON read here is written by loadUserInfo. The login flag alone decides whether
     * the profile or the login screen opens.
     */
    @OnClick(R.id.iv_head_img)
    void onPersonalClick() {
        String userJson = (String) SPUtil.get(this, "user", "");
        mUser = new Gson().fromJson(userJson, User.class);
        boolean isLogin = (boolean) SPUtil.get(this, "isLogin", false);
        if (isLogin) {
            MeActivity.start(this);
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    @OnClick(R.id.iv_newer_video)
    void onNewerVideoClick() {
        if (MusicPlayer.isPlaying()) {
            MusicPlayer.pause();
        }
        // The static Wi-Fi tip flag is reset so the player can show its mobile-data warning again
        // for this video.
        NoviceVideoPlayer.WIFI_TIP_DIALOG_SHOWED = false;
        // The video is played full screen with an authorization string passed to the player.
        NoviceVideoPlayer.startFullscreen(this, NoviceVideoPlayer.class,
                Config.server("http://media.example/public/video/android_1.mp4"),
                "应用操作指导视频", 0, Utils.getAuthorizationStr());
    }

    @OnClick(R.id.iv_main)
    void onClassicClick() {
        // mBean is null until a course-type load has found the "经典天天见" category, so the user is
        // asked to reload.
        if (mBean != null) {
            if (NetUtils.isNetAvailable(this)) {
                CourseActivity.start(MainActivity2.this, mBean.getId(), mBean.getTitle(), mBean.getCourseCount());
            } else {
                ToastUtil.getInstance().showToast("网络连接失败。请检查网络！");
            }
        } else {
            ToastUtil.getInstance().showToast("信息丢失，请重新加载！");
        }

    }

    private void initBanner() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // The cast requires the banner's parent in the layout to be a RelativeLayout; any other
        // parent type throws here.
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) mBanner.getLayoutParams();
        // Integer division happens before the multiply, so the height is two fifths of the width
        // rounded down at the /5 step. For example, 1080 gives 216 × 2 = 432, and 1084 also gives
        // 432.
        linearParams.height = screenWidth / 5 * 2;

        mBanner.setLayoutParams(linearParams);
        List<Integer> mImages = new ArrayList<>();
        mImages.add(R.drawable.banner);
        mBanner.setImageLoader(new GlideImageLoaderUtil());
        mBanner.setImages(mImages);
        mBanner.start();
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Log.e(TAG, "OnBannerClick: " + position);
                // Every banner click opens the web page activity with a null argument, whatever
                // the position.
                WebViewActivity.LaunchHtml5Activity(MainActivity2.this, null);
            }

            @Override
            public void OnBannerClick1(int position) {
                Log.e(TAG, "OnBannerClick1: " + position);
            }

            @Override
            public void OnBannerClick2(int position) {
                Log.e(TAG, "OnBannerClick2: " + position);
            }
        });
    }

    /**
     * Fetches the seasonal image and lunar info. The notice ticker is loaded only from here, and
     * only when the response has an empty lunar text.
     */
    private void initLunarView() {
        CourseService courseService = ServiceGenerator.createService(CourseService.class, this);
        Call<LunarInfoEntity> bannerEntityCall = courseService.getLunarInfo();
        bannerEntityCall.enqueue(new Callback<LunarInfoEntity>() {
            @Override
            public void onResponse(Call<LunarInfoEntity> call, Response<LunarInfoEntity> response) {
                if (response.isSuccessful()) {
                    LunarInfoEntity entityResponse = response.body();
                    // The application context is used so Glide's request is tied to the app, not
                    // to this activity's lifecycle.
                    Glide.with(MyApp.getAppContext())
                            .load(GlideUtils.glideUrl(entityResponse.getImage()))
                            .placeholder(R.drawable.bg_jieqi)
                            .dontAnimate()
                            .into(mLunarIv);
                    if (TextUtils.isEmpty(entityResponse.getLunar()))
                        loadVpData(1);
                } else {
                    if (NetUtils.isNetAvailable(MainActivity2.this)) {
                        // A 401 with the network up produces no toast; other failures with the
                        // network up show the init-failed message.
                        if (response.code() != 401)
                            ToastUtil.getInstance().showToast("节气信息初始化失败！");
                    } else {
                        ToastUtil.getInstance().showToast("网络已断开，请检查网络连接！");
                    }

                }
            }

            @Override
            public void onFailure(Call<LunarInfoEntity> call, Throwable t) {
                if (NetUtils.isNetAvailable(MainActivity2.this)) {
                    ToastUtil.getInstance().showToast("节气信息初始化失败！");
                } else {
                    ToastUtil.getInstance().showToast("网络已断开，请检查网络连接！");
                }

            }
        });
    }

    /**
     * Called after each successful token. It builds a new adapter over the shared lstMajor and
     * starts the category and seasonal loads. The RecyclerView's nested scrolling is turned off so
     * the outer NestedScrollView does all the scrolling.
     */
    private void initData() {
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        rvMajor.setLayoutManager(manager);
        mMajorAdapter = new MainPageMajorAdapter(this, lstMajor);
        mMajorAdapter.setListener(onMajorItemClickListener);
        rvMajor.setAdapter(mMajorAdapter);
        rvMajor.setNestedScrollingEnabled(false);
        initMajorData();
        initLunarView();
    }

    /**
     * The request is bound to the activity lifecycle, so its subscription ends with the screen.
     * Results are delivered on the main thread, where the views are updated.
     */
    private void initMajorData() {
        RetrofitClient.createApi(CourseService.class).getCourseType()
                .compose(this.<List<CourseTypes>>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<CourseTypes>>() {

                    // Whichever way the stream ends, the spinner is stopped, so a refresh never
                    // stays stuck after this load.
                    @Override
                    public void onCompleted() {
                        mScrollView.smoothScrollTo(0, 20);
                        mRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mScrollView.smoothScrollTo(0, 20);
                        mRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onNext(List<CourseTypes> courseTypes) {
                        mScrollView.smoothScrollTo(0, 20);
                        setMajorData(courseTypes);
                        mRefreshLayout.setRefreshing(false);
                    }
                });

    }

    /**
     * Rebuilds the grid from the server's types. Children titled "经典天天见" go to mBean; all others
     * are inserted at index 0, which reverses their order: children A, B, C end up as C, B, A. If
     * several children match, the last one wins.
     */
    private void setMajorData(List<CourseTypes> courseTypes) {
        // The old cards are cleared only when the new list is non-empty. A null or empty result
        // therefore keeps whatever was shown before.
        if (courseTypes != null && courseTypes.size() > 0) {
            lstMajor.clear();
            if (mMajorAdapter != null) mMajorAdapter.notifyDataSetChanged();
        }
        if (courseTypes == null) {
            return;
        }
        for (CourseTypes courseType : courseTypes) {
            if (courseType.getChildren() != null) {
                List<CourseTypes.ChildrenBean> beans = courseType.getChildren();
                for (int i = 0; i < beans.size(); i++) {
                    if (beans.get(i).getTitle().equals("经典天天见")) {
                        mBean = beans.get(i);
                    } else {
                        lstMajor.add(0, beans.get(i));
                    }
                }
            }
        }
        if (lstMajor != null && lstMajor.size() > 0 && mMajorAdapter != null) {
            mMajorAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 大类标签点击监听
     */
    private MainPageMajorAdapter.OnItemClickListener onMajorItemClickListener = new MainPageMajorAdapter.OnItemClickListener() {
        // Opens the tapped category. It needs a network connection; without one it only shows a
        // toast.
        @Override
        public void onItemClick(int position) {
            CourseTypes.ChildrenBean course = lstMajor.get(position);
            if (course.getTitle().equals("经典10讲")) {
                // The title is changed on the list item itself, so the new wording also persists
                // in lstMajor for later taps.
                course.setTitle("经典十讲");
            }
            if (NetUtils.isNetAvailable(MainActivity2.this)) {
                CourseActivity.start(MainActivity2.this, course.getId(), course.getTitle(), course.getCourseCount());
            } else {
                ToastUtil.getInstance().showToast("网络连接失败。请检查网络！");
            }
        }
    };

    /**
     * 初始化广播接收器
     */
    private void initJpushReceiver() {
        // The notice row starts hidden; nothing else in this class makes it visible again.
        mNoticeLl.setVisibility(View.GONE);
        mJpushReceiver = new JpushCustomReceiver();
        // The receiver registers itself, and onDestroy unregisters it when it is non-null.
        mJpushReceiver.registerMyReceiver(this, mJpushReceiver);
    }

    /**
     * 动态计算ListView高度
     */
    private void setListViewHeight(ListView listView) {
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = (int) getListViewItemHeigh(listView);
        listView.setLayoutParams(layoutParams);
    }

    /**
     * 计算ListView所有子项及分割线的总高度
     */
    private float getListViewItemHeigh(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        float totalHeight = 0;
        int len = listAdapter.getCount();

        for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView); // 计算子项View 的宽高
            listItem.measure(0, 0); // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }

        return totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
    }

    /**
     * 动态设置GridView的高度
     */
    public static void setGridViewHeight(GridView listView) {
        //获取gridview的适配器
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int col = 2;
            int totalHeight = 0;
            //计算每一行的行高 累加
            for (int i = 0; i < listAdapter.getCount(); i += col) {
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight() + listView.getVerticalSpacing();

            }
            //获取gridview的layoutParams对象
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight;
            listView.setLayoutParams(params);
        }
    }

    /**
     * Exchanges the saved username and password for a user token. Without a saved account or
     * password it goes straight to the failure view, which stops the spinner.
     */
    private void loadLoginToken() {
        Account account = UserPrefs.getInstance().getAccount();
        if (account == null || TextUtils.isEmpty(account.getPassword())) {
            initFailView();
            return;
        }
        LoginService token = ServiceGenerator.createService4Token(LoginService.class);
        Call<AccessTokenEntity> call = token.getNewAccessToken(account.getUsername(), account.getPassword(), "password");
        call.enqueue(new Callback<AccessTokenEntity>() {
            @Override
            public void onResponse(Call<AccessTokenEntity> call, Response<AccessTokenEntity> response) {
                // Only HTTP 200 counts as success. The token is stored both in UserPrefs and as
                // JSON in shared preferences before any authenticated request is made.
                if (response.code() == 200) {
                    mNoNetworkRl.setVisibility(View.GONE);
                    mNoticeTv.setVisibility(View.GONE);
                    mScrollView.setVisibility(View.VISIBLE);
                    mEmptyRl.setVisibility(View.GONE);
                    AccessTokenEntity body = response.body();
                    UserPrefs.getInstance().saveAccessToken(body);
                    SPUtil.put(MainActivity2.this, Constants.SP_ACCESS_TOKEN, new Gson().toJson(body));
                    LogUtils.e(TAG, "TOKEN saved");
                    // The profile request and the home data loads run only after the token is
                    // stored, since they depend on it.
                    loadUserInfo();
                    initData();
                } else {
                    try {
                        LogUtils.e(TAG, "获取token失败 " + response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    initFailView();
                }
            }

            @Override
            public void onFailure(Call<AccessTokenEntity> call, Throwable t) {
                ToastUtil.getInstance().showToast("呃，网络出问题了，下拉重新加载！");
                // The no-network panel is shown only when no categories are on screen yet. An
                // existing grid stays visible after a failed refresh.
                if (mMajorAdapter == null || lstMajor.size() == 0) {
                    mNoNetworkRl.setVisibility(View.VISIBLE);
                    mNoticeTv.setVisibility(View.VISIBLE);
                    mNoticeTv.setText("网络已断开，请检查网络连接");
                }
                initFailView();
            }
        });
    }

    private void loadLoginLocalToken() {
        mNoNetworkRl.setVisibility(View.GONE);
        mNoticeTv.setVisibility(View.GONE);
        mScrollView.setVisibility(View.VISIBLE);
        mEmptyRl.setVisibility(View.GONE);
        loadUserInfo();
        initData();
    }

    /**
     * Requests a client-credentials token for visitors who are not logged in. It follows the same
     * success and failure steps as loadLoginToken but skips the profile request.
     */
    private void loadOfflineToken() {
        LoginService token = ServiceGenerator.createService4Token(LoginService.class);

        Call<AccessTokenEntity> call = token.getOfflineToken("client_credentials");
        call.enqueue(new Callback<AccessTokenEntity>() {
            @Override
            public void onResponse(Call<AccessTokenEntity> call, Response<AccessTokenEntity> response) {
                if (response.code() == 200) {
                    mNoNetworkRl.setVisibility(View.GONE);
                    mScrollView.setVisibility(View.VISIBLE);
                    mNoticeTv.setVisibility(View.GONE);
                    mEmptyRl.setVisibility(View.GONE);
                    AccessTokenEntity body = response.body();
                    UserPrefs.getInstance().saveClientToken(body);
                    SPUtil.put(MainActivity2.this, Constants.SP_ACCESS_TOKEN, new Gson().toJson(body));
                    LogUtils.e(TAG, "TOKEN saved");
                    initData();
                } else {
                    initFailView();
                    try {
                        LogUtils.e(TAG, "获取token失败 " + response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<AccessTokenEntity> call, Throwable t) {
                if (mMajorAdapter == null || lstMajor.size() == 0) {
                    mNoNetworkRl.setVisibility(View.VISIBLE);
                    mNoticeTv.setVisibility(View.VISIBLE);
                    mNoticeTv.setText("网络已断开，请检查网络连接");
                }
                ToastUtil.getInstance().showToast("呃，网络出问题了，下拉重新加载！");
                initFailView();
            }
        });

    }

    /**
     * Fired over EventBus after a login elsewhere. Only the profile is reloaded; the token and
     * home data wait for the next refresh.
     */
    @Subscribe
    public void onLoginSuccess(LoginSuccessEvent event) {
        loadUserInfo();
    }

    /**
     * Fired over EventBus with an UpdateEntity. It reloads the categories from the main
     * course-type endpoint with the spinner showing.
     */
    @Subscribe
    public void onRefreshDate(UpdateEntity entity) {
        mRefreshLayout.setRefreshing(true);
        mScrollView.smoothScrollTo(0, 20);
        updateDate();
    }


    /**
     * Loads the current user. It stores the JSON under "user" for onPersonalClick, shows the
     * avatar cropped to a circle, and registers the user's id as the push alias.
     */
    private void loadUserInfo() {
        PersonalService service = ServiceGenerator.createService(PersonalService.class, this);
        Call<User> call = service.getUserInfo();
        call.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                if (response.isSuccessful() && response.body() != null) {
                    String userJson = new Gson().toJson(response.body());
                    SPUtil.put(getApplicationContext(), "user", userJson);
                    Glide.with(getApplicationContext()).load(response.body().getPhotoUrl())
                            .placeholder(R.mipmap.ic_portrait_home)
                            .transform(new GlideCircleTransform(MainActivity2.this))
                            .into(mIvHead);
                    //注册极光推送别名
                    JPushInterface.setAlias(MainActivity2.this, response.body().getId(), new TagAliasCallback() {
                        @Override
                        public void gotResult(int i, String s, Set<String> set) {
                            Log.i("devuser", "注册极光推送别名success!");
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                ToastUtil.getInstance().showToast(getString(R.string.toast_person_info_fail));
            }
        });
    }

    /**
     * Undoes what onCreate registered: EventBus, the logout receiver and the push receiver. It
     * also stops push delivery.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        register(false);
        if (mJpushReceiver != null) {
            unregisterReceiver(mJpushReceiver);
        }
        JPushInterface.stopPush(this);
    }

    /**
     * Colors the characters from start up to end in the app's main color. "公告 | " is five
     * characters, so the range 0 to 4 covers "公告 |".
     */
    private void setSpanClick(SpannableStringBuilder stringBuilder, int start, int end) {
        stringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.main));
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    /**
     * Fetches a bulletin page and feeds the ticker. Any failure falls back to the static letter
     * title through addNoticeLetter(null).
     */
    private void loadVpData(int page) {
        BulletinService service = ServiceGenerator.createService(BulletinService.class, this);
        Call<BulletinPage> bulletinCall = service.getBulletinList(page, 1, null);
        bulletinCall.enqueue(new Callback<BulletinPage>() {
            @Override
            public void onResponse(Call<BulletinPage> call, Response<BulletinPage> response) {
                if (response.isSuccessful()) {
                    Log.e("loadVpData", "onResponse " + GsonUtil.gson().toJson(response.body()));
                    mNoticeTv.setVisibility(View.VISIBLE);
                    BulletinPage bulletinPage = response.body();
                    List<Bulletin> content = bulletinPage.getContent();
                    SpannableStringBuilder stringBuilder = new SpannableStringBuilder("");
                    stringBuilder.append("公告 | ");
                    setSpanClick(stringBuilder, 0, 4);
                    if (content == null || content.size() == 0) {
                        addNoticeLetter(null);
                    } else {
                        // Only the first bulletin is used. It is kept in mBulletin so ticker
                        // clicks can act on it.
                        mBulletin = content.get(0);
                        stringBuilder.append(Html.fromHtml(mBulletin.getTitle()));
                        addNoticeLetter(stringBuilder.toString());
                    }
                } else {
                    ToastUtil.getInstance().showToast("公告信息加载失败");
                    addNoticeLetter(null);
                }
            }

            @Override
            public void onFailure(Call<BulletinPage> call, Throwable t) {
                ToastUtil.getInstance().showToast("公告信息加载失败");
                addNoticeLetter(null);
            }
        });
    }

    /**
     * An empty notice stops any running scroller and shows only the fixed letter title, which
     * opens the letter. Otherwise the notice and the letter title alternate in the scroller.
     */
    private void addNoticeLetter(String notice) {
        if (TextUtils.isEmpty(notice)) {
            if (aUtil != null) {
                aUtil.stop();
                aUtil = null;
            }
            mNoticeTv.setText("致示例大学师德提升在线平台教师的一封信");
            mNoticeTv.setCanScroll(false);
            mNoticeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toLetterDetail();
                }
            });
        } else {
            final ArrayList<String> list = new ArrayList<>();
            list.add(notice);
            list.add("致示例大学师德提升在线平台教师的一封信");
            mNoticeTv.setCanScroll(true);
            aUtil = new AutoVerticalScrollTextViewUtil(mNoticeTv, list);
            aUtil.setDuration(3000)//每次滚动时间
                    .setTextSize(12)//选项字体大小
                    .setTextColor(Color.parseColor("#282828"))//选项字体颜色
                    .start();
            aUtil.setOnMyClickListener(new AutoVerticalScrollTextViewUtil.OnMyClickListener() {
                @Override
                public void onMyClickListener(int position, CharSequence title) {
                    Log.e("loadVpData", "title:" + title + " position:" + list.get(position));
                    // The item is recognized by its text: the letter title opens the letter, and
                    // any other item opens search, but only once a bulletin has loaded.
                    if (!TextUtils.isEmpty(title) && title.equals("致示例大学师德提升在线平台教师的一封信")) {
                        toLetterDetail();
                    } else {
                        if (mBulletin != null) {
                            HomeSearchActivity.start(MainActivity2.this);
                        }
                    }
                }
            });

        }
    }

    /**
     * Wraps a fixed HTML letter in a TeacherVoiceEntity and opens it in TeacherVoiceActivity.
     */
    private void toLetterDetail() {
        TeacherVoiceEntity entity = new TeacherVoiceEntity();
        entity.setLetter("<div class=\"content\">\n" +
                "<h2 align=\"center\">致示例大学师德提升在线平台教师的一封信</h2><br>\n" +
                "<h3>尊敬的各位老师们：\n" +
                "<br>&emsp;&emsp;2014年9月9日，习近平总书记在示例大学师生座谈会上，号召广大教师要做“有理想信念、有道德情操、有扎实学识、有仁爱之心”的四有好老师。习总书记还曾不止一次在他的讲话中勉励老师们，“传道者自己首先要明道、信道”，“要坚持教育者先受教育”。习总书记号召我们说：只要中华民族一代接着一代追求美好崇高的道德境界，我们的民族就永远充满希望。\n" +
                "<br>&emsp;&emsp;5年来，示例大学文化中心的老师们坚守信念，一以贯之，以“传承师道、立德树人”为己任，带领一批又一批好老师，以中华文化涵养师德，建立师德新生态，重建师道尊严，引领、带动中国社会风气逐步改变，向善向好！\n" +
                "<br>&emsp;&emsp;今年的9月9日，我们的师德平台正式上线。期待敬爱的老师们通过学习中华文化，尤其是中华优秀传统文化，明师道、入师道、传师道。亲近经典，牵手圣贤，共同承担起“培养担当民族复兴大任时代新人”的重任。\n" +
                "<br>&emsp;&emsp;祝福每一位老师天天向上、日日常新！\n" +
                "</h3>\n" +
                "<br>\n" +
                "<h3 align=\"right\">示例大学文化中心\n" +
                "<br>2019年9月9日\n" +
                "</h3>\n" +
                "</div>");
        TeacherVoiceActivity.start(this, entity, 1);
    }

    /**
     * Ends a load without data: the scroll content is shown, the empty view is hidden and the
     * spinner stops. The no-network panel is left as the caller set it.
     */
    private void initFailView() {
        mScrollView.setVisibility(View.VISIBLE);
        mEmptyRl.setVisibility(View.GONE);
        mRefreshLayout.setRefreshing(false);
    }

    /**
     * Reloads the categories through the main course-type endpoint. A successful response, even
     * with a null body, clears the grid before setMajorData fills it again.
     */
    private void updateDate() {
        CourseService courseService = ServiceGenerator.createService(CourseService.class, this);
        Call<List<CourseTypes>> call = courseService.getMainCourseType();
        call.enqueue(new Callback<List<CourseTypes>>() {
            @Override
            public void onResponse(Call<List<CourseTypes>> call, Response<List<CourseTypes>> response) {
                if (response.isSuccessful()) {
                    lstMajor.clear();
                    // mMajorAdapter is only created in initData. If this event arrives before a
                    // token succeeds, the list is shown once initData creates the adapter.
                    if (mMajorAdapter != null) mMajorAdapter.notifyDataSetChanged();
                    mScrollView.setVisibility(View.VISIBLE);
                    mEmptyRl.setVisibility(View.GONE);
                    mScrollView.smoothScrollTo(0, 20);
                    mRefreshLayout.setRefreshing(false);
                    setMajorData(response.body());
                } else {
                    initFailView();
                }
            }

            @Override
            public void onFailure(Call<List<CourseTypes>> call, Throwable t) {
                initFailView();
            }
        });

    }

    /**
     * Shared by the teacher-voice and educational-image tiles and routed by view id. Any other
     * view is ignored.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_educational_image:
                    EducationalImageActivity.start(MainActivity2.this);
                    break;
                case R.id.iv_teacher_voice:
                    TeacherVoiceListActivity.start(MainActivity2.this);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // The video player handles back first, for example to leave full screen; only if it does
        // not is the exit logic used.
        if (!JZVideoPlayer.backPress()) {
            // Two presses within 2000ms quit. For example, presses at t and t+1500 send the exit
            // broadcast. A second press at t+2500 only shows the hint again and restarts the
            // window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtil.getInstance().showToast(getString(R.string.hint_press_again_quit));
                exitTime = System.currentTimeMillis();
            } else {
                // 发送全局广播，退出程序
                sendBroadcast(new Intent("exit.action"));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Videos are released whenever this screen leaves the foreground, so none keep playing
        // behind another screen.
        JZVideoPlayer.releaseAllVideos();
    }

    /**
     * Asks the server for the latest version for this app and platform. Errors are ignored, so a
     * failed check does nothing.
     */
    protected void updateApp() {
        RetrofitClient.createApi(PersonalService.class).updateAPK("guoxue", "android")
                .compose(this.<Version>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Version>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Version version) {
                        checkVersion(version);
                    }
                });
    }

    /**
     * 显示更新对话框
     */
    private void showUpdateDialog(FragmentActivity context, Version version) {
        UpdateDialogFragment updateDialogFragment = UpdateDialogFragment.newInstance(version);
        updateDialogFragment.show(context.getSupportFragmentManager(), "update");
    }

    /**
     * Shows the update dialog only when the server's version code is strictly greater than the
     * installed one. Equal or lower codes do nothing.
     */
    private void checkVersion(Version version) {

        PackageInfo packageInfo;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int versionCode = packageInfo.versionCode;
            if (version.getVersionCode() > versionCode) {
                showUpdateDialog(this, version);
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled, and only the first result is checked. A grant starts the
        // update check that onResume skipped.
        if (requestCode == 1) {
            if (permissions.length > 0 && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    updateApp();
                }
            }
        }

    }

    /**
     * An inner, non-static class, so it can reach the activity's avatar view. On logout it puts
     * back the default portrait.
     */
    public class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "onReceive: " + action);
            if (TextUtils.equals(action, "logout.action")) {
                mIvHead.setImageResource(R.mipmap.ic_portrait_home);
            }

        }
    }
}
