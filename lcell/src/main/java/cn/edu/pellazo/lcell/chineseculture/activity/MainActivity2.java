/*
 * Drives the home screen: it shows a banner, a grid of course categories, a grid of recommended
 * courses, a seasonal image with an optional bulletin line, and the user avatar. In onCreate it
 * sets up the views and starts fetching a token. A password grant is used when the stored isLogin
 * flag is true, and a client-credentials grant otherwise. When a token arrives, initData loads
 * course types. Their arrival then triggers setMajorData and loadData, while the lunar request may
 * trigger loadVpData. lstMajor and lstCourse are shared with the two adapters, which read them in
 * place. Pull-to-refresh repeats the token flow, an UpdateEntity event re-fetches only the
 * categories, and each resume may check for an app update.
 */
package cn.edu.pellazo.lcell.chineseculture.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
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

import cn.edu.pellazo.lcell.chineseculture.MyApp;
import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.account.AccessTokenEntity;
import cn.edu.pellazo.lcell.chineseculture.account.Account;
import cn.edu.pellazo.lcell.chineseculture.account.UserPrefs;
import cn.edu.pellazo.lcell.chineseculture.adapter.MainPageMajorAdapter;
import cn.edu.pellazo.lcell.chineseculture.adapter.MainRecommendAdapter;
import cn.edu.pellazo.lcell.chineseculture.base.BaseMusicIconActivity;
import cn.edu.pellazo.lcell.chineseculture.config.Config;
import cn.edu.pellazo.lcell.chineseculture.dialog.UpdateDialogFragment;
import cn.edu.pellazo.lcell.chineseculture.entity.Bulletin;
import cn.edu.pellazo.lcell.chineseculture.entity.BulletinPage;
import cn.edu.pellazo.lcell.chineseculture.entity.Course;
import cn.edu.pellazo.lcell.chineseculture.entity.CoursePage;
import cn.edu.pellazo.lcell.chineseculture.entity.CourseTypes;
import cn.edu.pellazo.lcell.chineseculture.entity.LunarInfoEntity;
import cn.edu.pellazo.lcell.chineseculture.entity.User;
import cn.edu.pellazo.lcell.chineseculture.entity.Version;
import cn.edu.pellazo.lcell.chineseculture.entity.event.LoginSuccessEvent;
import cn.edu.pellazo.lcell.chineseculture.entity.event.UpdateEntity;
import cn.edu.pellazo.lcell.chineseculture.network.RetrofitClient;
import cn.edu.pellazo.lcell.chineseculture.network.ServiceGenerator;
import cn.edu.pellazo.lcell.chineseculture.network.api.BulletinService;
import cn.edu.pellazo.lcell.chineseculture.network.api.CourseService;
import cn.edu.pellazo.lcell.chineseculture.network.api.LoginService;
import cn.edu.pellazo.lcell.chineseculture.network.api.PersonalService;
import cn.edu.pellazo.lcell.chineseculture.receiver.JpushCustomReceiver;
import cn.edu.pellazo.lcell.chineseculture.receiver.MusicActionReceiver;
import cn.edu.pellazo.lcell.chineseculture.receiver.MusicReceiver;
import cn.edu.pellazo.lcell.chineseculture.service.AudioPlayService;
import cn.edu.pellazo.lcell.chineseculture.service.MusicPlayer;
import cn.edu.pellazo.lcell.chineseculture.ui.course.CourseDetailActivity;
import cn.edu.pellazo.lcell.chineseculture.utils.GlideCircleTransform;
import cn.edu.pellazo.lcell.chineseculture.utils.GlideUtils.GlideImageLoaderUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.GlideUtils;
import cn.edu.pellazo.lcell.chineseculture.utils.LogUtils;
import cn.edu.pellazo.lcell.chineseculture.utils.NetUtils;
import cn.edu.pellazo.lcell.chineseculture.utils.PermissionUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.SPUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.ToastUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.Utils;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.NoviceVideoPlayer;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.youth.banner.Banner;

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

/**
 * 首页
 */
public class MainActivity2 extends BaseMusicIconActivity {

    /**
     * Log tag used by the token, user and recommend callbacks below.
     */
    private static final String TAG = "MainActivity2";
    @BindView(R.id.banner)
    Banner mBanner;

    @BindView(R.id.vf_notice)
    ViewFlipper mNoticeVf;

