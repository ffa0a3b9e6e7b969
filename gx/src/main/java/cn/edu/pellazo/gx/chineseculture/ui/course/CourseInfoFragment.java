/*
 * Shows a course's lecturer and summary text on the info tab. refreshView builds an HTML fragment
 * from the course and loads it into a WebView created at runtime inside the container. A handler
 * message acts as a 60-second load timeout. On timeout or load error the WebView is blanked and
 * hidden, and setSummary renders the same text natively into the summary layout instead. The
 * material row opens extra materials only for logged-in users who have joined or have progress,
 * and onDestroy tears down the WebView and drops pending handler messages.
 */
package cn.edu.pellazo.gx.chineseculture.ui.course;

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

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.activity.CourseMaterialActivity;
import cn.edu.pellazo.gx.chineseculture.activity.LoginActivity;
import cn.edu.pellazo.gx.chineseculture.entity.Course;
import cn.edu.pellazo.gx.chineseculture.presenter.impl.BasePresenter;
import cn.edu.pellazo.gx.chineseculture.ui.base.LazyLoadFragment;
import cn.edu.pellazo.gx.chineseculture.utils.DensityUtil;
import cn.edu.pellazo.gx.chineseculture.utils.SPUtil;
import cn.edu.pellazo.gx.chineseculture.utils.ToastUtil;
import cn.edu.pellazo.gx.chineseculture.utils.UiUtils;

import com.zzhoujay.richtext.ImageHolder;
import com.zzhoujay.richtext.RichText;
import com.zzhoujay.richtext.callback.ImageFixCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description:课程信息Fragment
 */
public class CourseInfoFragment extends LazyLoadFragment {
    @BindView(R.id.tv_course_info)
    TextView mTvInfo;
    @BindView(R.id.tv_leaned_num)
    TextView mTvLeanedNum;
    @BindView(R.id.tv_course_teacher_summary)
    TextView mTvTeacher;

    @BindView(R.id.fl_container)
    FrameLayout container;
    @BindView(R.id.ll_summary)
    LinearLayout llSummary;

    private WebView webView;
    private WebSettings settings;

    private Course mCourse;
    /**
     * Set in onAttach only when the host is a CourseDetailActivity; onViewClicked reads it to
     * check join status.
     */
    private CourseDetailActivity mActivity;
    private static final String TAG = CourseInfoFragment.class.getSimpleName();

    /**
     * 实例化CourseInfoFragment。
     *
     * @param course         课程。
     * @return
     */
    public static CourseInfoFragment newInstance(Course course) {
        Bundle args = new Bundle();
        args.putParcelable("course", course);
        CourseInfoFragment instance = new CourseInfoFragment();
        instance.setArguments(args);
        return instance;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_course_info;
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
        // The course may be null when the parent had only an ID; setCourse fills it in later and
        // renders it.
        mCourse = getArguments().getParcelable("course");
        // dp2px converts 4 dp to pixels for the current screen density, giving a fixed gap between
        // the learner-count text and its drawable.
        mTvLeanedNum.setCompoundDrawablePadding(DensityUtil.dp2px(mContext, 4));
        if (null != mCourse) {
            refreshView();
        }
    }
    /**
     * Returns an empty string for null. Each run of whitespace that ends in a newline becomes
     * exactly one blank line. For example, "a", two spaces, a newline and "b" becomes "a", two
     * newlines and "b", and three newlines in a row also collapse to two.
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
     * 设置课程信息。
     *
     * @param course
     */
    public void setCourse(Course course) {
        // The parent calls this once the course loads; refreshView then re-renders everything,
        // building a new WebView and adding it to the container.
        this.mCourse = course;
        refreshView();

    }

    public void setmTvLeanedNum(int num) {
        mTvLeanedNum.setText(num + "人学习");
    }

