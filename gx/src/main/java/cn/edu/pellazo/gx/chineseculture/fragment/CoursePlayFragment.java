/*
 * Shows a course's sections as tabs in a ViewPager above a footer bar of actions, and sends the
 * user's favorite, join and note actions to the course service. onAttach keeps the context and,
 * when the host is a BaseCourseActivity, the activity. onCreateView binds the views and builds the
 * tab fragments, and the host then hands over the Course through setCourse, which forwards it to
 * every tab. All footer clicks meet in onViewClicked; requests check mCourse first and report
 * results with toasts or by updating the collection label and the join bar. A HideBottomEvent on
 * the EventBus shows or hides the footer.
 */
package cn.edu.pellazo.gx.chineseculture.fragment;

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

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.activity.CacheCourseActivity;
import cn.edu.pellazo.gx.chineseculture.activity.LoginActivity;
import cn.edu.pellazo.gx.chineseculture.adapter.FragmentAdapter;
import cn.edu.pellazo.gx.chineseculture.base.BaseCourseActivity;
import cn.edu.pellazo.gx.chineseculture.base.BaseCourseFragment;
import cn.edu.pellazo.gx.chineseculture.base.BaseFragment;
import cn.edu.pellazo.gx.chineseculture.entity.Course;
import cn.edu.pellazo.gx.chineseculture.entity.CourseNote;
import cn.edu.pellazo.gx.chineseculture.entity.RefreshCache;
import cn.edu.pellazo.gx.chineseculture.entity.User;
import cn.edu.pellazo.gx.chineseculture.entity.event.HideBottomEvent;
import cn.edu.pellazo.gx.chineseculture.network.RetrofitClient;
import cn.edu.pellazo.gx.chineseculture.network.ServiceGenerator;
import cn.edu.pellazo.gx.chineseculture.network.api.CourseService;
import cn.edu.pellazo.gx.chineseculture.utils.LogUtils;
import cn.edu.pellazo.gx.chineseculture.utils.ToastUtil;
import cn.edu.pellazo.gx.chineseculture.utils.Utils;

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
 * 课程详情碎片
 */
public class CoursePlayFragment extends BaseFragment {

    /**
     * Hosts the course detail, chapter, work-submit, score, notes and comment tabs over a footer
     * with collect, cache, join and note actions. setCourse must be called after the view is
     * created, since it reads mJoinRl and mFragments.
     */
    private static final String TAG = "CoursePlayFragment";
    @BindView(R.id.tab_course)
    TabLayout mTabLayout;
    @BindView(R.id.vp_course)
    ViewPager mViewPager;
    @BindView(R.id.tv_collection)
    TextView mTvCollection;
    @BindView(R.id.tv_cache)
    TextView mTvCache;
    @BindView(R.id.tv_learned_num)
    TextView mTvLearnedNum;
    @BindView(R.id.rl_footer)
    RelativeLayout mRlFooter;
    @BindView(R.id.rl_note_save_container)
    RelativeLayout mNoteSaveContainerRl;
    @BindView(R.id.ll_note_save_container)
    LinearLayout mNoteSaveContainerLl;
    @BindView(R.id.et_note)
    EditText mEtNote;
    @BindView(R.id.cb_private)
    CheckBox mCbPrivate;
    @BindView(R.id.rl_join)
    RelativeLayout mJoinRl;
    /**
     * Set in onAttach and used for resources, drawables, service creation and login checks; it is
     * null before attach.
     */
    private Context mContext;
    /**
     * Same instance as the second entry of mFragments, exposed so callers outside this class can
     * reach it.
     */
    public ChapterFragment chapterFragment;

    /**
     * Built in initFragment. Its order gives the page order in the ViewPager, and setCourse walks
     * it to pass the course to each page.
     */
    private List<BaseCourseFragment> mFragments;

    /**
     * Whether the course is in the user's favorites, as far as this fragment knows. It starts
     * false and changes only on a successful add or delete response. The collection click reads it
     * to pick which request to send.
     */
    private boolean isCollected = false;

    /**
     * Null until setCourse runs. The join, cache, favorite and note actions check it first and
     * show a loading toast or return while it is still null.
     */
    private Course mCourse;

    /**
     * Stays null when the host is not a BaseCourseActivity. It supplies the joined flag and the
     * content and parent ids used for notes.
     */
    private BaseCourseActivity mActivity;
    Unbinder unbinder;