    @BindView(R.id.rv_major_course)
    RecyclerView rvMajor;
    @BindView(R.id.iv_welcome)
    ImageView mLunarIv;
    @BindView(R.id.iv_main)
    ImageView mMainIv;
    @BindView(R.id.iv_newer_video)
    ImageView mIvNewerVideo;
    @BindView(R.id.iv_head_img)
    ImageView mIvHead;
    @BindView(R.id.rv_recommend)
    RecyclerView rvRecommend;
    // 刷新数据
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;

    // 公告文字
    @BindView(R.id.tv_notice)
    TextView mNoticeTv;

    /**
     * Built once in initRecommend over lstCourse; loadData refreshes it after changing that list.
     */
    private MainRecommendAdapter recommendAdapter;
    @BindView(R.id.sv_scroll)
    NestedScrollView mScrollView;
    @BindView(R.id.rl_empty)
    RelativeLayout mEmptyRl;
    @BindView(R.id.rl_no_network)
    RelativeLayout mNoNetworkRl;
    @BindView(R.id.ll_notice)
    LinearLayout mNoticeLl;

    /**
     * Stays null until the first successful token fetch reaches initData; the failure callbacks
     * use that null to tell that nothing has loaded yet.
     */
    private MainPageMajorAdapter mMajorAdapter;
    /**
     * Time in milliseconds of the last back press that showed the quit hint. Starting at 0 makes
     * the first press always show the hint.
     */
    private long exitTime = 0;
    private JpushCustomReceiver mJpushReceiver;
    /**
     * Last bulletin taken from the notice response. onNoticeClick only navigates once this is
     * non-null.
     */
    private Bulletin mBulletin;

    // 退出广播
    private MainActivity2.Receiver mLogoutReceiver = new Receiver();
    private MusicActionReceiver musicActionReceiver = new MusicActionReceiver();
    private MusicReceiver musicReceiver = new MusicReceiver();
    /**
     * Backing list for recommendAdapter. It is mutated in place, never replaced, so the adapter
     * keeps seeing the same instance.
     */
    private List<Course> lstCourse = new ArrayList<>();
    /**
     * Backing list for mMajorAdapter. It is filled in reverse order by setMajorData and cleared by
     * setMajorData or updateDate.
     */
    private List<CourseTypes.ChildrenBean> lstMajor = new ArrayList<>();
    /**
     * Cached login flag. getToken reads it again from preferences on every call, so it reflects
     * the state at the last load.
     */
    private boolean mIsLogin;
    private User mUser;
    /**
     * The category titled 经典天天见. It is split out of lstMajor so it gets its own tile; it stays
     * null until course types load with such a child.
     */
    private CourseTypes.ChildrenBean mBean;

    /**
     * Opens the home screen with a plain explicit intent that carries no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity2.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main2;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ORs the translucent-status flag into the window's current flags, so any flags already
        // set are kept.
        WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
        localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        // The bound views are first touched after this call, so everything below relies on the
        // base onCreate having set up the layout.
        super.onCreate(savedInstanceState);
        mIvNewerVideo.setVisibility(View.GONE);
        mIsLogin = (boolean) SPUtil.get(this, "isLogin", false);
        // Pairs with register(false) in onDestroy. It enables the two @Subscribe methods and the
        // logout receiver.
        register(true);
        initBanner();
        initRecommend();
        initJpushReceiver();

        // 启动后台服务
        startAudioPlayService();

        // The spinner stays on until the token flow ends: initFailView, the Rx callbacks in
        // initMajorData, or updateDate turns it off.
        mRefreshLayout.setRefreshing(true);
        // A pull restarts the whole chain, from token through categories to recommendations, not
        // just the course lists.
        mRefreshLayout.setOnRefreshListener(() -> getToken());

        // Scrolls to a fixed offset of 20 px; the same call follows each course-type load.
        mScrollView.smoothScrollTo(0, 20);
        getToken();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without storage permission it asks for it instead. onRequestPermissionsResult then runs
        // updateApp for request code 1. With permission, the update check repeats on every resume.
        if (!PermissionUtil.hasStoragePermission(this)) {//检查读写权限
            PermissionUtil.getStoragePermissions(this);//申请权限及回调在Activity和fragment的onRequestPermissionsResult()方法中处理
        } else {
            // 启动检查更新
            updateApp();
        }
    }

    /**
     * true subscribes this activity to EventBus and registers the logout receiver; false undoes
     * both. A false call must follow a true one, since unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered.
     */
    private void register(boolean register) {
        if (register) {
            EventBus.getDefault().register(this);
            // 注册退出广播
            registerReceiver(mLogoutReceiver, new IntentFilter("logout.action"));
        } else {
            EventBus.getDefault().unregister(this);
            unregisterReceiver(mLogoutReceiver);
        }
    }