    private void refreshView() {
        // A null course leaves the view untouched, so refreshView can be called before data
        // arrives without effect.
        if (null == mCourse) {

            return;
        }

        setmTvLeanedNum(mCourse.getLearnerCount());

        initWebview();

        // Each section is added only if its text is non-empty, with a styled heading before it; if
        // both are empty nothing is loaded and the new WebView stays blank.
        StringBuilder html=new StringBuilder();
        if(!TextUtils.isEmpty(mCourse.getLecturerSummary())) {
            html.append("<p style=\"font-size: 16px;font-family: PingFangSC-Regular;color: #6a6e6e;\">授课老师</p>");
            html.append(mCourse.getLecturerSummary());
        }
        if(!TextUtils.isEmpty(mCourse.getSummary())) {
            html.append("<p style=\"font-size: 16px;font-family: PingFangSC-Regular;color: #6a6e6e;\">课程简介</p>");
            html.append(mCourse.getSummary());
        }
          // getHtmlData wraps the fragment into a full document, and loading it fires
          // onPageStarted, which arms the timeout.
          if(!TextUtils.isEmpty(html.toString()))    webView.loadData(getHtmlData(html.toString()), "text/html;charset=utf-8", "utf-8");


    }
    //拓展材料。
    @OnClick(R.id.rl_course_material)
    public void onViewClicked() {
        // Login is read from the stored isLogin flag, which defaults to false when missing.
        boolean isLogin = (boolean) SPUtil.get(getContext(), "isLogin", false);
        if (isLogin) {
            // Joined users, or users whose course carries progress, open the materials; everyone
            // else gets a toast asking them to join first.
            if(mActivity.isJoin()){
                CourseMaterialActivity.start(getActivity(), mCourse.getId(), mCourse.getTitle(),mCourse.getRecommend());
            }else if(mCourse != null && mCourse.getProgress() != null) {
                CourseMaterialActivity.start(getActivity(), mCourse.getId(), mCourse.getTitle(),mCourse.getRecommend());
            }else{
                ToastUtil.getInstance().showToast("请先加入学习，然后才能查看拓展材料呦!");
            }

        } else {
            startActivity(new Intent(getContext(), LoginActivity.class));
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    private final int MSG_LOAD_TIME_OUT = 0X14;//webview加载超时。
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // On timeout or error the handler blanks and stops the WebView, hides it, and falls
            // back to the native summary through setSummary. The null check skips all of this once
            // onDestroy has released the WebView.
            switch (msg.what) {
                case MSG_LOAD_TIME_OUT:
                    if (null != webView) {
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

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            // The load finished in time, so the pending timeout is cancelled.
            if (null != mHandler) {
                mHandler.removeMessages(MSG_LOAD_TIME_OUT);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (null != mHandler) {
                // Arms the timeout: if onPageFinished does not cancel it within timeout ms (60000,
                // one minute), the handler switches to the native summary.
                mHandler.sendEmptyMessageDelayed(MSG_LOAD_TIME_OUT, timeout);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (null != mHandler) {
                // Any resource error cancels the pending timeout and triggers the fallback at once
                // instead of waiting the full minute.
                mHandler.removeMessages(MSG_LOAD_TIME_OUT);
                mHandler.sendEmptyMessage(MSG_LOAD_TIME_OUT);
            }
        }
    };
    public WebChromeClient webChromeClient = new WebChromeClient() {

    };

    private String getHtmlData(String bodyHTML) {
        // Wraps a bare fragment in a minimal UTF-8 document, while input already starting with
        // <html> passes through unchanged. For example, <p>x</p> gets the doctype, head and body
        // wrapped around it.
        if (!bodyHTML.startsWith("<html>")) {
            String head = "<!DOCTYPE html>\n" + "<html><head>\n"
                    + "<meta charset=\"utf-8\">\n" +
                    "<title></title>\n" +
                    "</head><body>";
            String end = "</body></html>";
            bodyHTML = head + bodyHTML + end;
        }
        return bodyHTML;
    }
    private long timeout = 60000;

    /**
     * 初始化webview设置。
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSetting() {
        settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);//设置js可用
        settings.setSupportZoom(false);  //不允许缩放
        settings.setBuiltInZoomControls(false);  //不采用内置缩放
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(false);
        settings.setLoadsImagesAutomatically(true);  //设置自动加载图片
        settings.setDefaultTextEncodingName("utf-8");  //设置编码
        // This second call replaces the SINGLE_COLUMN algorithm set above, so the NORMAL layout is
        // the one that takes effect.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        String cacheDirPath = Environment.getExternalStorageDirectory().toString() + "/GuoXue/cache";
        settings.setAppCachePath(cacheDirPath);
        settings.setAppCacheEnabled(true);
        settings.setTextZoom(100);

    }

    @Override
    public void onDestroy() {
        // The WebView loads a blank page and clears its history before it is detached, and is then
        // stopped, stripped of both clients and destroyed, so its callbacks no longer point at
        // this fragment.
        if (null != webView) {
            webView.loadUrl("about:blank");
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
        }
        if (null != mHandler) {
            // Removes every pending timeout message; nulling the handler makes the clients' null
            // checks skip any late callback.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        super.onDestroy();
    }

    private void setSummary() {
        llSummary.setVisibility(View.VISIBLE);
        // API 24 and above use the flagged fromHtml overload with 5 dp of extra line spacing.
        // Older versions use the single-argument form and collapse blank runs with replaceBlank. A
        // null summary renders as empty text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //系统版本不低于 7.0
            Log.i(TAG, "initView: version >= 24");
            CharSequence charSequence = Html.fromHtml(mCourse.getSummary() != null ? mCourse.getSummary() : "", 1);
            mTvInfo.setLineSpacing(UiUtils.dp2px(mContext, 5), 1);
            mTvInfo.setText(charSequence.toString());
        }else{
            CharSequence charSequence= Html.fromHtml(mCourse.getSummary() != null ? mCourse.getSummary() : "");

            String s = replaceBlank(charSequence.toString());
            Log.i(TAG, "initView: replaceBlank" + s);
            mTvInfo.setText(s);

        }
        String teacher="";
        // Both branches take the lecturer summary, or an empty string when it is null; only the
        // else branch logs it.
        if (mCourse.getCourseType() != null &&  TextUtils.equals(mCourse.getCourseType().getId(),"guoxue-jdttj"))
                {
                teacher=mCourse.getLecturerSummary()!=null?mCourse.getLecturerSummary():"";
                }else{
                teacher = mCourse.getLecturerSummary()!=null?mCourse.getLecturerSummary():"";
                Log.i(TAG, "refreshView: getLecturerSummary=" + mCourse.getLecturerSummary());
                   }
        RichText.from(teacher).resetSize(true).fix(new ImageFixCallback() {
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
                // Scales each image to the screen width, capped at 3x. For example, a 1080 px
                // screen and a 540 px image give a ratio of 2, so 540x300 becomes 1080x600. A 200
                // px image would need 5.4, which is held at 3, giving 600 px wide.
                double ratio = (double) (DensityUtil.getScreenWidth(getContext())) / (double) width;
                if (ratio > 3) {
                    ratio = 3;
                }
                holder.setWidth((int) (width * ratio));
                holder.setHeight((int) (height * ratio));
            }
            @Override
            public void onFailure(ImageHolder holder, Exception e) {
            }
        }).into(mTvTeacher);
    }
}
