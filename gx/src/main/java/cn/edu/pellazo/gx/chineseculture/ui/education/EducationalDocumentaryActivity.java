/*
 * Shows the details of an educational documentary: it starts from the entity passed in the Intent,
 * asks the server for a fuller copy, and then fills the title, cover image, length, air date and
 * an HTML introduction. The introduction is rendered in a WebView built in code and placed in the
 * container. A handler message fires if that page reports an error or has not finished within the
 * timeout, and then the WebView is hidden and the same introduction is rendered as rich text in a
 * TextView instead. onDestroy tears down the WebView and clears pending messages, and the null
 * checks on webView and mHandler elsewhere rely on that.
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
import cn.edu.pellazo.gx.chineseculture.utils.UiUtils;

import com.zzhoujay.richtext.RichText;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EducationalDocumentaryActivity extends BaseMusicIconActivity {
    private static final String TAG = EducationalDocumentaryActivity.class.getSimpleName();
    private static final String EDUCATIONAL_INFO = "educational_info";
    /**
     * Message code for both the load timeout and a load error; the handler treats them the same.
     */
    private static final int MSG_LOAD_TIME_OUT = 0x14;

    //网页加载超时时间，单位毫秒
    private long timeout = 60000;
    private WebView webView;
    private WebSettings settings;

    private BaseTitleView titleView;
    private ImageView ivCover;
    private TextView tvLength;
    private TextView tvTime;
    private TextView tvBrief;
    private FrameLayout container;

    private EducationalImageEntity entity;

    /**
     * The entity is put in the Intent as a Serializable extra and read back with
     * getSerializableExtra in initData.
     */
    public static void start(Context context, EducationalImageEntity entity) {
        Intent intent = new Intent(context, EducationalDocumentaryActivity.class);
        intent.putExtra(EDUCATIONAL_INFO, entity);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_educational_documentary;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run first, because initView only starts the server request when the entity
        // from the Intent is present.
        initData();
        initView();
    }

    private void initData() {
        entity = (EducationalImageEntity) getIntent().getSerializableExtra(EDUCATIONAL_INFO);
    }

    private void initView() {
        titleView = (BaseTitleView) findViewById(R.id.title_view);
        ivCover = (ImageView) findViewById(R.id.iv_cover);
        tvLength = (TextView) findViewById(R.id.tv_length);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvBrief = (TextView) findViewById(R.id.tv_brief);
        container = (FrameLayout) findViewById(R.id.fl_container);
        // The WebView is created here rather than taken from the layout, which is why onDestroy
        // removes it from its parent before destroying it.
        webView = new WebView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        container.addView(webView);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        //关闭竖直方向的滚动条
        webView.setVerticalScrollBarEnabled(false);
        initWebSetting();
        if (entity != null) {
            getData();
        }
    }

    private void getData() {
        EducationalService service = ServiceGenerator.createService(EducationalService.class, this);
        // Both outcomes end in setData: a non-null response body replaces the entity, while an
        // empty body or a failure leaves the one from the Intent, so the screen is still filled.
        service.getEducationalImageInfo(entity.getId()).enqueue(new Callback<EducationalImageEntity>() {
            @Override
            public void onResponse(Call<EducationalImageEntity> call, Response<EducationalImageEntity> response) {
                Log.e("getData", "onResponse: " + GsonUtil.gson().toJson(response.body()));
                if(response.body() != null){
                    entity = response.body();
                }
                setData();
            }

            @Override
            public void onFailure(Call<EducationalImageEntity> call, Throwable t) {
                Log.e("getData", "onFailure: ");
                t.printStackTrace();
                setData();
            }
        });
    }

    private void setData() {
        // The response can arrive after onDestroy has set webView to null; this return stops the
        // views being filled then.
        if (webView == null) {
            return;
        }
        if (!TextUtils.isEmpty(entity.getTitle())) {
            titleView.setTitle(entity.getTitle());
        }
        int width = UiUtils.getLayoutDisplayMetricsWidth(this);
        // A 16:9 box in whole pixels; for a width of 1080 this gives 9720 / 16 = 607.
        int height = width * 9 / 16;
        if (!TextUtils.isEmpty(entity.getImageVertical())) {
            // The vertical image is loaded at the computed size; the fallback image is loaded
            // without a size.
            GlideUtils.loadImage(this, entity.getImageVertical(), R.mipmap.icon_default_horizontal, width, height, ivCover);
        } else {
            GlideUtils.loadImage(this, entity.getImage(), R.mipmap.icon_default_horizontal, ivCover);
        }
        // Zero or one episode shows a single running time; for example 45 minutes and 3 episodes
        // shows 45 minutes per episode, 3 episodes in all.
        if (entity.getMovieEpisodes() <= 1) {
            tvLength.setText("时长：" + entity.getMovieTime() + "分钟");
        } else {
            tvLength.setText("每集" + entity.getMovieTime() + "分钟，共" + entity.getMovieEpisodes() + "集");
        }
        if (!TextUtils.isEmpty(entity.getReleaseDate())) {
            tvTime.setText("播出时间：" + entity.getReleaseDate());
        }
        if (!TextUtils.isEmpty(entity.getMovieIntroduce())) {
            // The content type and the encoding both state UTF-8 so that loadDataWithBaseURL decodes Chinese
            // text the same way as the wrapper's meta charset.
            webView.loadDataWithBaseURL(null, getHtmlData(entity.getMovieIntroduce()), "text/html;charset=utf-8", "utf-8", null);
        }
    }


    private String getHtmlData(String bodyHTML) {
        // Only text that begins exactly with <html> is used as given; anything else, including a
        // leading space or a doctype, is wrapped in a page declaring UTF-8.
        if(!bodyHTML.startsWith("<html>")) {
            String head = "<!DOCTYPE html>\n" +
                    "<html>\n" +
                    "<head>\n" +
                    "<meta charset=\"utf-8\" />\n" +
                    "<title></title>\n" +
                    "</style>\n" +
                    "</head>\n" +
                    "<body>";
            String end = "</body>\n" +
                    "</html>";
            bodyHTML = head + bodyHTML + end;
        }
        return bodyHTML;
    }

    /**
     * 设置webview的基本设置
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSetting() {
        settings = webView.getSettings();
        // JavaScript is turned on for the introduction HTML, which is loaded with a null base URL.
        settings.setJavaScriptEnabled(true);
        //设置 WebView 是否应该支持使用屏幕上的缩放控件和手势进行缩放
        settings.setSupportZoom(false);
        //设置 WebView 是否使用其内置的变焦机制
        settings.setBuiltInZoomControls(false);
        //设置HTML的排版方式。只有一个参数NORMAL函数，说的是正常显示即可，不对html代码进行改变。
        //LayoutAlgorithm.NARROW_COLUMNS可以将所有的列宽设置为小于或等于屏幕的宽度。
        //LayoutAlgorithm.SINGLE_COLUMN会把所有内容放到WebView的一列中。
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //启用或禁用WebView对广泛的视窗内容，如HTML的元视窗标记的支持。
        settings.setUseWideViewPort(false);
        //是否按概览模式加载页面，即缩小内容以适应屏幕宽度
        settings.setLoadWithOverviewMode(false);
        //设置 WebView 是否自动加载图片资源
        settings.setLoadsImagesAutomatically(true);
        //设置 loadData 方法解码时使用的默认编码
        settings.setDefaultTextEncodingName("utf-8");
        //改回正常排版，覆盖上面的 SINGLE_COLUMN
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        //设置的缓存模式
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //设置缓存文件路径
        String cacheDirPath = Environment.getExternalStorageDirectory().toString() + "/GuoXue/cache";
        // The app cache lives in a fixed folder on external storage.
        settings.setAppCachePath(cacheDirPath);
        settings.setAppCacheEnabled(true); //设置启用本地缓存
        // Text is drawn at 90 percent of the default size.
        settings.setTextZoom(90);//设置字体大小
    }
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each page start schedules the timeout message 60 seconds ahead; onPageFinished
            // cancels it, so it only fires for a page that has not finished by then.
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(MSG_LOAD_TIME_OUT, timeout);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            //取消超时消息
            if (mHandler != null) {
                mHandler.removeMessages(MSG_LOAD_TIME_OUT);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // This overload is called for errors on any resource in the page, not only the main
            // page, so one failed image also switches to the text fallback.
            super.onReceivedError(view, request, error);
            if (mHandler != null) {
                mHandler.removeMessages(MSG_LOAD_TIME_OUT);
                // The pending delayed message is removed first so the fallback does not run a
                // second time when the timeout would have passed.
                mHandler.sendEmptyMessage(MSG_LOAD_TIME_OUT);
            }
        }
    };
    public WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //加载超时或出错时改用文本控件显示简介
                case MSG_LOAD_TIME_OUT: {
                    if (webView != null) {
                        // The blank page replaces whatever had partly loaded before the WebView is
                        // hidden and the TextView shown.
                        webView.loadUrl("about:blank");
                        webView.clearHistory();
                        webView.stopLoading();
                        webView.setVisibility(View.GONE);
                        tvBrief.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(entity.getMovieIntroduce())) {
                            RichText.from(entity.getMovieIntroduce())
                                    .resetSize(true)
                                    .into(tvBrief);
                        }
                    }
                }
                break;
            }
        }
    };

    @Override
    protected void onDestroy() {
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
        // Removing all queued messages keeps a timeout from firing against a destroyed activity;
        // setting the field to null makes the WebView callbacks skip scheduling.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
    }
}
