/*
 * Shows the details of one course inside a host BaseCourseActivity. setCourse stores the Course,
 * and refreshView copies its title, credits, learner count, label, summary and lecturer text into
 * views bound by Butter Knife in onCreateView. refreshView returns unless the fragment is resumed
 * and a course is set, so it is called from both setCourse and onResume and the data appears
 * whichever happens last. Summary HTML is flattened to plain text through setText and
 * replaceBlank, while the lecturer summary is rendered as rich text with images sized up
 * threefold. The course-material row checks the stored login flag and the join state before
 * opening materials, and an EventBus subscription bumps the shown learner count after joining.
 */
package cn.edu.pellazo.gx.chineseculture.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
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

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.activity.CourseMaterialActivity;
import cn.edu.pellazo.gx.chineseculture.activity.LoginActivity;
import cn.edu.pellazo.gx.chineseculture.base.BaseCourseActivity;
import cn.edu.pellazo.gx.chineseculture.base.BaseCourseFragment;
import cn.edu.pellazo.gx.chineseculture.entity.Course;
import cn.edu.pellazo.gx.chineseculture.entity.RefreshCache;
import cn.edu.pellazo.gx.chineseculture.entity.User;
import cn.edu.pellazo.gx.chineseculture.utils.SPUtil;
import cn.edu.pellazo.gx.chineseculture.utils.ToastUtil;
import cn.edu.pellazo.gx.chineseculture.utils.UILImageGetter;
import cn.edu.pellazo.gx.chineseculture.utils.UiUtils;

import com.zzhoujay.richtext.ImageHolder;
import com.zzhoujay.richtext.RichText;
import com.zzhoujay.richtext.callback.ImageFixCallback;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Description:课程计划详情的fragment类
 */
public class CourseDetailFragment extends BaseCourseFragment {
    private static final String TAG = CourseDetailFragment.class.getSimpleName();

    @BindView(R.id.tv_course_title)
    TextView mTvCourseTitle;//课程名
    @BindView(R.id.rating_course)
    RatingBar mRatingCourse;//评分
    @BindView(R.id.tv_leaned_num)
    TextView mTvLearned;//学习人数

    @BindView(R.id.tv_course_credits)
    TextView mTvCourseCredits;//学分
    @BindView(R.id.tv_core_view)
    TextView mTvCoreView;//核心观点
    @BindView(R.id.tv_course_plan)
    TextView mTvCoursePlan;//课程计划
    @BindView(R.id.tv_course_plan_advice)
    TextView mTvCoursePlanAdvice;
    @BindView(R.id.tv_course_info)
    TextView mTvCourseInfo;//课程简介，有可能会有html标签，所以用这个textView来加载

    @BindView(R.id.ll_reader)
    LinearLayout mLlReader;//主讲人所在的容器
    @BindView(R.id.tv_reader_name)
    TextView mTvReaderName;//主讲人姓名
    @BindView(R.id.rl_teacher)
    RelativeLayout mRlTeacher;//老师所在的容器
    @BindView(R.id.tv_course_teacher)
    TextView mTvCourseTeacher;//老师名字
    @BindView(R.id.tv_course_teacher_summary)
    TextView mTvCourseTeacherSummary;//老师简介

    @BindView(R.id.iv_empty)
    ImageView ivEmpty;

    @BindView(R.id.ll_course_fragment_detail)
    LinearLayout llCourseFragmentDetail;

    /**
     * Set only through setCourse. It stays null until the host supplies a course, and while null
     * refreshView draws nothing.
     */
    private Course mCourse;
    private User mUser;

    /**
     * Returned by ButterKnife.bind in onCreateView and used in onDestroyView to null the view
     * fields, so those fields hold views only between these two calls.
     */
    Unbinder unbinder;
    /**
     * Host activity. It is used as a Context for image loading and dp conversion, and it is asked
     * for the join state on click.
     */
    private BaseCourseActivity mActivity;