    /**
     * Apply KitKat specific translucency.
     */
    private void initTint() {
        // Turns on tinting for the status and navigation bars and paints both with the main theme
        // colour.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        tintManager.setTintColor(ContextCompat.getColor(this, R.color.main));
    }


    private void getToken() {
        // The flag is read fresh here, so a login or logout made in another screen picks the right
        // grant on the next refresh.
        mIsLogin = (boolean) SPUtil.get(this, "isLogin", false);
        if (mIsLogin) {
            loadLoginToken();
        } else {
            loadOfflineToken();
        }
    }

    /**
     * 启动后台服务
     */
    private void startAudioPlayService() {
        Intent intent = new Intent(this, AudioPlayService.class);
        // Started with startService, so the service runs independently of this activity's
        // lifetime.
        startService(intent);
    }

    @OnClick(R.id.iv_head_img)
    void onPersonalClick() {
        String userJson = (String) SPUtil.get(this, "user", "");
        // Parses the stored user JSON into mUser. The branch below decides only from the isLogin
        // flag, not from this parsed user.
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
        // Resets the player's static flag so its Wi-Fi tip is treated as not yet shown before
        // going fullscreen. Playing music is paused first so the two do not overlap.
        NoviceVideoPlayer.WIFI_TIP_DIALOG_SHOWED = false;
        NoviceVideoPlayer.startFullscreen(this, NoviceVideoPlayer.class,
                Config.server("http://media.example/public/video/android_1.mp4"),
                "应用操作指导视频", 0, Utils.getAuthorizationStr());
    }

