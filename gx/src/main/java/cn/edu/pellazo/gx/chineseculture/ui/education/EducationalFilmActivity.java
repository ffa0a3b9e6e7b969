/*
 * Shows the detail page for one educational film. The entity from the launching intent is fetched
 * again by id from the educational service. The result, or the intent's copy when the call fails
 * or returns no body, fills the cover, titles, an info block and a WebView that shows the HTML
 * introduction. The WebView is built in code and put into a frame container. Its client arms a
 * delayed timeout message when a page starts and cancels it when the page finishes. If the timeout
 * fires, or a load error posts it at once, the handler blanks and hides the WebView and shows the
 * introduction as rich text in a plain TextView. onDestroy tears down the WebView and empties the
 * handler's queue.
 */
package cn.edu.pellazo.gx.chineseculture.ui.education;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.base.BaseMusicIconActivity;
import cn.edu.pellazo.gx.chineseculture.base.BaseTitleView;
import cn.edu.pellazo.gx.chineseculture.entity.EducationalImageEntity;
import cn.edu.pellazo.gx.chineseculture.network.ServiceGenerator;
import cn.edu.pellazo.gx.chineseculture.network.api.EducationalService;
import cn.edu.pellazo.gx.chineseculture.utils.GlideUtils;
import cn.edu.pellazo.gx.chineseculture.utils.GsonUtil;

import com.zzhoujay.richtext.RichText;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 类描述：教育电影详情
 */
public class EducationalFilmActivity extends BaseMusicIconActivity{

    private static final String TAG = EducationalFilmActivity.class.getSimpleName();
    /**
     * Intent extra key: start() stores the serialized entity under it, and initData() reads it
     * back.
     */
    private static final String EDUCATIONAL_INFO = "educational_info";
    /**
     * Message code for the page-load timeout. It is posted with a delay on page start, removed on
     * page finish and posted at once on a load error.
     */
    private static final int MSG_LOAD_TIME_OUT = 0x14;
    private BaseTitleView titleView;
    private ImageView ivCover;
    private TextView tvTitle, tvEnglishTitle, tvContent, tvBrief;
    private FrameLayout container;
    private WebView webView;