    /**
     * Image getter for the pre-24 HTML path. It loads the image synchronously from the source URL
     * and returns null, meaning no image, when the URL is malformed, the stream fails or decoding
     * throws.
     */
    final Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable;
            URL url;
            try {
                url = new URL(source);
                drawable = Drawable.createFromStream(url.openStream(), "");
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            // Decoding can also yield null without throwing. The bounds set after this check give
            // the drawable its intrinsic size, for example 0,0,120,80; with empty bounds it would
            // occupy no space.
            if (drawable == null) {
                return null;
            }
            // 此处动态设置drawable的bounds属性
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;
        }
    };

    public CourseDetailFragment() {
    }

    /**
     * The arguments bundle is empty. The course arrives later through setCourse.
     */
    public static CourseDetailFragment newInstance() {
        Bundle args = new Bundle();
        CourseDetailFragment fragment = new CourseDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseCourseActivity, otherwise this cast throws ClassCastException.
        mActivity = (BaseCourseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_course_detail, container, false);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated can run again when the view is recreated while the fragment is still
        // registered, and EventBus throws on a second register of the same subscriber.
        // Unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Renders a course that setCourse stored before the fragment was resumed.
        refreshView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound view fields are null, which is why onJoinCount checks mTvLearned.
        unbinder.unbind();
    }

    /**
     * 设置课程
     */
    @Override
    public void setCourse(Course course) {
        mCourse = course;
        // Draws immediately only if the fragment is already resumed; otherwise onResume does it.
        refreshView();
    }

    private void refreshView() {
        // Being resumed implies onCreateView has bound the views, so the setters below act on live
        // fields.
        if (!isResumed())
            return;
        if (mCourse == null)
            return;
        if (mCourse.getTitle() != null) {
            mTvCourseTitle.setText(mCourse.getTitle());//课程名称
            mRatingCourse.setRating(getRating(mCourse));//课程评分(5颗星)
            // Credit value followed directly by the label_credit string, for example credit 3
            // gives 3 and then that label.
            mTvCourseCredits.setText(mCourse.getCredit() + (getString(R.string.label_credit)));//学分
            llCourseFragmentDetail.setVisibility(View.VISIBLE);
            ivEmpty.setVisibility(View.GONE);
        }
        // This check runs after the title block, so a course with a title but no summary still
        // ends with the detail hidden and the empty image shown.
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
            mTvCoreView.setText(mCourse.getLabel());//核心观点
        }
        // Shows the stored count as it is; a count of 41 displays 41人学习, replacing any +1 that
        // onJoinCount showed.
        mTvLearned.setText(mCourse.getLearnerCount() + "人学习");
        // Only a course type whose id equals this literal takes the reader layout. A null course
        // type falls to the teacher layout.
        if (mCourse.getCourseType() != null && TextUtils.equals(mCourse.getCourseType().getId(), "guoxue-jdttj")) {
            mRlTeacher.setVisibility(View.GONE);//_如果是经典诵读,隐藏老师部分
            mLlReader.setVisibility(View.VISIBLE);//_使用主讲人部分
            mTvReaderName.setText(mCourse.getReader());//_显示主讲人的名字
            // A null lecturer summary becomes empty text. replaceBlank then turns whitespace
            // before each newline into two newlines before RichText renders it.
            String s_date = mCourse.getLecturerSummary() != null ? mCourse.getLecturerSummary() : "";
            // Here the lecturer summary is rendered into the teacher-summary view, so the reader
            // name set just above stays.
            RichText.from(replaceBlank(s_date)).resetSize(true).fix(new ImageFixCallback() {
                @Override
                public void onInit(ImageHolder holder) {
                    //在图片准备加载前调用
                }

                @Override
                public void onLoading(ImageHolder holder) {
                    //图片加载中调用
                    //如果一直显示，估计是有异常了
                }

                @Override
                public void onSizeReady(ImageHolder holder, int imageWidth, int imageHeight, ImageHolder.SizeHolder sizeHolder) {
                    //图片大小确定后调用，这时候您可以拿到图片的原始大小，对图片大小进行调整哦~
                    //imageWidth,imageHeight 为图片的原始宽高
                    //sizeHolder 为 图片设置的目标宽高对象，默认即为原始宽高，您可以调用SizeHolder#setSize(int width,int height)修改图片的目标宽高
                }

                // Triples the holder size after display, so a 100x40 image becomes 300x120. In
                // this branch onSizeReady leaves the target size unchanged.
                @Override
                public void onImageReady(ImageHolder holder, int width, int height) {
                    //图片显示完成后调用，这时候图片已经显示出来了
                    //图片显示的实际宽高以及显示到了哪里，holder#getRectF()
                    holder.setWidth(width * 3);
                    holder.setHeight(height * 3);
                }

                @Override
                public void onFailure(ImageHolder holder, Exception e) {
                    //图片加载失败时调用
                }
            }).into(mTvCourseTeacherSummary);
        } else {
            mLlReader.setVisibility(View.GONE);//_如果不是经典诵读,隐藏主讲人部分
            mRlTeacher.setVisibility(View.VISIBLE);//_使用老师部分
            mTvReaderName.setText(mCourse.getReader());//_显示主讲人的名字
            String s_date = mCourse.getLecturerSummary() != null ? mCourse.getLecturerSummary() : "";
            Log.i(TAG, "refreshView: getLecturerSummary=" + mCourse.getLecturerSummary());
            // Same rendering as the reader branch, with autoFix also enabled.
            RichText.from(replaceBlank(s_date)).autoFix(true).resetSize(true).fix(new ImageFixCallback() {
                @Override
                public void onInit(ImageHolder holder) {
                    //在图片准备加载前调用
                }

                @Override
                public void onLoading(ImageHolder holder) {
                    //图片加载中调用
                    //如果一直显示，估计是有异常了
                }

                // Triples both the holder and the target size before loading, so a 100x40 original
                // is laid out at 300x120. onImageReady then multiplies the displayed size by three
                // again.
                @Override
                public void onSizeReady(ImageHolder holder, int imageWidth, int imageHeight, ImageHolder.SizeHolder sizeHolder) {
                    //图片大小确定后调用，这时候您可以拿到图片的原始大小，对图片大小进行调整哦~
                    //imageWidth,imageHeight 为图片的原始宽高
                    //sizeHolder 为 图片设置的目标宽高对象，默认即为原始宽高，您可以调用SizeHolder#setSize(int width,int height)修改图片的目标宽高
                    holder.setWidth(imageWidth * 3);
                    holder.setHeight(imageHeight * 3);
                    sizeHolder.setSize(imageWidth * 3, imageHeight * 3);
                }

                @Override
                public void onImageReady(ImageHolder holder, int width, int height) {
                    //图片显示完成后调用，这时候图片已经显示出来了
                    //图片显示的实际宽高以及显示到了哪里，holder#getRectF()
                    holder.setWidth(width * 3);
                    holder.setHeight(height * 3);
                }

                @Override
                public void onFailure(ImageHolder holder, Exception e) {
                    //图片加载失败时调用
                }
            }).into(mTvCourseTeacherSummary);

        }


    }

    private void setText(TextView textView, String text) {
        // API 24 added the fromHtml overload that takes flags; older versions use the form with an
        // image getter and tag handler.
        if (Build.VERSION.SDK_INT >= 24) {
            Log.i(TAG, "initView: version >= 24");
            // The separator flag puts a single line break between paragraphs, and toString keeps
            // only the characters, so the view receives plain text.
            text = Html.fromHtml(text, Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH, new UILImageGetter(textView, mActivity), null).toString();
            // Adds 5dp of extra spacing between lines on top of the normal 1x multiplier.
            textView.setLineSpacing(UiUtils.dp2px(mActivity, 5), 1f);
            textView.setText(text);
        } else {
            text = Html.fromHtml(text, imageGetter, null).toString();
            // Only the older path runs replaceBlank on the flattened text.
            text = replaceBlank(text);
            Log.i(TAG, "initView: replaceBlank" + text);
            textView.setText(text);
        }
    }

    /**
     * Replaces every run of whitespace that ends in a newline with two newlines: "a  \nb" becomes
     * "a\n\nb". An existing "a\n\nb" stays as it is, because the greedy match consumes both
     * newlines. Null input yields an empty string.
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

    private float getRating(Course course) {
        //todo:返回评分
        return 2.5f;
    }

    @OnClick(R.id.rl_course_material)
    public void onViewClicked() {
        // Login state is read from shared preferences under isLogin and is false when it was never
        // stored.
        boolean isLogin = (boolean) SPUtil.get(getContext(), "isLogin", false);
        // A logged-in user opens the materials when the host reports the course joined or when the
        // course already carries progress. Otherwise a toast asks the user to join first.
        if (isLogin) {
            //用户已登陆,查看是否加入学习
            if (mActivity.isJoined()) {
                //跳转到相应课程的CourseMaterialActivity
                CourseMaterialActivity.start(getActivity(), mCourse.getId(), mCourse.getTitle(), mCourse.getRecommend());
            } else {
                //如果用户没有加入该课程的学习,查看是否有学习的数据
                if (mCourse != null && mCourse.getProgress() != null) {
                    CourseMaterialActivity.start(getActivity(), mCourse.getId(), mCourse.getTitle(), mCourse.getRecommend());
                } else {
                    //如果没有学习数据,提示用户先加入学习,然后再来查看教材
                    ToastUtil.getInstance().showToast("请先加入学习，然后才能查看学习材料呦!");
                }
            }
        } else {
            //用户没有登陆,提示先登陆
            ToastUtil.getInstance().showToast("请先登录~");
            //提示先登陆,然后跳转到登陆界面
            startActivity(new Intent(getContext(), LoginActivity.class));
        }
    }

    /**
     * 加入学习后刷新显示的学习人数(在原人数上加1)
     */
    @Subscribe
    public void onJoinCount(RefreshCache refreshCache) {
        // The subscription outlives the view, so an event after onDestroyView, or before a course
        // is set, is ignored.
        if (mTvLearned == null || mCourse == null)
            return;
        // Adds one to the displayed value only, not to mCourse. A stored count of 41 shows 42人学习
        // until the next refreshView writes 41 back.
        mTvLearned.setText((mCourse.getLearnerCount() + 1) + "人学习");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in onActivityCreated, so events keep arriving while the
        // view is gone but the fragment still exists.
        EventBus.getDefault().unregister(this);
    }
}
