/*
 * Shows a course's comments in a list, with pull-to-refresh and an inline reply bar. The host
 * supplies the course through setCourse, and the adapter is built only once a course exists.
 * loadData fetches a page over the network and appends it to the adapter. Pull-to-refresh and a
 * RefreshCommentEvent both reset to page one, clear the adapter and reload. Tapping reply on a row
 * stores that comment in mComment, shows the reply bar and posts HideBottomEvent. Submit hides the
 * bar, restores the bottom bar and sends the reply, which on success is added to that comment's
 * replies locally.
 */
package cn.edu.pellazo.lcell.chineseculture.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.activity.CoursePlayActivity;
import cn.edu.pellazo.lcell.chineseculture.activity.PublishActivity;
import cn.edu.pellazo.lcell.chineseculture.adapter.CourseCommentAdapter;
import cn.edu.pellazo.lcell.chineseculture.base.BaseCourseFragment;
import cn.edu.pellazo.lcell.chineseculture.entity.Comment;
import cn.edu.pellazo.lcell.chineseculture.entity.CommentPage;
import cn.edu.pellazo.lcell.chineseculture.entity.Course;
import cn.edu.pellazo.lcell.chineseculture.entity.event.HideBottomEvent;
import cn.edu.pellazo.lcell.chineseculture.entity.event.RefreshCommentEvent;
import cn.edu.pellazo.lcell.chineseculture.network.ServiceGenerator;
import cn.edu.pellazo.lcell.chineseculture.network.api.CommentService;
import cn.edu.pellazo.lcell.chineseculture.utils.LogUtils;
import cn.edu.pellazo.lcell.chineseculture.utils.ToastUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CourseCommentFragment extends BaseCourseFragment {

    private static final String TAG = "CourseCommentFragment";
    /**
     * Set only when the host is a CoursePlayActivity; while it is null, loadData sends nothing.
     */
    private CoursePlayActivity mActivity;
    private Course mCourse;

    @BindView(R.id.rating_course)
    RatingBar ratingCourse;
    @BindView(R.id.ptr_course_comment)
    PtrClassicFrameLayout mPtrLayout;
    @BindView(R.id.lv_comment)
    ListView mListView;
    @BindView(R.id.rl_reply)
    RelativeLayout mRlReply;
    @BindView(R.id.btn_submit)
    Button mBtnSubmit;
    @BindView(R.id.et_reply)
    EditText mEtReply;
    @BindView(R.id.rl_comment)
    RelativeLayout rlComment;


    private View mView;
    /**
     * Current page number; every reload path in this class sets it to 1 and none increments it.
     */
    private int page = 1;
    /**
     * Page size sent with each request, so one request fetches up to 100 comments.
     */
    private int size = 100;
    private Context mContext;
    private CourseCommentAdapter mAdapter;
    Unbinder unbinder;
    /**
     * The comment being replied to, set by the adapter's reply click and read by submit and
     * postComment; it stays set after a reply is sent.
     */
    private Comment mComment;

    /**
     * The arguments bundle is empty; the course arrives later through setCourse.
     */
    public static CourseCommentFragment newInstance() {
        Bundle args = new Bundle();
        CourseCommentFragment fragment = new CourseCommentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        if (context instanceof CoursePlayActivity) {
            mActivity = (CoursePlayActivity) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroyView; a recreated view registers
        // again in onCreateView.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run first, because it binds the views that setAdapter and setListener use.
        mView = inflater.inflate(R.layout.fragment_course_comment, container, false);
        initView();
        setAdapter();
        setListener();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // If setCourse has not run yet, loadData returns without a request and the list stays
        // empty until setCourse is called while the fragment is resumed.
        loadData(page);
        return mView;
    }

    private void setListener() {
        // checkCanDoRefresh lets a pull start only when the list cannot scroll further up.
        mPtrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                // The adapter is cleared before loading so that page one is not appended again
                // onto the rows already shown.
                page = 1;
                mAdapter.clear();
                loadData(page);
            }
        });


    }

    private void initView() {
        // Fills every @BindView field; the returned unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, mView);

        rlComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored if the row is tapped before setCourse has supplied a course.
                if (mCourse == null) {
                    return;
                }
                PublishActivity.start(getContext(),mCourse.getId());
            }
        });
    }

    /**
     * 刷新评论的事件接收
     *
     * @param event 事件
     */
    @Subscribe
    public void refreshSub(RefreshCommentEvent event) {
        Log.i(TAG, "refreshSub: ");
        // Same reset-and-reload sequence as pull-to-refresh, run whenever a RefreshCommentEvent is
        // posted on the default bus.
        page = 1;
        mAdapter.clear();
        loadData(page);
    }

    private void loadData(final int page) {
        // The call needs both the host activity and the course; without either it is a no-op and
        // the refresh header is left as it is.
        if (mActivity != null && mCourse != null) {
            //              课程id
            String courseId = mCourse.getId();
            //得到服务
            CommentService service = ServiceGenerator.createService(CommentService.class, mContext);
            //回调处理
            retrofit2.Call<CommentPage> call = service.getComment(courseId, null, page, size);
            // The callback can arrive after the view was unbound, which is why mPtrLayout is
            // null-checked before the refresh header is stopped.
            call.enqueue(new Callback<CommentPage>() {

                @Override
                public void onResponse(retrofit2.Call<CommentPage> call, Response<CommentPage> response) {
                    if (mPtrLayout != null) {
                        mPtrLayout.refreshComplete();
                    }
                    // A 2xx response appends its content rows to the adapter; any other status
                    // only shows a toast.
                    if (response.isSuccessful()) {

                        CommentPage commentPage = response.body();
                        commentPage.transform();
                        // 添加数据
                        mAdapter.addAll(commentPage.getContent());
                    }else {
                        ToastUtil.getInstance().showToast("获取评论失败");
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<CommentPage> call, Throwable t) {
                    ToastUtil.getInstance().showToast("获取评论失败");
                    if (mPtrLayout != null) {
                        mPtrLayout.refreshComplete();
                    }
                }
            });
        }
    }


    /**
     * Stores the course and resets to page one. If the view exists but no adapter was built (the
     * course was null in onCreateView), the adapter is built now. The fetch runs here only when
     * the fragment is resumed.
     */
    @Override
    public void setCourse(Course course) {
        this.mCourse = course;
        page = 1;
        // mListView is non-null only between binding and unbind, so no adapter is built before the
        // view exists.
        if (mAdapter == null && mListView != null) {
            setAdapter();
        }
        if (isResumed()) {
            loadData(page);
        }
    }

    /**
     * Returns without building anything when no course is set, because the adapter needs the
     * course id. The submit listener is attached here too, so it is missing until a course exists.
     */
    private void setAdapter() {
        if (mCourse == null) {
            return;
        }
        mAdapter = new CourseCommentAdapter(mContext, mCourse.getId());

        mListView.setAdapter(mAdapter);

        mAdapter.setListener(new CourseCommentAdapter.OnApplyClickListener() {
            @Override
            public void onClick(CourseCommentAdapter.ViewHolder holder, final Comment item, int position) {
                // Remembered so that submit knows which comment the reply targets.
                mComment = item;
                // 显示回复布局
                mRlReply.setVisibility(View.VISIBLE);
                // 隐藏底部导航栏
                EventBus.getDefault().post(new HideBottomEvent(true));
                // 弹出软键盘
                InputMethodManager imm = (InputMethodManager)
                        mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is requested only when the service is available, and focus goes to
                // the reply box first so the keyboard has a target.
                if (imm != null) {
                    mEtReply.requestFocus();
                    imm.showSoftInput(mEtReply, 0);
                }
            }
        });
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit is ignored until a row's reply action has chosen a comment.
                if (mComment == null) {
                    return;
                }
                // 隐藏布局
                mRlReply.setVisibility(View.GONE);
                // 重新显示布局
                EventBus.getDefault().post(new HideBottomEvent(false));

                // The bar is hidden before postComment reads the text, but the text is kept, so
                // postComment still sees it.
                postComment();
            }
        });
    }

    /**
     * Sends the reply text for mComment and, on success, adds the reply to that comment's local
     * list instead of reloading. Text that is empty or only whitespace sends nothing.
     */
    private void postComment() {
        String commentStr = mEtReply.getText().toString().trim();
        if (TextUtils.isEmpty(commentStr)) {
            return;
        }
        // The reply carries the user id, the target comment's id and parent id, and the current
        // time in milliseconds.
        final Comment.RepliesBean.ContentBean contentBean = new Comment.RepliesBean.ContentBean(commentStr,
                Utils.getUserId(mContext), mComment.getId(), mComment.getParentId(), System.currentTimeMillis(),
                "course ");
        CommentService service = ServiceGenerator.createService(CommentService.class, mContext);
        retrofit2.Call<ResponseBody> postReply = service.postReply(mCourse.getId(), mComment.getId(), contentBean);
        postReply.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // The box is cleared only on success, so after a failure the typed text stays.
                    if (mEtReply != null) {
                        mEtReply.setText("");
                    }
                    // The creator is attached locally once the server has accepted the reply, so
                    // the row can show the author without a reload.
                    contentBean.setCreator(Utils.getUser(mContext));
                    // An existing reply list gets the new entry appended; otherwise a new
                    // RepliesBean holding a one-element list is attached to the comment.
                    if (mComment.getReplies() != null && mComment.getReplies().getContent() != null) {
                        List<Comment.RepliesBean.ContentBean> contents = mComment.getReplies().getContent();
                        contents.add(contentBean);
                    } else {
                        // 包装数据为Json内部对象样式
                        Comment.RepliesBean replies = new Comment.RepliesBean();
                        mComment.setReplies(replies);
                        ArrayList<Comment.RepliesBean.ContentBean> content = new ArrayList<Comment.RepliesBean.ContentBean>();
                        replies.setContent(content);
                        content.add(contentBean);
                    }
                    // Redraws the rows from the adapter's current data, which now includes the
                    // appended reply.
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                // Failures are only logged: the user sees no message and the reply bar stays
                // hidden.
                LogUtils.e(TAG, "回复 " + t.toString());
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the bound views are null, and later callbacks depend on their null checks.
        // Unregistering here pairs with the registration in onCreate or onCreateView.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }
}