    /**
     * Holds the intent's entity until a network reply with a body replaces it. setData and the
     * timeout handler both read whatever value is current.
     */
    private EducationalImageEntity entity;
    /**
     * Milliseconds a page may take between onPageStarted and onPageFinished before the text
     * fallback runs, so 60000 is one minute.
     */
    private long timeout=60000;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOAD_TIME_OUT:
                    if (webView != null) {
                        // Loading a blank page and clearing history drops the slow page before the
                        // view is hidden, so nothing is left to navigate back to.
                        webView.loadUrl("about:blank");
                        webView.clearHistory();
                        webView.stopLoading();
                        webView.setVisibility(View.GONE);
                        tvBrief.setVisibility(View.VISIBLE);
                        // Shows the same introduction string that setData gave the WebView, this
                        // time rendered as rich text in tvBrief.
                        if (!TextUtils.isEmpty(entity.getMovieIntroduce())) {
                            RichText.from(entity.getMovieIntroduce()).resetSize(true).into(tvBrief);
                        }
                    }
                    break;
            }
        }
    };
    private WebViewClient webViewClient=new WebViewClient(){
        @Override
        public void onPageFinished(WebView view, String url) {
            if (mHandler != null) {
                mHandler.removeMessages(MSG_LOAD_TIME_OUT);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (mHandler != null) {
                // Each page start queues another delayed timeout. onPageFinished removes every
                // queued message with this code.
                mHandler.sendEmptyMessageDelayed(MSG_LOAD_TIME_OUT, timeout);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (mHandler != null) {
                // Pending timeouts are removed first and one is sent now, so the fallback runs
                // once, straight away, instead of after the delay.
                mHandler.removeMessages(MSG_LOAD_TIME_OUT);
                mHandler.sendEmptyMessage(MSG_LOAD_TIME_OUT);
            }
        }
    };
    public WebChromeClient webChromeClient = new WebChromeClient(){
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }
    };
    private WebSettings settings;

    /**
     * Launch helper. initData reads the entity back with getSerializableExtra and casts it, so the
     * entity must travel as a Serializable.
     */
    public static void start(Context context, EducationalImageEntity entity) {
        Intent intent = new Intent(context, EducationalFilmActivity.class);
        intent.putExtra(EDUCATIONAL_INFO, entity);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_educational_film;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run first: initView checks entity and calls getData, which needs the
        // entity's id.
        initData();
        initView();
    }

    private void initData() {
        entity = (EducationalImageEntity) getIntent().getSerializableExtra(EDUCATIONAL_INFO);
    }

    private void initView() {
        titleView = (BaseTitleView) findViewById(R.id.title_view);
        ivCover = (ImageView) findViewById(R.id.iv_cover);
        tvTitle = (TextView) findViewById(R.id.tv_title_film);
        tvEnglishTitle = (TextView) findViewById(R.id.tv_title_english);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvBrief = (TextView) findViewById(R.id.tv_brief);
        //设置标题
        titleView.setTitle(R.string.educational_film_title);
        container = (FrameLayout) findViewById(R.id.fl_container);
        // The WebView is built here and added to the container. onDestroy detaches it from this
        // parent before destroying it.
        webView = new WebView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        container.addView(webView);
        //初始化WebView配置
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        //不显示webView滚动条
        webView.setVerticalScrollBarEnabled(false);
        initWebSetting();

        // With no entity in the intent nothing is fetched, and the views keep their layout
        // defaults.
        if (entity != null) {
            getData();
        }
    }

    private void getData() {
        EducationalService service = ServiceGenerator.createService(EducationalService.class, this);
        service.getEducationalImageInfo(entity.getId())
                .enqueue(new Callback<EducationalImageEntity>() {
                    @Override
                    public void onResponse(Call<EducationalImageEntity> call, Response<EducationalImageEntity> response) {
                        Log.e("getData", "onResponse: " + GsonUtil.gson().toJson(response.body()));
                        // A reply without a body keeps the intent's entity, so the page still
                        // fills from what the list screen passed in.
                        if (response.body() != null) {
                            entity = response.body();
                        }
                        setData();
                    }

                    @Override
                    public void onFailure(Call<EducationalImageEntity> call, Throwable t) {
                        Log.e("getData", "onFailure: ");
                        // On failure the page is filled from the intent's entity.
                        setData();
                        t.printStackTrace();
                    }
                });
    }

    private void setData() {
        // A reply can arrive after onDestroy has nulled webView. Returning here leaves the
        // torn-down views alone.
        if (webView == null) {
            return;
        }
        // Prefers the vertical image and otherwise uses the general image. The default vertical
        // icon is passed as the placeholder.
        if (!TextUtils.isEmpty(entity.getImageVertical())) {
            GlideUtils.loadImage(this, entity.getImageVertical(), R.mipmap.icon_default_vertical, ivCover);
        } else {
            GlideUtils.loadImage(this, entity.getImage(), R.mipmap.icon_default_vertical, ivCover);
        }

        if (!TextUtils.isEmpty(entity.getTitle())) {
            tvTitle.setText(entity.getTitle());
        }

        // The English title is shown only when present, wrapped in parentheses, for example
        // "(Title)".
        if (!TextUtils.isEmpty(entity.getEnglishTitle())) {
            tvEnglishTitle.setVisibility(View.VISIBLE);
            tvEnglishTitle.setText("(" + entity.getEnglishTitle() + ")");
        }

        // Builds four labelled lines: release date, length, language and producing country. A
        // missing text value leaves its label with nothing after it. The length is appended
        // without an emptiness check, so a movieTime of 95 gives "片长：95分钟".
        StringBuilder content = new StringBuilder();
        content.append("上映时间：");
        if (!TextUtils.isEmpty(entity.getReleaseDate())) {
            content.append(entity.getReleaseDate());
        }
        content.append("\n片长：");
        content.append(entity.getMovieTime());
        content.append("分钟");

        content.append("\n语言：");
        if (!TextUtils.isEmpty(entity.getMovieLanguage())) {
            content.append(entity.getMovieLanguage());
        }

        content.append("\n制片国家/地区：");
        if (!TextUtils.isEmpty(entity.getProductedCountry())) {
            content.append(entity.getProductedCountry());
        }
        tvContent.setText(content);

        // Loading the introduction fires onPageStarted, which arms the timeout. With no
        // introduction nothing is loaded and no timeout is armed.
        if (!TextUtils.isEmpty(entity.getMovieIntroduce())) {
            webView.loadDataWithBaseURL(null, getHtmlData(entity.getMovieIntroduce()), "text/html;charset=utf-8", "utf-8", null);
        }
    }

    /**
     * Wraps a fragment in a minimal UTF-8 HTML page unless it already begins with "<html>". For
     * example, "<p>Hi</p>" becomes the head string, then "<p>Hi</p>", then "</body></html>". The
     * check is an exact, case-sensitive prefix match, so text that starts with whitespace or a
     * doctype is wrapped too.
     */
    private String getHtmlData(String bodyHTML) {
        if (!bodyHTML.startsWith("<html>")) {
            String head = "<!DOCTYPE html>\n" + "<html><head>\n"
                    + "<meta charset=\"utf-8\">\n"
                    + "<title></title>\n"
                    + "</head><body>";
            String end = "</body></html>";
            bodyHTML = head + bodyHTML + end;
        }
        return bodyHTML;
    }

    /**
     * 初始化WebView配置
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSetting() {
        settings = webView.getSettings();
        // 设置与Js交互的权限
        settings.setJavaScriptEnabled(true);
        //不支持缩放
        settings.setSupportZoom(false);
        //设置内置的缩放控件。若为false，则该WebView不可缩放
        settings.setBuiltInZoomControls(false);
        //自适应
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 不使用宽视口
        settings.setUseWideViewPort(false);
        // 不以概览模式加载
        settings.setLoadWithOverviewMode(false);

        settings.setLoadsImagesAutomatically(true);

        settings.setDefaultTextEncodingName("utf-8");//设置编码格式

        // Replaces the SINGLE_COLUMN layout algorithm set a few lines above, so NORMAL is the one
        // in effect.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        /**
         * LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
         * LOAD_DEFAULT: 根据cache-control决定是否从网络上取数据。
         * LOAD_NO_CACHE: 不使用缓存,只从网络获取数据.
         * LOAD_CACHE_ONLY: 不使用网络,只读取本地缓存数据.
         */
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // The app cache path is a GuoXue/cache folder under the external storage root.
        String cacheDirPath = Environment.getExternalStorageDirectory().toString() + "/GuoXue/cache";
        settings.setAppCachePath(cacheDirPath);
        settings.setAppCacheEnabled(true);//开启Application H5 Caches 功能
        // Page text renders at 90 percent of the default size.
        settings.setTextZoom(90);


    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The page is blanked and history cleared first. The view is then detached, stopped,
            // unhooked from its clients and destroyed. Nulling the field makes late setData calls
            // and the timeout handler return early.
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
            // Clearing all callbacks and messages drops any pending timeout. Nulling the handler
            // makes the client's null checks skip any further posting.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
    }
}
