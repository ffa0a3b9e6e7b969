/*
 * Shows a course's details: title, rating, credits, learner count, summary and a teacher or reader
 * section. Tapping the summary opens the course materials. The host activity supplies the course
 * through setCourse, and refreshView fills the views only while the fragment is resumed and a
 * course is set, so both setCourse and onResume call it. The summary HTML is flattened to plain
 * text, and the lecturer summary is rendered as rich text with its images scaled threefold. A
 * RefreshCache event rewrites the learner label.
 */
package cn.edu.pellazo.lcell.chineseculture.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.activity.CourseMaterialActivity;
import cn.edu.pellazo.lcell.chineseculture.activity.LoginActivity;
import cn.edu.pellazo.lcell.chineseculture.base.BaseCourseActivity;
import cn.edu.pellazo.lcell.chineseculture.base.BaseCourseFragment;
import cn.edu.pellazo.lcell.chineseculture.entity.Course;
import cn.edu.pellazo.lcell.chineseculture.entity.RefreshCache;
import cn.edu.pellazo.lcell.chineseculture.entity.User;
import cn.edu.pellazo.lcell.chineseculture.utils.SPUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.ToastUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.UILImageGetter;
import cn.edu.pellazo.lcell.chineseculture.utils.UiUtils;

import com.zzhoujay.richtext.ImageHolder;
import com.zzhoujay.richtext.RichText;
import com.zzhoujay.richtext.callback.ImageFixCallback;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CourseDetailFragment extends BaseCourseFragment {

    private static final String TAG = CourseDetailFragment.class.getSimpleName();
    @BindView(R.id.tv_course_title)
    TextView mTvCourseTitle;
    @BindView(R.id.rating_course)
    RatingBar mRatingCourse;
    @BindView(R.id.tv_course_credits)
    TextView mTvCourseCredits;
    @BindView(R.id.tv_leaned_num)
    TextView mTvLearned;
    @BindView(R.id.tv_course_info)
    TextView mTvCourseInfo;
    @BindView(R.id.tv_course_plan_advice)
    TextView mTvCoursePlanAdvice;
    @BindView(R.id.tv_core_view)
    TextView mTvCoreView;
    @BindView(R.id.tv_course_plan)
    TextView mTvCoursePlan;
    @BindView(R.id.tv_course_teacher)
    TextView mTvCourseTeacher;
    @BindView(R.id.tv_course_teacher_summary)
    TextView mTvCourseTeacherSummary;
    @BindView(R.id.rl_teacher)
    RelativeLayout mRlTeacher;
    @BindView(R.id.tv_reader_name)
    TextView mTvReaderName;
    @BindView(R.id.ll_reader)
    LinearLayout mLlReader;
    @BindView(R.id.ll_course_fragment_detail)
    LinearLayout llCourseFragmentDetail;
    @BindView(R.id.iv_empty)
    ImageView ivEmpty;

    /**
     * Set by setCourse; until then refreshView does nothing.
     */
    private Course mCourse;
    private BaseCourseActivity mActivity;

    Unbinder unbinder;
    private User mUser;


    public static CourseDetailFragment newInstance() {
        Bundle args = new Bundle();
        CourseDetailFragment fragment = new CourseDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host is a BaseCourseActivity.
        mActivity = (BaseCourseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_detail, container, false);
        // Bound views stay valid until onDestroyView unbinds them.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here but unregistered only in onDestroy, so a recreated view skips
        // registering the same instance again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Filling the views on every resume covers a course that arrived while the fragment was
        // not resumed.
        refreshView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void setCourse(Course course) {
        mCourse = course;
        refreshView();
    }

    private void refreshView() {
        // isResumed ensures the views are bound; a setCourse call before resume only stores the
        // course.
        if (isResumed() && mCourse != null) {
            if (mCourse.getTitle() != null) {
                mTvCourseTitle.setText(mCourse.getTitle());
                mRatingCourse.setRating(getRating(mCourse));
                mTvCourseCredits.setText(mCourse.getCredit() + getString(R.string.label_credit));

                llCourseFragmentDetail.setVisibility(View.VISIBLE);
                ivEmpty.setVisibility(View.GONE);
            }
            // The summary decides visibility last: when it is null the content is hidden and the
            // empty image shown, even if a title was set above.
            if (mCourse.getSummary() != null) {
                setText(mTvCourseInfo, mCourse.getSummary());
                mTvCourseTeacher.setText(mCourse.getLecturer() != null ? mCourse.getLecturer() : "");

                llCourseFragmentDetail.setVisibility(View.VISIBLE);
                ivEmpty.setVisibility(View.GONE);

                Log.i(TAG, "refreshView: getSummary=" + mCourse.getSummary());
            } else {
                llCourseFragmentDetail.setVisibility(View.GONE);
                ivEmpty.setVisibility(View.VISIBLE);
            }
            if (mCourse.getLabel() != null) {
                mTvCoreView.setText(mCourse.getLabel());
            }
            // The count is joined directly to the label; a count of 120 shows as "120人学习".
            mTvLearned.setText(mCourse.getLearnerCount() + "人学习");


            // For this course type the reader block takes the place of the teacher block, and the
            // lecturer summary is rendered into the teacher-summary view, so the reader name set
            // just below stays.
            if (mCourse.getCourseType() != null && TextUtils.equals(mCourse.getCourseType().getId(),
                    "guoxue-jdttj")) {
                mRlTeacher.setVisibility(View.GONE);
                mLlReader.setVisibility(View.VISIBLE);


                String content = mCourse.getReader();
                mTvReaderName.setText(content);

                // 为内容添加链式调用，进行初始化
                RichText.from(replaceBlank(mCourse.getLecturerSummary() != null ? mCourse.getLecturerSummary() :
                        "")).resetSize(true).fix(new ImageFixCallback() {
                    @Override
                    public void onInit(ImageHolder holder) {

                    }

                    @Override
                    public void onLoading(ImageHolder holder) {

                    }

                    @Override
                    public void onSizeReady(ImageHolder holder, int imageWidth, int imageHeight, ImageHolder.SizeHolder sizeHolder) {

                    }

                    @Override
                    public void onImageReady(ImageHolder holder, int width, int height) {
                        // Each reported size is tripled: an image reported at 100×40 is set to
                        // 300×120.
                        holder.setWidth(width * 3);
                        holder.setHeight(height * 3);
                    }

                    @Override
                    public void onFailure(ImageHolder holder, Exception e) {

                    }
                }).into(mTvCourseTeacherSummary);

            } else {
                mLlReader.setVisibility(View.GONE);
                mRlTeacher.setVisibility(View.VISIBLE);

                // Both branches put getReader into the reader-name view.
                String lecturer = mCourse.getReader();
                mTvReaderName.setText(lecturer);

                String content = mCourse.getLecturerSummary() != null ? mCourse.getLecturerSummary() :
                        "";
                Log.i(TAG, "refreshView: getLecturerSummary=" + mCourse.getLecturerSummary());
                //html标签解析处理图片
                RichText.from(replaceBlank(content)).autoFix(true).resetSize(true).fix(new ImageFixCallback() {
                    @Override
                    public void onInit(ImageHolder holder) {

                    }

                    @Override
                    public void onLoading(ImageHolder holder) {

                    }

                    @Override
                    public void onSizeReady(ImageHolder holder, int imageWidth, int imageHeight, ImageHolder.SizeHolder
                            sizeHolder) {
                        // The size is tripled as soon as it is known, and the size holder gets the
                        // same tripled values; onImageReady then sets the tripled final size.
                        holder.setWidth(imageWidth * 3);
                        holder.setHeight(imageHeight * 3);
                        sizeHolder.setSize(imageWidth * 3, imageHeight * 3);
                    }

                    @Override
                    public void onImageReady(ImageHolder holder, int width, int height) {
                        holder.setWidth(width * 3);
                        holder.setHeight(height * 3);
                    }

                    @Override
                    public void onFailure(ImageHolder holder, Exception e) {

                    }
                }).into(mTvCourseTeacherSummary);


            }
        }
    }

    /**
     * setText uses this only on API levels below 24. It loads each image URL synchronously through
     * URL.openStream, and any failure or undecodable stream gives null.
     */
    final Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable;
            try {
                URL url = new URL(source);
                drawable = Drawable.createFromStream(url.openStream(), "");
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            if (drawable == null) {
                return null;
            }

            // The bounds set the drawable to its image's intrinsic size; without them it would
            // draw at zero size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;
        }
    };

    /**
     * Converts HTML to plain text for textView. Because the Spanned is turned into a String,
     * styling and embedded images are dropped and only the text stays. On API 24 and above,
     * paragraphs are separated by single line breaks and extra line spacing comes from
     * UiUtils.dp2px(mActivity, 5). Below 24, line breaks are normalized by replaceBlank.
     */
    private void setText(TextView textView, String content) {
        if (Build.VERSION.SDK_INT >= 24) {
            Log.i(TAG, "initView: version >= 24");
//                    调用Html的方法，解析html字符
            Spanned fromHtml = Html.fromHtml(content, Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH, new UILImageGetter(textView,
                    mActivity), null);
            String string = fromHtml.toString();
            textView.setLineSpacing(UiUtils.dp2px(mActivity, 5), 1);
            textView.setText(string);

        } else {
            //        解析html标签中的图片
            Spanned spanned = Html.fromHtml(content, imageGetter, null);
//           将其转换成字符
            String s = spanned.toString();
            String replaceBlank = replaceBlank(s);
            Log.i(TAG, "initView: replaceBlank" + replaceBlank);
//          将字符设置给文本框
            textView.setText(replaceBlank);
        }
    }

    /**
     * Replaces each run of whitespace that ends in a line break with one blank line: "a  \nb" and
     * "a\n\n\nb" both become "a\n\nb". Null input gives an empty string.
     */
    public static String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            Pattern p = Pattern.compile("\\s*\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("\n\n");
        }
        return dest;
    }

    /**
     * Returns 2.5 for every course; the argument is not read.
     */
    private float getRating(Course course) {
        return 2.5f;
    }


    /**
     * Needs the stored "isLogin" flag; without it a toast is shown and LoginActivity opens. A
     * joined user goes straight to the materials; anyone else goes only if the course has
     * progress.
     */
    @OnClick(R.id.tv_course_info)
    public void onViewClicked() {
        Boolean isLogin = (Boolean) SPUtil.get(getContext(), "isLogin", false);
        if (isLogin) {
            if (mActivity.isJoined()) {
                CourseMaterialActivity.start(getActivity(), mCourse.getId(), mCourse.getTitle(), mCourse.getRecommend
                        ());
            } else {
                if (mCourse != null && mCourse.getProgress() != null) {
                    CourseMaterialActivity.start(getActivity(), mCourse.getId(), mCourse.getTitle(), mCourse
                            .getRecommend());
                } else {
                    ToastUtil.getInstance().showToast("请先加入学习，然后才能查看学习材料呦!");
                }
            }
        } else {
            ToastUtil.getInstance().showToast("请先登录~");
            startActivity(new Intent(getContext(), LoginActivity.class));
        }
    }

    @Subscribe
    public void onJoinCount(RefreshCache cache) {
        // The event's fields are not read. The guard skips the update before a course is set or
        // after the view is unbound, since events still arrive while the view is gone.
        if (mCourse == null || mTvLearned == null) {
            return;
        }
        mTvLearned.setText(mCourse.getLearnerCount() + 1 + "人学习");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The unregister happens only here, so the fragment keeps receiving events between
        // onDestroyView and onDestroy.
        EventBus.getDefault().unregister(this);
    }
}
