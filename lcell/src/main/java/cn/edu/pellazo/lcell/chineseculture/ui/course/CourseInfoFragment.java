/*
 * Shows the info tab of a course: the learner count, plus a teacher and summary block rendered as
 * HTML in a WebView that is built at runtime into a container. refreshView assembles the HTML from
 * the lecturer summary and the course summary, wraps it in a page and loads it. The WebViewClient
 * arms a 60-second timeout message when a page starts and clears it when the page finishes. On
 * timeout or a load error, the handler blanks and hides the WebView, and setSummary fills native
 * TextViews instead. A click on the materials row opens extended materials only for logged-in
 * users who have joined or have progress.
 */
package cn.edu.pellazo.lcell.chineseculture.ui.course;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.activity.CourseMaterialActivity;
import cn.edu.pellazo.lcell.chineseculture.activity.LoginActivity;
import cn.edu.pellazo.lcell.chineseculture.entity.Course;
import cn.edu.pellazo.lcell.chineseculture.presenter.impl.BasePresenter;
import cn.edu.pellazo.lcell.chineseculture.ui.base.LazyLoadFragment;
import cn.edu.pellazo.lcell.chineseculture.utils.DensityUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.SPUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.ToastUtil;
import cn.edu.pellazo.lcell.chineseculture.utils.UiUtils;

import com.zzhoujay.richtext.ImageHolder;
import com.zzhoujay.richtext.RichText;
import com.zzhoujay.richtext.callback.ImageFixCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 课程详情（课程信息）
 */
public class CourseInfoFragment extends LazyLoadFragment {
    private static final String TAG = CourseInfoFragment.class.getSimpleName();

    @BindView(R.id.tv_course_info)
    TextView mTvInfo;
    @BindView(R.id.tv_course_teacher_summary)
    TextView mTvTeacher;
    @BindView(R.id.tv_leaned_num)
    TextView mTvLeanedNum;
    @BindView(R.id.ll_summary)
    LinearLayout llSummary;

    private Course mCourse;
    private CourseDetailActivity mActivity;
    private WebView webView;
    private WebSettings settings;
    @BindView(R.id.fl_container)
    FrameLayout container;

    //超时时间是60秒，超过超时时间会进入handleMessage回调
    private long timeout = 60 * 1000;
    /**
     * Message code shared by the delayed timeout post, the immediate error post and the handler's
     * switch.
     */
    private static final int MSG_LOAD_TIME_OUT = 0x14;

