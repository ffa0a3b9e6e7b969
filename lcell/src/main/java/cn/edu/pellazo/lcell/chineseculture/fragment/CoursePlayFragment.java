/*
 * Hosts a course's play page: a tab strip over four course sub-pages (detail, chapters, homework
 * submission, score) above a footer with join, favorite, cache and note actions. The host activity
 * passes the loaded course in through setCourse, which shows or hides the join bar, saves the
 * joined flag and hands the course to every sub-page. Each footer action checks that a course has
 * been set and otherwise only shows a "loading" toast. Opening the note editor hides the footer
 * and closing it shows the footer again. A HideBottomEvent on EventBus can also hide or show the
 * footer. setCourse reads mFragments and mJoinRl, so it must run after onCreateView; it reads
 * mActivity, so it must run after onAttach.
 */
package cn.edu.pellazo.lcell.chineseculture.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.activity.CacheCourseActivity;
import cn.edu.pellazo.lcell.chineseculture.activity.LoginActivity;
import cn.edu.pellazo.lcell.chineseculture.adapter.FragmentAdapter;
import cn.edu.pellazo.lcell.chineseculture.base.BaseCourseActivity;
import cn.edu.pellazo.lcell.chineseculture.base.BaseCourseFragment;
import cn.edu.pellazo.lcell.chineseculture.base.BaseFragment;
import cn.edu.pellazo.lcell.chineseculture.entity.Course;
import cn.edu.pellazo.lcell.chineseculture.entity.CourseNote;
import cn.edu.pellazo.lcell.chineseculture.entity.RefreshCache;
import cn.edu.pellazo.lcell.chineseculture.entity.User;
import cn.edu.pellazo.lcell.chineseculture.entity.event.HideBottomEvent;
import cn.edu.pellazo.lcell.chineseculture.network.RetrofitClient;
import cn.edu.pellazo.lcell.chineseculture.network.ServiceGenerator;
import cn.edu.pellazo.lcell.chineseculture.network.api.CourseService;
import cn.edu.pellazo.lcell.chineseculture.utils.LogUtils;
import cn.edu.pellazo.lcell.chineseculture.utils.ToastUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.Utils;

import fm.jiecao.jcvideoplayer_lib.SPUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 课程播放页展示的fragment
 */
public class CoursePlayFragment extends BaseFragment {
    private static final String TAG = "CoursePlayFragment";
    @BindView(R.id.rl_footer)
    RelativeLayout mRlFooter;
    @BindView(R.id.ll_note_save_container)
    LinearLayout mNoteSaveContainerLl;
    @BindView(R.id.rl_note_save_container)
    RelativeLayout mNoteSaveContainerRl;
    @BindView(R.id.et_note)
    EditText mEtNote;
    @BindView(R.id.cb_private)
    CheckBox mCbPrivate;
    /**
     * The chapter page, kept public for outside access. It is built in initFragment and becomes
     * the second tab.
     */
    public ChapterFragment chapterFragment;
    @BindView(R.id.vp_course)
    ViewPager mViewPager;
    @BindView(R.id.tab_course)
    TabLayout mTabLayout;
    @BindView(R.id.tv_learned_num)
    TextView mTvLearnedNum;
    @BindView(R.id.tv_collection)
    TextView mTvCollection;
    @BindView(R.id.tv_cache)
    TextView mTvCache;
    @BindView(R.id.rl_join)
    RelativeLayout mJoinRl;
    Unbinder unbinder;

    private List<BaseCourseFragment> mFragments;
    private Context mContext;
    private Course mCourse;
    /**
     * Set only by the favorite callbacks after the server answers. onViewClicked reads it to
     * choose between deleting and posting a favorite, so until a post succeeds a tap always posts.
     */
    private boolean isCollected = false;
    /**
     * Stays null when the hosting context is not a BaseCourseActivity.
     */
    private BaseCourseActivity mActivity;