    // 经典天天见
    @OnClick(R.id.rl_main_major6)
    void onClassicClcik() {
        // mBean is set only when setMajorData saw a child titled 经典天天见. Before categories load, or
        // when none matches, the user gets the reload toast.
        if (mBean != null) {
            if (NetUtils.isNetAvailable(this)) {
                CourseActivity.start(this, mBean.getId(), mBean.getTitle(), mBean.getCourseCount());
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
        int screenWidth = dm.widthPixels;// 屏幕宽（像素，如：480px）
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) mBanner.getLayoutParams(); //取控件当前的布局参数
        // Integer division truncates before the doubling: a width of 1080 gives 1080 / 5 * 2 =
        // 432, and 1081 also gives 432. The cast above requires the banner's parent to be a
        // RelativeLayout.
        linearParams.height = screenWidth / 5 * 2;// 控件的高设为宽的 2/5
        mBanner.setLayoutParams(linearParams);

        // The banner is fed a single local drawable, loaded through the Glide-based image loader.
        final List<Integer> mImages = new ArrayList<>();
        mImages.add(R.drawable.bg_banner4);
        mBanner.setImageLoader(new GlideImageLoaderUtil());
        mBanner.setImages(mImages);
        mBanner.start();

    }

    private void initRecommend() {
        // Two-column grid. The adapter holds lstCourse itself, so loadData only has to mutate that
        // list and notify.
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        rvRecommend.setLayoutManager(manager);
        recommendAdapter = new MainRecommendAdapter(this, lstCourse);
        recommendAdapter.setListener(onItemClickListener);
        rvRecommend.setAdapter(recommendAdapter);
    }

    private MainRecommendAdapter.OnItemClickListener onItemClickListener = new MainRecommendAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position, Course course) {
            // Items without a course id are ignored silently. Otherwise the detail screen opens
            // only when the network is available.
            if (course != null && course.getId() != null) {
                if (NetUtils.isNetAvailable(MainActivity2.this)) {
                    CourseDetailActivity.start(MainActivity2.this, null, course.getId(), null);
                } else {
                    ToastUtil.getInstance().showToast("网络连接失败。请检查网络！");
                }
            }
        }
    };
    private void initLunarView() {


        // Loads the seasonal image into mLunarIv, with a local placeholder until it arrives. The
        // bulletin line is requested only when the lunar text is empty. A 401 response gets no
        // toast, and other failures pick their toast by current connectivity.
        ServiceGenerator.createService(CourseService.class, this).getLunarInfo().enqueue(new Callback<LunarInfoEntity>() {
            @Override
            public void onResponse(Call<LunarInfoEntity> call, Response<LunarInfoEntity> response) {
                if (response.isSuccessful()) {
                    LunarInfoEntity entity = response.body();
                    Glide.with(MyApp.getAppContext())
                            .load(GlideUtils.glideUrl(entity.getImage()))
                            .placeholder(R.drawable.bg_jieqi)
                            .dontAnimate()
                            .into(mLunarIv);
                    if (TextUtils.isEmpty(entity.getLunar())) {
                        // 没有农历信息时加载公告
                        loadVpData(1);
                    }
                } else {
                    if (NetUtils.isNetAvailable(MainActivity2.this)) {
                        if (response.code() != 401) {
                            ToastUtil.getInstance().showToast("节气信息初始化失败！");
                        }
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
     * Runs after every successful token fetch. It rebuilds the layout manager and adapter over the
     * same lstMajor, then starts the category and lunar requests in parallel.
     */
    private void initData() {
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        rvMajor.setLayoutManager(manager);
        mMajorAdapter = new MainPageMajorAdapter(this, lstMajor);
        mMajorAdapter.setListener(onMajorItemClickListener);
        rvMajor.setAdapter(mMajorAdapter);
        // Nested scrolling is off, so the grid moves with the enclosing NestedScrollView instead
        // of scrolling on its own.
        rvMajor.setNestedScrollingEnabled(false);
        initMajorData();
        initLunarView();
    }

    private MainPageMajorAdapter.OnItemClickListener onMajorItemClickListener = new MainPageMajorAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(int position) {
            // The title change is made on the list item itself, so it persists in lstMajor and is
            // what CourseActivity receives.
            CourseTypes.ChildrenBean course = lstMajor.get(position);
            //更改文字
            if (course.getTitle().equals("经典10讲")) {
                course.setTitle("经典十讲");
            }
            if (NetUtils.isNetAvailable(MainActivity2.this)) {
                CourseActivity.start(MainActivity2.this, course.getId(), course.getTitle(), course.getCourseCount());
            } else {
                ToastUtil.getInstance().showToast("网络连接失败。请检查网络！");
            }
        }
    };

    private void initMajorData() {

        // Fetched on the io scheduler and delivered on the main thread. bindToLifecycle ties the
        // subscription to this activity. All three callbacks stop the spinner, so it ends whether
        // the call succeeds or fails.
        RetrofitClient.createApi(CourseService.class)
                .getCourseType()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<List<CourseTypes>>() {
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
                        // Recommended courses are requested only after course types arrive, so a
                        // failed category load also leaves the recommend grid unchanged.
                        setMajorData(courseTypes);
                        loadData();
                        mRefreshLayout.setRefreshing(false);
                    }
                });
    }

    private void setMajorData(List<CourseTypes> courseTypes) {
        // Old items are cleared only when the new list is non-empty. A null list returns with the
        // previous items kept, and an empty list adds nothing.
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
                        // Each child is inserted at index 0, which reverses the order. For
                        // example, types [T1{A,B}, T2{C}] give lstMajor [C, B, A]. A child titled
                        // 经典天天见 goes to mBean instead; if several match, the last one wins.
                        lstMajor.add(0, beans.get(i));
                    }
                }
            }
        }
        if (lstMajor != null && lstMajor.size() > 0 && mMajorAdapter != null) {
            mMajorAdapter.notifyDataSetChanged();
        }
    }


    private void initJpushReceiver() {
        // The notice bar starts hidden. The custom push receiver registered here is unregistered
        // in onDestroy.
        mNoticeLl.setVisibility(View.GONE);
        mJpushReceiver = new JpushCustomReceiver();
        mJpushReceiver.registerMyReceiver(this, mJpushReceiver);
    }

    private void setListViewHeight(ListView listView) {
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Sets the list's height to the summed height of every item, so it shows fully inside an
        // outer scroll container.
        layoutParams.height = (int) getListViewItemHeigh(listView);
        listView.setLayoutParams(layoutParams);
    }


    //计算ListView高度
    private float getListViewItemHeigh(ListView listView) {
        // Each item is inflated and measured with spec 0, which is MeasureSpec.UNSPECIFIED, and
        // the heights are summed. One divider is added between each pair of items: 3 items of 100
        // px with a 2 px divider give 300 + 2 × 2 = 304. With zero items the result is minus one
        // divider height.
        ListAdapter listAdapter = listView.getAdapter();
        float totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        return totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
    }

    public static void setGridViewHeight(GridView listView) {
        // 获取listview的adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // 前面判断，防止报错
            return;
        } else {
            // Assumes two columns and measures only the first item of each row. Each row adds its
            // height plus the vertical spacing. For example, 5 items take i = 0, 2, 4, so 3 rows
            // of 150 px with 10 px spacing give 480. A null adapter leaves the height unchanged.
            int col = 2;
            // listAdapter.getCount()返回的是item的个数
            int totalHeight = 0;
            for (int i = 0; i < listAdapter.getCount(); i = i + col) {
                // listAdapter.getCount()返回数据项的数目
                View listItem = listAdapter.getView(i, null, listView);
                // 计算子项View 的宽高
                listItem.measure(0, 0);
                // 统计所有子项的总高度
                totalHeight += listItem.getMeasuredHeight() + listView.getVerticalSpacing();
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // params.height设置GridView完全显示需要的高度
            params.height = totalHeight;
            listView.setLayoutParams(params);
        }
    }

    /**
     * 加载token
     */
    private void loadLoginToken() {
        // A refresh needs a saved account with a non-empty password; without one only initFailView
        // runs and no data loads. On HTTP 200 the content is shown, and the token is saved both in
        // UserPrefs and as JSON under Constants.SP_ACCESS_TOKEN. Then the user info and the course
        // data load.
        Account account = UserPrefs.getInstance().getAccount();
        //刷新token
        if (account != null && !TextUtils.isEmpty(account.getPassword())) {
            LoginService token = ServiceGenerator.createService4Token(LoginService.class);
            Call<AccessTokenEntity> call = token.getNewAccessToken(account.getUsername(), account.getPassword(), "password");
            call.enqueue(new Callback<AccessTokenEntity>() {
                @Override
                public void onResponse(Call<AccessTokenEntity> call, Response<AccessTokenEntity> response) {
                    if (response.code() == 200) {
                        mNoNetworkRl.setVisibility(View.GONE);
                        mNoticeTv.setVisibility(View.GONE);
                        mScrollView.setVisibility(View.VISIBLE);
                        mEmptyRl.setVisibility(View.GONE);
                        AccessTokenEntity body = response.body();
                        UserPrefs.getInstance().saveAccessToken(body);
                        SPUtil.put(MainActivity2.this, Constants.SP_ACCESS_TOKEN, new Gson().toJson(body));
                        LogUtils.e(TAG, "TOKEN received");
                        loadUserInfo();
                        initData();
                    } else {
                        try {
                            // Any other status logs the error body and only stops the spinner; no
                            // course request is made.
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
                    // The no-network panel and its notice text appear only when no categories have
                    // loaded yet. Data from an earlier load stays on screen.
                    if (mMajorAdapter == null || lstMajor.size() == 0) {
                        mNoNetworkRl.setVisibility(View.VISIBLE);
                        mNoticeTv.setVisibility(View.VISIBLE);
                        mNoticeTv.setText("网络已断开，请检查网络连接");
                    }
                    initFailView();
                }
            });
        } else {
            initFailView();
        }
    }

    private void loadLoginLocalToken() {
        // Shows the content area and loads the user and course data without asking for a new
        // token.
        mNoNetworkRl.setVisibility(View.GONE);
        mNoticeTv.setVisibility(View.GONE);
        mScrollView.setVisibility(View.VISIBLE);
        mEmptyRl.setVisibility(View.GONE);
        loadUserInfo();
        initData();
    }


    /**
     * 加载离线token
     */
    private void loadOfflineToken() {
        // Used when not logged in, so there is no loadUserInfo. It writes the same preference key
        // as the login path, so the last successful grant overwrites the token stored there.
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
                    LogUtils.e(TAG, "TOKEN received");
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
     * 登录成功后刷新个人信息
     */
    @Subscribe
    public void onLoginSuccess(LoginSuccessEvent event) {
        // Fired after a login elsewhere. It refreshes the avatar and the push alias, but not the
        // course lists.
        loadUserInfo();
    }

    @Subscribe
    public void onRefreshDate(UpdateEntity entity) {
        // Re-fetches only the category list through updateDate; the token and the recommend grid
        // are left as they are.
        mRefreshLayout.setRefreshing(true);
        mScrollView.smoothScrollTo(0, 20);
        updateDate();
    }

    /**
     * 请求个人信息
     */
    private void loadUserInfo() {
        // On a successful, non-empty response it stores the user JSON under "user", which
        // onPersonalClick reads. It then loads the circular avatar and sets the push alias to the
        // user id. A non-successful response is ignored; only a transport failure shows a toast.
        ServiceGenerator.createService(PersonalService.class, this).getUserInfo().enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {

                if (response.isSuccessful() && response.body() != null) {
                    String userJson = new Gson().toJson(response.body());
                    SPUtil.put(getApplicationContext(), "user", userJson);
                    Glide.with(getApplicationContext())
                            .load(response.body().getPhotoUrl())
                            .placeholder(R.mipmap.ic_portrait_home)
                            .transform(new GlideCircleTransform(MainActivity2.this))
                            .into(mIvHead);
                    JPushInterface.setAlias(MainActivity2.this, response.body().getId(), new TagAliasCallback() {
                        @Override
                        public void gotResult(int i, String s, Set<String> set) {
                            Log.i("jpush", "注册极光推送别名success!");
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
     * 公告点击事件
     */
    @OnClick(R.id.ll_notice)
    void onNoticeClick() {
        // Navigates only after loadVpData has stored a bulletin; before that the tap has no
        // effect.
        if (mBulletin != null) {
            HomeSearchActivity.start(this);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes onCreate's registrations, then stops push delivery for the app.
        register(false);
        if (mJpushReceiver != null)
            unregisterReceiver(mJpushReceiver);
        JPushInterface.stopPush(this);
    }

    /**
     * 退出广播接收器
     */
    public class Receiver extends BroadcastReceiver {

        /**
         * Inner class so it can reach mIvHead. On the logout action it resets the avatar to the
         * default portrait.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "onReceive: " + action);
            if (TextUtils.equals(action, "logout.action")) {
                mIvHead.setImageResource(R.mipmap.ic_portrait_home);
            }
        }
    }

    private void setSpanClick(SpannableStringBuilder stringBuilder, int start, int end) {
        // The span's only visible effect is painting its text in the main colour. With
        // SPAN_EXCLUSIVE_INCLUSIVE, text inserted exactly at the end index would also take the
        // span.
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

    private void loadVpData(int page) {
        // Requests the given page with the arguments 1 and null as well. A successful response
        // shows the notice TextView and prefixes the text with a coloured label.
        ServiceGenerator.createService(BulletinService.class, this).getBulletinList(page, 1, null).enqueue(new Callback<BulletinPage>() {
            @Override
            public void onResponse(Call<BulletinPage> call, Response<BulletinPage> response) {
                if (response.isSuccessful()) {
                    mNoticeTv.setVisibility(View.VISIBLE);
                    BulletinPage bulletinPage = response.body();
                    List<Bulletin> content = bulletinPage.getContent();
                    SpannableStringBuilder stringBuilder = new SpannableStringBuilder("");
                    stringBuilder.append("公告 | ");
                    // Indices 0 to 4 cover "公告 |". Titles are appended at the builder's end, index
                    // 5 onward, not at index 4, so they are not coloured.
                    setSpanClick(stringBuilder, 0, 4);
                    // With no bulletins the text reads 暂无公告, and mBulletin keeps whatever it held
                    // before.
                    if (content == null || content.size() == 0) {
                        stringBuilder.append("暂无公告");
                        mNoticeTv.setText(stringBuilder);
                        return;
                    }

                    // Every title is appended back to back, with markup parsed by Html.fromHtml.
                    // The text is reset after each one, and mBulletin ends as the last bulletin in
                    // the list.
                    for (Bulletin bulletin : content) {
                        mBulletin = bulletin;
                        stringBuilder.append(Html.fromHtml(bulletin.getTitle()));
                        mNoticeTv.setText(stringBuilder);
                    }
                } else {
                    ToastUtil.getInstance().showToast("公告信息加载失败");
                }
            }

            @Override
            public void onFailure(Call<BulletinPage> call, Throwable t) {
                ToastUtil.getInstance().showToast("公告信息加载失败");
            }
        });
    }

    /**
     * Shows the scroll area and stops the spinner. It leaves the no-network panel as it is, so a
     * panel shown by onFailure stays visible.
     */
    private void initFailView() {
        mScrollView.setVisibility(View.VISIBLE);
        mEmptyRl.setVisibility(View.GONE);
        mRefreshLayout.setRefreshing(false);
    }

    private void updateDate() {
        // Unlike initMajorData, this uses a plain Retrofit callback and a different endpoint, and
        // does not call loadData afterwards. The list is cleared before setMajorData, so a null
        // body leaves the category grid empty.
        ServiceGenerator.createService(CourseService.class, this).getMainCourseType()
                .enqueue(new Callback<List<CourseTypes>>() {
                    @Override
                    public void onResponse(Call<List<CourseTypes>> call, Response<List<CourseTypes>> response) {
                        if (response.isSuccessful()) {
                            lstMajor.clear();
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

    private void loadData() {
        // Requests recommended courses with the arguments 1 and 2. The list is replaced only when
        // the transformed page has content, so an empty page or an error keeps the previous items.
        // Transport failures are ignored.
        ServiceGenerator.createService(CourseService.class, this).getBannerCourses(1, 2).enqueue(new Callback<CoursePage>() {
            @Override
            public void onResponse(Call<CoursePage> call, Response<CoursePage> response) {
                if (response.isSuccessful()) {
                    CoursePage coursePage = response.body();
                    if (coursePage != null && coursePage.transform() != null
                            && coursePage.transform().getContent() != null
                            && coursePage.transform().getContent().size() > 0) {
                        lstCourse.clear();
                        recommendAdapter.notifyDataSetChanged();
                        lstCourse.addAll(coursePage.transform().getContent());
                        recommendAdapter.notifyDataSetChanged();
                    }
                } else {
                    LogUtils.e(TAG, "responseCode = " + response.code());
                }
            }

            @Override
            public void onFailure(Call<CoursePage> call, Throwable t) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back is first offered to the video player, which returns true when it handles the press
        // itself.
        if (!JZVideoPlayer.backPress()) {
            // Two presses within 2000 ms are needed. For example, a press at t = 10000 sets
            // exitTime; a press at 11500 is 1500 later, so it broadcasts exit.action. A press at
            // 12500 would be 2500 later and would show the hint again.
            if (System.currentTimeMillis() - exitTime > 2000) {
                ToastUtil.getInstance().showToast(getString(R.string.hint_press_again_quit));
                exitTime = System.currentTimeMillis();
            } else {
                sendBroadcast(new Intent("exit.action"));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops and releases any video when the screen loses focus, so playback does not continue
        // in the background.
        JZVideoPlayer.releaseAllVideos();
    }

    protected void updateApp() {
        // The two arguments name the app and the platform. Errors are ignored, and only a
        // delivered Version reaches checkVersion.
        RetrofitClient.createApi(PersonalService.class)
                .updateAPK("guoxue", "android")
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<Version>() {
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
     * 升级提示弹框
     */
    private void showUpdateDialog(FragmentActivity context, Version version) {
        // Shows the dialog under the fragment tag "update".
        UpdateDialogFragment updateDialogFragment = UpdateDialogFragment.newInstance(version);
        updateDialogFragment.show(context.getSupportFragmentManager(),"update");
    }

    /**
     * 检查版本
     */
    private void checkVersion(Version version) {

        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int versionCode = packageInfo.versionCode;
            // Only a strictly greater server code prompts: installed 12 and server 13 shows the
            // dialog, while equal or lower codes do nothing. Failing to find this app's own
            // package info is caught and printed.
            if (version.getVersionCode() > versionCode) {
                showUpdateDialog(this, version);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //判断请求码
        if (requestCode == 1) {//如果是读写权限的请求码
            if (permissions.length > 0 && grantResults.length > 0 && grantResults[0] ==
                    PackageManager.PERMISSION_GRANTED) {
                updateApp();
            }
        }
    }
}
