/*
 * Shows a course's comments in a pull-to-refresh list and lets the user reply to one comment.
 * onCreateView binds the views, but it sets up the adapter and reply handlers only if setCourse
 * has already supplied a course; otherwise setCourse creates them once the fragment is resumed.
 * Each load requests up to size comments for the course and appends them to the adapter. Pulling
 * down and a RefreshCommentEvent reset page to 1 and clear the list first. Tapping reply on a
 * comment remembers it and shows the reply bar; submit hides the bar and sends the reply, which is
 * added to that comment's replies on success.
 */
package cn.edu.pellazo.gx.chineseculture.fragment;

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

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.activity.CoursePlayActivity;
import cn.edu.pellazo.gx.chineseculture.activity.PublishActivity;
import cn.edu.pellazo.gx.chineseculture.adapter.CourseCommentAdapter;
import cn.edu.pellazo.gx.chineseculture.base.BaseCourseFragment;
import cn.edu.pellazo.gx.chineseculture.entity.Comment;
import cn.edu.pellazo.gx.chineseculture.entity.CommentPage;
import cn.edu.pellazo.gx.chineseculture.entity.Course;
import cn.edu.pellazo.gx.chineseculture.entity.event.HideBottomEvent;
import cn.edu.pellazo.gx.chineseculture.entity.event.RefreshCommentEvent;
import cn.edu.pellazo.gx.chineseculture.network.ServiceGenerator;
import cn.edu.pellazo.gx.chineseculture.network.api.CommentService;
import cn.edu.pellazo.gx.chineseculture.utils.LogUtils;
import cn.edu.pellazo.gx.chineseculture.utils.ToastUtil;
import cn.edu.pellazo.gx.chineseculture.utils.Utils;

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
    @BindView(R.id.rl_comment)
    RelativeLayout rlComment;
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

    private View mView;
    private CourseCommentAdapter mAdapter;
    private Course mCourse;
    /**
     * Set only when the host is a CoursePlayActivity. loadData returns at once while this is null,
     * and the reply handler uses it to reach the input method service.
     */
    private CoursePlayActivity mActivity;
    /**
     * Sent as the page number of the comment request. Every assignment in this class sets it to 1,
     * and nothing advances it.
     */
    private int page = 1;
    private int size = 100;
    Unbinder unbinder;
    private Context mContext;

    /**
     * The comment whose reply button was tapped last. Submit does nothing while it is null, and
     * postComment attaches the new reply to it.
     */
    private Comment mComment;

    /**
     * The argument bundle is empty. The course arrives afterwards through setCourse.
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
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before setAdapter and setListener, because both use views that
        // initView binds.
        mView = inflater.inflate(R.layout.fragment_course_comment, container, false);
        initView();
        setAdapter();
        setListener();
        // Registered with each view and unregistered in onDestroyView.
        EventBus.getDefault().register(this);
        // Loads only if setCourse ran before the view was created; otherwise loadData returns
        // without a request.
        loadData(page);
        return mView;
    }

    private void setListener() {
        mPtrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The library's default check decides whether the content can be pulled down; a
                // refresh can start only when it can.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Clearing the adapter before the load makes the new page replace the old rows
                // instead of being appended after them.
                page = 1;
                mAdapter.clear();
                loadData(page);
            }
        });
    }

    private void initView() {
        // The unbinder is kept so that onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, mView);

        rlComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored if the row is tapped before setCourse has supplied a course.
                if (mCourse == null) {
                    return;
                }
                PublishActivity.start(getContext(), mCourse.getId());
            }
        });
    }

    @Subscribe
    public void refreshSub(RefreshCommentEvent event) {
        Log.i(TAG, "refreshSub: ");
        page = 1;
        mAdapter.clear();
        loadData(page);
    }

    /**
     * The parameter shadows the field; callers pass the field's value.
     */
    private void loadData(int page) {
        if (mActivity == null || mCourse == null) {
            return;
        }
        final String courseId = mCourse.getId();
        CommentService api = ServiceGenerator.createService(CommentService.class,mContext);
        Call<CommentPage> call = api.getComment(courseId, null, page, size);
        call.enqueue(new Callback<CommentPage>() {
            @Override
            public void onResponse(Call<CommentPage> call, Response<CommentPage> response) {
                // The response can arrive after onDestroyView has set the bound views to null, so
                // the layout is checked first.
                if (mPtrLayout != null) {
                    mPtrLayout.refreshComplete();
                }
                if (response.isSuccessful()) {
                    CommentPage commentPage = response.body();
                    // transform() runs on the body before its content is appended. A response
                    // outside the success range shows the error toast instead.
                    commentPage.transform();
                    mAdapter.addAll(commentPage.getContent());
                } else {
                    ToastUtil.getInstance().showToast("获取评论失败");
                }
            }

            @Override
            public void onFailure(Call<CommentPage> call, Throwable t) {
                ToastUtil.getInstance().showToast("获取评论失败");
                if (mPtrLayout != null) {
                    mPtrLayout.refreshComplete();
                }
            }
        });

    }

    /**
     * Does nothing without a course, so mAdapter and the submit listener stay unset until
     * setCourse runs on a resumed fragment.
     */
    private void setAdapter() {
        if (mCourse != null) {
            mAdapter = new CourseCommentAdapter(mContext, mCourse.getId());
            mListView.setAdapter(mAdapter);
            mAdapter.setListener(new CourseCommentAdapter.OnApplyClickListener() {
                @Override
                public void onClick(CourseCommentAdapter.ViewHolder holder, Comment item, int position) {
                    mComment = item;
                    mRlReply.setVisibility(View.VISIBLE);
                    EventBus.getDefault().post(new HideBottomEvent(true));
                    // The keyboard is shown only if the input method service is obtained; the
                    // reply bar is already visible either way.
                    final InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        mEtReply.requestFocus();
                        imm.showSoftInput(mEtReply, 0);
                    }
                }
            });

            mBtnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no comment selected the tap is ignored and the bar stays visible.
                    if (mComment != null) {
                        mRlReply.setVisibility(View.GONE);
                        EventBus.getDefault().post(new HideBottomEvent(false));
                        postComment();
                    }
                }
            });

        }
    }

    private void postComment() {
        // Trimmed text that is empty sends nothing, although the caller has already hidden the
        // reply bar.
        String commentStr = mEtReply.getText().toString().trim();
        if (!TextUtils.isEmpty(commentStr)) {
            // The reply records the text, the current user's id, the target comment's id and
            // parent id, and the current time in milliseconds.
            final Comment.RepliesBean.ContentBean contentBean = new Comment.RepliesBean.ContentBean(commentStr, Utils.getUserId(mContext), mComment.getId(), mComment.getParentId(), System.currentTimeMillis(), "course ");
            CommentService api = ServiceGenerator.createService(CommentService.class,mContext);
            Call<ResponseBody> call = api.postReply(mCourse.getId(), mComment.getId(), contentBean);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        // The field is null if the view was destroyed while the request was
                        // running.
                        if (mEtReply != null) {
                            mEtReply.setText("");
                        }
                        // The creator is set locally from the stored user, so the new reply can
                        // show its author without a reload.
                        contentBean.setCreator(Utils.getUser(mContext));
                        // Appends to the existing reply list. If the replies object or its list is
                        // missing, it creates both first. The notify call then redraws the rows.
                        if (mComment.getReplies() != null && mComment.getReplies().getContent() != null) {
                            List<Comment.RepliesBean.ContentBean> contents = mComment.getReplies().getContent();
                            contents.add(contentBean);
                        } else {
                            Comment.RepliesBean replies = new Comment.RepliesBean();
                            mComment.setReplies(replies);
                            List<Comment.RepliesBean.ContentBean> content = new ArrayList<>();
                            replies.setContent(content);
                            content.add(contentBean);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    LogUtils.e(TAG, "回复 " + t.toString());
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the bound views to null; calling this a second time would throw from the unbinder.
        unbinder.unbind();
        // Stops event delivery so that refreshSub cannot touch the cleared views.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setCourse(Course course) {
        mCourse = course;
        page = 1;
        if (isResumed()) {
            if (mAdapter == null) {
                setAdapter();
            }
            loadData(page);
        }
    }
}