    public static CoursePlayFragment newInstance() {
        return new CoursePlayFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The join callback's onCompleted checks mActivity for null because of this conditional
        // cast.
        if (context instanceof BaseCourseActivity) {
            mActivity = (BaseCourseActivity) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_play, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Registered with each view and unregistered in onDestroyView, so a recreated view
        // registers again exactly once.
        EventBus.getDefault().register(this);
        initView();
        initFragment();
        return view;
    }

    private void initView() {
        mTvLearnedNum.setCompoundDrawablePadding(10);
        mTvCollection.setCompoundDrawablePadding(10);
        mTvCache.setCompoundDrawablePadding(10);

        // Starts in the "not collected" look, which matches isCollected = false.
        changeCollectionState(false);
    }

    private void initFragment() {
        mFragments = new ArrayList<>();

        CourseDetailFragment courseDetailFragment = CourseDetailFragment.newInstance();
        mFragments.add(courseDetailFragment);

        // These factories receive mContext, which onAttach has already set because attach always
        // precedes onCreateView.
        chapterFragment = ChapterFragment.newInstance(mContext);
        mFragments.add(chapterFragment);

        CourseWorkSubmitFragment courseWorkSubmitFragment = CourseWorkSubmitFragment.newInstance(mContext);
        mFragments.add(courseWorkSubmitFragment);

        MyScoreFragment2 myScoreFragment = MyScoreFragment2.newInstance(mContext);
        mFragments.add(myScoreFragment);

        // The titles are matched to pages by position, so the string array must follow the add
        // order above: detail, chapter, work submit, score.
        String[] titles = mContext.getResources().getStringArray(R.array.tab_course);

        FragmentAdapter<BaseCourseFragment> courseFgAdapter = new FragmentAdapter<>(getChildFragmentManager(), mFragments, titles);
        mViewPager.setAdapter(courseFgAdapter);
        // With four pages, a limit of 3 keeps every page alive once created, so switching tabs
        // does not rebuild a page or drop the course it was given.
        mViewPager.setOffscreenPageLimit(3);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // This pairs with the register call in onCreateView, so the fragment receives no
        // HideBottomEvent while it has no views.
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.btn_note, R.id.btn_save_note, R.id.iv_close, R.id.tv_collection, R.id.tv_cache, R.id.rl_join})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_note:
                takeNote();
                break;
            case R.id.btn_save_note:
                saveNote();
                break;
            case R.id.iv_close:
                closeNoteEdit();
                break;
            case R.id.tv_collection:
                // Favorite state decides the request: collected sends a delete, otherwise a post.
                // The UI only flips once the server confirms.
                if (isCollected) {
                    deleteFavorite();
                } else {
                    postFavorite();
                }
                break;
            case R.id.rl_join:
                // Logged-out users are sent to login before join() runs. join() checks login again
                // because it guards itself independently.
                if (Utils.isLogin(mContext)) {
                    join();
                } else {
                    LoginActivity.reStart(mContext);
                }
                break;
            case R.id.tv_cache:
                // The cache screen needs the full Course object, so it cannot open until setCourse
                // has run.
                if (mCourse != null) {
                    CacheCourseActivity.start(mContext, mCourse);
                } else {
                    ToastUtil.getInstance().showToast("正在加载课程");
                }
                break;
        }
    }

    private void join() {
        // Order of checks: missing course first, then login, and only then the request.
        if (mCourse == null) {
            ToastUtil.getInstance().showToast("课程加载中");
        } else if (!Utils.isLogin(mContext)) {
            LoginActivity.reStart(mContext);
        } else {
            // The compose step ties the request to this fragment's lifecycle. It runs on the IO
            // scheduler and delivers to the main thread because the callbacks change views.
            RetrofitClient.createApi(CourseService.class)
                    .join(mCourse.getId())
                    .compose(this.<ResponseBody>bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ResponseBody>() {
                        @Override
                        public void onCompleted() {

                            // After a successful onNext, onCompleted repeats the hide and the
                            // joined flag, here with a null check on the activity.
                            mJoinRl.setVisibility(View.GONE);
                            if (null != mActivity) {
                                mActivity.setJoined(true);
                            }
                        }

                        // An error leaves the join bar visible and the activity's joined flag
                        // unchanged, with no message.
                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(ResponseBody responseBody) {

                            ToastUtil.getInstance().showToast("加入学习成功");
                            mJoinRl.setVisibility(View.GONE);
                            mActivity.setJoined(true);
                            // Tells EventBus subscribers elsewhere that the cache should be
                            // refreshed now that the user has joined.
                            EventBus.getDefault().post(new RefreshCache());
                        }
                    });
        }
    }

    /**
     * With EventBus's default thread mode this runs on the posting thread, and it changes
     * mRlFooter there.
     */
    @Subscribe
    public void hideSub(HideBottomEvent event) {
        LogUtils.e(TAG, event.toString());
        if (event.isHide()) {
            mRlFooter.setVisibility(View.GONE);
        } else {
            mRlFooter.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 改变收藏状态
     */
    private void changeCollectionState(boolean isCollected) {
        // The bound views are null before binding and after unbind, so a favorite callback
        // arriving after the view is destroyed returns here.
        if (mTvCollection == null) {
            return;
        }
        if (isCollected) {
            mTvCollection.setText(R.string.label_collectioned);
            Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_heart_selected);
            // setCompoundDrawables draws nothing without bounds, unlike
            // setCompoundDrawablesWithIntrinsicBounds, so bounds are set to the drawable's minimum
            // size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTvCollection.setCompoundDrawables(drawable, null, null, null);
        } else {
            mTvCollection.setText(R.string.label_collection);
            Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_heart);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTvCollection.setCompoundDrawables(drawable, null, null, null);
        }
    }

    private void saveNote() {
        // Because of the trim, a note of only spaces counts as empty and is not sent.
        String inputNote = mEtNote.getText().toString().trim();

        if (TextUtils.isEmpty(inputNote)) {
            ToastUtil.getInstance().showToast(getString(R.string.toast_input_note_is_null));
        } else {
            postNote(inputNote);
        }
        // In both branches the field is cleared and the panel closed, before any upload result
        // arrives.
        mEtNote.setText("");
        closeNoteEdit();
    }

    /**
     * 提交笔记
     */
    private void postNote(String content) {
        // Both ids come from the host activity. The note is sent only when a course is set and
        // contentId is non-null; otherwise nothing is sent and no message appears.
        String contentId = mActivity.getContentId();
        String outlineId = mActivity.getParentId();

        if (mCourse != null && contentId != null) {
            String coursed = mCourse.getId();
            int pointTime = 24;
            User user = Utils.getUser(mContext);
            String creatorId = user.getId();
            long created = System.currentTimeMillis();
            boolean secret = false;
            // The private checkbox sets the note's secret flag.
            if (mCbPrivate.isChecked()) {
                secret = true;
            }
            CourseNote courseNote = new CourseNote(coursed, outlineId, contentId, creatorId, created, content, pointTime, secret);
            CourseService service = ServiceGenerator.createService(CourseService.class, mContext);
            // The request path carries the course, outline and content ids, and the body carries
            // the full CourseNote.
            Call<ResponseBody> call = service.postCourseNote(mCourse.getId(), outlineId, contentId, courseNote);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // A successful upload shows nothing; only failures show the upload-failure
                    // toast.
                    if (response.isSuccessful()) {
                    } else {
                        ToastUtil.getInstance().showToast(R.string.toast_upload_note_failure);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    ToastUtil.getInstance().showToast(R.string.toast_upload_note_failure);
                }
            });
        }
    }


    /**
     * 提交收藏
     */
    private void postFavorite() {
        if (mCourse == null) {
            ToastUtil.getInstance().showToast(R.string.taost_course_loading);
        } else {
            // The favorite post is created through ServiceGenerator with the context, while
            // deleteFavorite uses RetrofitClient.
            CourseService service = ServiceGenerator.createService(CourseService.class, mContext);
            Call<ResponseBody> call = service.postFavorite(mCourse.getId());
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        // The heart icon and label change only after a successful response. An
                        // error response forces the state back to not collected.
                        isCollected = true;
                        changeCollectionState(isCollected);
                    } else {
                        isCollected = false;
                        ToastUtil.getInstance().showToast(R.string.label_favorite_failure);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    ToastUtil.getInstance().showToast(R.string.label_favorite_failure);
                }
            });
        }
    }

    /**
     * 删除收藏
     */
    private void deleteFavorite() {
        if (mCourse == null) {
            ToastUtil.getInstance().showToast(R.string.taost_course_loading);
        } else {
            CourseService service = RetrofitClient.createApi(CourseService.class);
            Call<ResponseBody> call = service.delFavorite(mCourse.getId());
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        // A successful delete returns to the not-collected look. On failure the
                        // state stays collected, so the next tap tries the delete again.
                        isCollected = false;
                        changeCollectionState(isCollected);
                    } else {
                        ToastUtil.getInstance().showToast(R.string.label_delete_favorite_failure);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    ToastUtil.getInstance().showToast(R.string.label_delete_favorite_failure);
                }
            });
        }
    }

    /**
     * Undoes takeNote: hides both note containers, shows the footer again and dismisses the
     * keyboard using the edit field's window token.
     */
    private void closeNoteEdit() {
        mNoteSaveContainerRl.setVisibility(View.GONE);
        mNoteSaveContainerLl.setVisibility(View.GONE);
        mRlFooter.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mEtNote.getWindowToken(), 0);
        }
    }

    /**
     * Opens the note editor in place of the footer. The keyboard is not requested here.
     */
    private void takeNote() {
        mRlFooter.setVisibility(View.GONE);
        mNoteSaveContainerLl.setVisibility(View.VISIBLE);
        mNoteSaveContainerRl.setVisibility(View.VISIBLE);
    }

    /**
     * Called by the host once the course is loaded. The join bar shows only when the activity
     * reports the user has not joined.
     */
    public void setCourse(Course course) {
        mCourse = course;
        if (mActivity.isJoined()) {
            mJoinRl.setVisibility(View.GONE);
        } else {
            mJoinRl.setVisibility(View.VISIBLE);
        }
        // Saves the joined flag under the "isJoin" key through the video player library's SPUtil,
        // where other code can read it.
        SPUtil.put(getContext(), "isJoin", mActivity.isJoined());
        // Every page built in initFragment receives the same course.
        for (BaseCourseFragment fragment : mFragments) {
            fragment.setCourse(course);
        }
    }
}
