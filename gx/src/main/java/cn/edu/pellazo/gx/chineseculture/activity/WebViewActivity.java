/*
 * Shows a web page in a WebView, with the page's own title copied into the title bar as it
 * arrives. The Back key steps through the WebView history before leaving the screen. The WebView
 * is destroyed when the activity is.
 */
package cn.edu.pellazo.gx.chineseculture.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.base.BaseMusicIconActivity;
import cn.edu.pellazo.gx.chineseculture.base.BaseTitleView;

/**
 * 网页：打开 Intent "url" 指向的 H5 页面，标题取网页的标题；没有地址时显示空白页
 */
public class WebViewActivity extends BaseMusicIconActivity {

    public static final String EXTRA_URL = "url";

    @BindView(R.id.title_view)
    BaseTitleView titleView;
    @BindView(R.id.web_view)
    WebView mWebView;

    /**
     * This method sets EXTRA_URL, and onCreate reads it back; a null or empty url ends up loading
     * about:blank.
     */
    public static void LaunchHtml5Activity(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // JavaScript and DOM storage are both enabled for the pages loaded here.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // 页面内的链接仍在本页打开
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // This fires for every title the page reports, so the bar follows navigation
                // inside the WebView.
                titleView.setTitle(title);
            }
        });
        String url = getIntent().getStringExtra(EXTRA_URL);
        mWebView.loadUrl(TextUtils.isEmpty(url) ? "about:blank" : url);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history; only when no earlier page is left does the
        // activity close normally.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // This frees the WebView's resources, so the WebView must not be used after this call.
        mWebView.destroy();
        super.onDestroy();
    }
}