    public CoursePlayFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment CoursePlayFragment.
     */
    public static CoursePlayFragment newInstance() {
        return new CoursePlayFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        if (context instanceof BaseCourseActivity) {
            mActivity = (BaseCourseActivity) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the guarded registration in onCreateView. onDestroyView unregisters, so a
        // fragment whose view is rebuilt without a new onCreate registers again there.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_play, container, false);
        unbinder = ButterKnife.bind(this, view);
        // EventBus throws if a subscriber registers twice. On first creation onCreate has already
        // registered, so this check skips the call.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initView needs the freshly bound views. initFragment needs mContext from onAttach and
        // hands the child fragment manager to the adapter.
        initView();
        initFragment();
        return view;
    }

    private void initView() {
        // A 10 px gap between each footer label and its left icon.
        mTvLearnedNum.setCompoundDrawablePadding(10);
        mTvCollection.setCompoundDrawablePadding(10);
        mTvCache.setCompoundDrawablePadding(10);
        // Every new view starts with the not-collected label and heart, whatever isCollected
        // currently holds.
        changeCollectionState(false);
    }

    /**
     * The add order here is the page order: detail, chapter, key point, work submit, score, notes
     * and comment, seven pages in all. The tab titles are read from R.array.tab_course.
     */
    private void initFragment() {
        mFragments = new ArrayList<>();
        CourseDetailFragment courseDetailFragment = CourseDetailFragment.newInstance();
        mFragments.add(courseDetailFragment);

        ChapterFragment chapterFragment = ChapterFragment.newInstance(mContext);
        this.chapterFragment = chapterFragment;
        mFragments.add(chapterFragment);

        mFragments.add(CourseKeyPointFragment.newInstance());

        CourseWorkSubmitFragment courseWorkSubmitFragment = CourseWorkSubmitFragment.newInstance(mContext);
        mFragments.add(courseWorkSubmitFragment);

        MyScoreFragment2 myScoreFragment = MyScoreFragment2.newInstance(mContext);
        mFragments.add(myScoreFragment);

        // 笔记（底栏写的笔记）与评论（回复时发 HideBottomEvent 隐藏底栏）两页
        mFragments.add(NotesFragment.newInstance());
        mFragments.add(CourseCommentFragment.newInstance());

        String[] titles = mContext.getResources().getStringArray(R.array.tab_course);

        FragmentAdapter<BaseCourseFragment> courseFgAdapter = new FragmentAdapter<>(getChildFragmentManager(), mFragments, titles);
        mViewPager.setAdapter(courseFgAdapter);
        // A limit of 4 keeps the first five tabs alive; the notes and comment pages are built when the
        // user nears them and keep the course setCourse gave them until then.
        mViewPager.setOffscreenPageLimit(4);

        // Creates one tab per adapter page and keeps tab selection and swipes in sync.
        mTabLayout.setupWithViewPager(mViewPager);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind nulls every bound view and throws if it is called twice. The unregister matches
        // the registration made in onCreate or onCreateView.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.tv_collection, R.id.tv_cache, R.id.btn_note, R.id.iv_close, R.id.btn_save_note, R.id.rl_join})
    public void onViewClicked(View view) {
        // A single handler serves all six bound click targets and dispatches on the view id.
        switch (view.getId()) {
            case R.id.tv_collection:
                // isCollected picks the request: a collected course is removed from favorites,
                // otherwise it is added. The label changes only after the server replies
                // successfully.
                if (isCollected) {
                    deleteFavorite();
                } else postFavorite();
                break;
            case R.id.tv_cache:
                // The cache screen needs the course object, so a click before setCourse only shows
                // a loading toast.
                if (mCourse != null) {
                    CacheCourseActivity.start(mContext, mCourse);
                } else ToastUtil.getInstance().showToast("正在加载课程");
                break;
            case R.id.btn_note:
                takeNote();
                break;
            case R.id.btn_save_note:
                saveNote();
                break;
            case R.id.iv_close:
                closeNoteEdit();
                break;
            case R.id.rl_join:
                // A logged-out user is sent to the login screen instead of joining; join also
                // checks login again itself.
                if (Utils.isLogin(mContext)){
                    join();
                }else {
                    LoginActivity.reStart(mContext);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Joins the current course on the server. The request runs on an io thread and its results are
     * delivered on the main thread, so the view changes in the subscriber happen on the UI thread.
     * bindToLifecycle from the base fragment ties the subscription to this fragment's lifecycle.
     */
    private void join(){

        if (mCourse==null){
            ToastUtil.getInstance().showToast("课程加载中");
            return;
        }
        if (!Utils.isLogin(mContext)){
            LoginActivity.reStart(mContext);
            return;
        }
        RetrofitClient.createApi(CourseService.class).join(mCourse.getId())
                .compose(this.<ResponseBody>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBody>() {
                    // On success onNext runs first with the body and onCompleted follows. This
                    // step repeats the hiding of the join bar and the joined flag.
                    @Override
                    public void onCompleted() {
                        mJoinRl.setVisibility(View.GONE);
                        if (mActivity!=null){
                            mActivity.setJoined(true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    // Besides hiding the join bar and marking the activity joined, it shows a
                    // success toast and posts a RefreshCache event on the default bus for its
                    // subscribers.
                    @Override
                    public void onNext(ResponseBody responseBody) {
                        ToastUtil.getInstance().showToast("加入学习成功");
                        mJoinRl.setVisibility(View.GONE);
                        mActivity.setJoined(true);
                        EventBus.getDefault().post(new RefreshCache());
                    }
                });
    }

    /**
     * Runs on the posting thread under the default thread mode. An event whose isHide is true
     * collapses the footer with GONE; any other event shows it.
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
     * 切换收藏状态
     *
     * @param isCollected
     */
    private void changeCollectionState(boolean isCollected) {
        // mTvCollection is null after onDestroyView has unbound the views. This early return keeps
        // a favorite response that arrives after that from touching a released view.
        if (mTvCollection == null) {
            return;
        }
        if (isCollected) {
            mTvCollection.setText(R.string.label_collectioned);
            Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_heart_selected);
            //必须设置图片大小，否则不显示
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTvCollection.setCompoundDrawables(drawable, null, null, null);
        } else {
            mTvCollection.setText(R.string.label_collection);
            Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_heart);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTvCollection.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * 保存笔记
     */
    private void saveNote() {
        // Text that is empty after trimming, for example three spaces, only shows a toast. In both
        // branches the field is cleared and the editor closed before any upload result is known.
        String inputNote = mEtNote.getText().toString().trim();
        if (TextUtils.isEmpty(inputNote)) {
            ToastUtil.getInstance().showToast(getString(R.string.toast_input_note_is_null));
        } else {
            //上传远程服务器
            postNote(inputNote);
        }
        mEtNote.setText("");
        closeNoteEdit();
    }

    /**
     * 上传笔记到远程服务器
     *
     * @param content 笔记内容
     */
    private void postNote(String content) {
        // Reads the current content id and its parent outline id from the host activity. Without a
        // course or a content id the note is dropped without a message.
        String contentId = mActivity.getContentId();
        String outlineId = mActivity.getParentId();
        if (mCourse == null || contentId == null) return;
        String coursed = mCourse.getId();
        User user = Utils.getUser(mContext);
        String creatorId = user.getId();
        // created is the local time in milliseconds at the moment of saving.
        long created = System.currentTimeMillis();
        boolean secret = false;
        // The privacy checkbox decides whether the note is sent as secret.
        if (mCbPrivate.isChecked()) secret = true;

        int pointTime = 24;

        CourseNote courseNote = new CourseNote(coursed, outlineId, contentId,
                creatorId, created, content, pointTime, secret);
        CourseService service = ServiceGenerator.createService(CourseService.class, mContext);
        // The course, outline and content ids go both as request arguments and inside the note
        // body. Retrofit delivers these callbacks on the main thread. A successful upload shows
        // nothing; only a non-success status or a network failure shows the failure toast.
        service.postCourseNote(mCourse.getId(), outlineId, contentId, courseNote).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    ToastUtil.getInstance().showToast(R.string.toast_upload_note_failure);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ToastUtil.getInstance().showToast(R.string.toast_upload_note_failure);
            }
        });
    }

    /**
     * 添加收藏
     */
    private void postFavorite() {
        // A click before setCourse only shows the loading toast, and no request is sent.
        if (mCourse == null) {
            ToastUtil.getInstance().showToast(R.string.taost_course_loading);
            return;
        }
        CourseService service = ServiceGenerator.createService(CourseService.class, mContext);
        service.postFavorite(mCourse.getId()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A successful status sets isCollected and switches the label to collected. Any
                // other status leaves the flag false and shows a toast; a network failure changes
                // nothing but the toast.
                if (response.isSuccessful()) {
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

    /**
     * 删除或取消收藏
     */
    private void deleteFavorite() {
        if (mCourse == null) {
            ToastUtil.getInstance().showToast(R.string.taost_course_loading);
            return;
        }
        // This service is obtained through RetrofitClient, whereas the add request uses
        // ServiceGenerator with the context.
        CourseService service = RetrofitClient.createApi(CourseService.class);
        service.delFavorite(mCourse.getId()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // On success the course counts as not collected again. On any failure isCollected
                // stays true, so the next click sends the delete again.
                if (response.isSuccessful()) {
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

    /**
     * 关闭笔记编辑布局
     */
    private void closeNoteEdit() {
        // Reverses takeNote: both note containers are hidden and the footer comes back.
        mNoteSaveContainerRl.setVisibility(View.GONE);
        mNoteSaveContainerLl.setVisibility(View.GONE);
        mRlFooter.setVisibility(View.VISIBLE);
        // The keyboard is dismissed through mEtNote's window token. getSystemService may return
        // null, hence the check.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mEtNote.getWindowToken(), 0);
        }
    }

    /**
     * 编辑笔记
     */
    private void takeNote() {
        // Swaps the footer for the note editor. The editor stays open until saveNote or the close
        // button calls closeNoteEdit.
        mRlFooter.setVisibility(View.GONE);
        mNoteSaveContainerLl.setVisibility(View.VISIBLE);

        mNoteSaveContainerRl.setVisibility(View.VISIBLE);
    }

    public void setCourse(Course course) {
        mCourse = course;
        // Example: a host reporting isJoined true gets the join bar hidden with GONE; false shows
        // it so the user can join.
        if (mActivity.isJoined()){
            mJoinRl.setVisibility(View.GONE);
        }else {
            mJoinRl.setVisibility(View.VISIBLE);
        }
        // Stores the joined flag under the key "isJoin" through SPUtil from the video player
        // library.
        SPUtil.put(getContext(),"isJoin", mActivity.isJoined());
        // Each of the seven pages receives the same Course instance.
        for (BaseCourseFragment fragment : mFragments) {
            fragment.setCourse(course);
        }
    }
}