    /**
     * Bound to the looper of the thread that creates the fragment. The webView null check skips
     * the fallback once onDestroy has released the view.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOAD_TIME_OUT:
                    //请求超时后，先停止加载，再使原生的简介可以显示出来
                    if (webView != null) {
                        // Blanking and stopping the page removes any partly rendered content
                        // before the native summary takes its place.
                        webView.loadUrl("about:blank");
                        webView.clearHistory();
                        webView.stopLoading();
                        webView.setVisibility(View.GONE);
                        setSummary();
                    }
                    break;
            }

        }
    };

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_course_info;
    }

    public static CourseInfoFragment newInstance(Course course) {
        Bundle args = new Bundle();
        args.putParcelable("course", course);
        CourseInfoFragment courseInfoFragment = new CourseInfoFragment();
        courseInfoFragment.setArguments(args);
        return courseInfoFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof CourseDetailActivity) {
            mActivity = (CourseDetailActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initView() {
        // The course may be null here when the parent was created with only an id; setCourse fills
        // it in later.
        mCourse = getArguments().getParcelable("course");
        // The 4dp gap between the learner count and its drawable is converted to pixels for this
        // device.
        mTvLeanedNum.setCompoundDrawablePadding(DensityUtil.dp2px(mContext, 4));
        if (mCourse != null) {
            refreshView();
        }
    }

    /**
     * 将换行前的空白替换为空行
     */
    public static String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            // \s also matches newlines, so a whole run of whitespace ending in a newline collapses
            // to one blank line. For example, "a \nb" and "a \n\nb" both become "a\n\nb". Null
            // input gives an empty string.
            Pattern p = Pattern.compile("\\s*\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("\n\n");

        }
        return dest;
    }

    /**
     * Called by the parent once the course arrives. The view must already be bound, because
     * refreshView writes to mTvLeanedNum and to container.
     */
    public void setCourse(Course course) {
        mCourse = course;
        refreshView();
    }

    public void setmTvLeanedNum(int learnedNum) {
        // Example: 120 becomes "120人学习".
        mTvLeanedNum.setText((learnedNum) + "人学习");
    }

    /**
     * Each call creates a WebView through initWebview and adds it to the container before any HTML
     * is loaded.
     */
    private void refreshView() {
        if (mCourse != null) {
            setmTvLeanedNum(mCourse.getLearnerCount());
            initWebview();
            // The lecturer part comes first, and each part is preceded by its own styled heading;
            // an empty part is left out together with its heading. Example: with only a summary
            // "<p>x</p>", the body is one heading paragraph followed by <p>x</p>.
            StringBuilder summary = new StringBuilder();
            if (!TextUtils.isEmpty(mCourse.getLecturerSummary())) {
                summary.append("<p style=\"font-size: 16px;" +
                        "font-family: PingFangSC-Regular;" +
                        "color: #6a6e6e;\">授课老师</p>");
                summary.append(mCourse.getLecturerSummary());
            }
            if (!TextUtils.isEmpty(mCourse.getSummary())) {
                summary.append("<p style=\"font-size: 16px;" +
                        "font-family: PingFangSC-Regular;" +
                        "color: #6a6e6e;\">课程简介</p>");
                summary.append(mCourse.getSummary());
            }
            // When both parts are empty nothing is loaded, so no page starts, no timeout is armed
            // and the native summary stays hidden.
            if (!TextUtils.isEmpty(summary.toString())) {
                webView.loadData(getHtmlData(summary.toString()), "text/html;charset=utf-8", "utf-8");
            }
        }
    }

    /**
     * 跳转至课程的拓展材料
     */
    @OnClick(R.id.rl_course_material)
    public void onViewClicked() {
        // Login state is read from the shared preferences key isLogin and defaults to false when
        // absent.
        boolean isLogin = (boolean) SPUtil.get(getContext(), "isLogin", false);
        if (isLogin) {
            // The joined state comes from the host activity; a course with a non-null progress is
            // also let through.
            if (mActivity.isJoin()) {
                CourseMaterialActivity.start(getActivity(), mCourse.getId(), mCourse.getTitle(), mCourse.getRecommend());
            } else {
                if ((mCourse != null && mCourse.getProgress() != null)) {
                    CourseMaterialActivity.start(getActivity(), mCourse.getId(), mCourse.getTitle(), mCourse.getRecommend());
                } else {
                    ToastUtil.getInstance().showToast("请先加入学习，然后才能查看拓展材料呐!");
                }
            }
        } else {
            startActivity(new Intent(getContext(), LoginActivity.class));
        }

    }

    /**
     * Returns null because this tab has no presenter of its own.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * 创建WebView并添加到容器中
     */
    private void initWebview() {
        webView = new WebView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        container.addView(webView);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        webView.setVerticalScrollBarEnabled(false);
        initWebSetting();
    }

    /**
     * 为内容补全html头尾
     */
    private String getHtmlData(String bodyHTML) {
        // Content that already starts with <html> passes through unchanged. refreshView's HTML
        // always begins with a heading paragraph, so from there it is always wrapped.
        if (!bodyHTML.startsWith("<html>")) {
            String head = "<!DOCTYPE html>\n" +
                    "<html><head>\n" +
                    "<meta charset=\"utf-8\">\n" +
                    "<title></title>\n" +
                    "</head><body>";
            String end = "</body></html>";
            bodyHTML = head + bodyHTML + end;
        }
        return bodyHTML;
    }

    /**
     * 配置WebSetting
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSetting() {
        settings = webView.getSettings();
        //设置支持Javascript
        settings.setJavaScriptEnabled(true);
        //不支持缩放
        settings.setSupportZoom(false);
        //不显示缩放工具
        settings.setBuiltInZoomControls(false);
        //单列布局
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //不使用宽视口
        settings.setUseWideViewPort(false);
        //页面加载时是否缩放
        settings.setLoadWithOverviewMode(false);
        //是否加载图片
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        //设置为普通布局
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        //使用默认缓存模式
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //缓存目录位于外部存储
        String cacheDirPath = Environment.getExternalStorageDirectory().toString() + "/GuoXue/cache";
        settings.setAppCachePath(cacheDirPath);
        //开启应用缓存功能
        settings.setAppCacheEnabled(true);
        settings.setTextZoom(100);
    }

    /**
     * WebView加载超时或失败时，显示原生的简介
     */
    private void setSummary() {
        // Shows the native block that the WebView otherwise covers; this runs only from the
        // timeout message.
        llSummary.setVisibility(View.VISIBLE);
        String sumText;
        String courseSummary = mCourse.getSummary() != null ? mCourse.getSummary() : "";
        // On API 24 and above, paragraph breaks come from the
        // FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH flag plus 5dp line spacing. Older versions get
        // double newlines from replaceBlank instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Log.i(TAG, "initView: version >= 24");
            sumText = Html.fromHtml(courseSummary, Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH).toString();
            mTvInfo.setLineSpacing(UiUtils.dp2px(mContext, 5), 1);
            mTvInfo.setText(sumText);
        } else {
            sumText = Html.fromHtml(courseSummary).toString();
            String replaceBlank = replaceBlank(sumText);
            Log.i(TAG, "initView: replaceBlank" + replaceBlank);
            mTvInfo.setText(replaceBlank);
        }
        // Both branches set the teacher text to the lecturer summary, or to an empty string when
        // there is none; only the branch for other course types also logs it.
        if (mCourse.getCourseType() != null
                && TextUtils.equals(mCourse.getCourseType().getId(),
                "guoxue-jdttj")) {
            if (mCourse.getLecturerSummary() != null) {
                sumText = mCourse.getLecturerSummary();
            } else {
                sumText = "";
            }
        } else {
            if (mCourse.getLecturerSummary() != null) {
                sumText = mCourse.getLecturerSummary();
            } else {
                sumText = "";
            }
            Log.i(TAG, "refreshView: getLecturerSummary="
                    + mCourse.getLecturerSummary());
        }
        // The teacher text is rendered as rich text into mTvTeacher, and images are resized as
        // each one becomes ready.
        RichText.from(sumText).resetSize(true).fix(new ImageFixCallback() {
            @Override
            public void onInit(ImageHolder holder) {

            }

            @Override
            public void onLoading(ImageHolder holder) {

            }

            @Override
            public void onSizeReady(ImageHolder holder, int width, int height,
                                    ImageHolder.SizeHolder sizeHolder) {

            }

            @Override
            public void onImageReady(ImageHolder holder, int width, int height) {
                // Scales each image to the screen width, capped at three times its own size. On a
                // 1080px screen, a 540px image scales by 2 to 1080px, a 300px image by 3 (not 3.6)
                // to 900px, and a 2160px image by 0.5 to 1080px.
                double ratio = (double) DensityUtil.getScreenWidth(getContext()) / width;
                if (ratio > 3) {
                    ratio = 3;
                }
                holder.setWidth((int) (width * ratio));
                holder.setHeight((int) (height * ratio));
            }

            @Override
            public void onFailure(ImageHolder holder, Exception e) {
            }
        })
                .into(mTvTeacher);
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            // mHandler is null after onDestroy, so callbacks arriving late do nothing.
            if (mHandler != null) {
                //请求完成后，移除该消息
                mHandler.removeMessages(MSG_LOAD_TIME_OUT);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each page start arms a 60-second timer, which onPageFinished or onReceivedError
            // cancels.
            if (mHandler != null) {
                //开始加载时发送超时消息
                mHandler.sendEmptyMessageDelayed(MSG_LOAD_TIME_OUT, timeout);
            }
        }


        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            //对加载链接失败进行处理
            super.onReceivedError(view, request, error);
            if (mHandler != null) {
                // The pending timer is dropped and the fallback fires at once, so an error does
                // not wait out the full timeout.
                mHandler.removeMessages(MSG_LOAD_TIME_OUT);
                mHandler.sendEmptyMessage(MSG_LOAD_TIME_OUT);
            }
        }

    };

    public WebChromeClient webChromeClient = new WebChromeClient() {
    };

    @Override
    public void onDestroy() {
        // Teardown runs in order: blank the page and clear history, detach from the container,
        // stop loading, drop both clients so no more callbacks arrive, then destroy.
        if (webView != null) {
            webView.loadUrl("about:blank");
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
        }

        if (mHandler != null) {
            //清除所有消息和回调
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
    }
}
