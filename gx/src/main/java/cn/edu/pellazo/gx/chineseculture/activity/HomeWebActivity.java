/*
 * Shows one bulletin's content, fetched by id from the server. start stores the id under
 * EXTRA_SEARCH_ID. onCreate binds the views, sets up the toolbar and title, reads the id back and
 * calls loadData. loadData asks BulletinService for the bulletin and renders its HTML content as
 * styled text in wvNoticeContent.
 */
package cn.edu.pellazo.gx.chineseculture.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.base.BaseActivity;
import cn.edu.pellazo.gx.chineseculture.entity.Bulletin;
import cn.edu.pellazo.gx.chineseculture.network.ServiceGenerator;
import cn.edu.pellazo.gx.chineseculture.network.api.BulletinService;
import cn.edu.pellazo.gx.chineseculture.utils.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeWebActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.wv_notice_content)
    TextView wvNoticeContent;

    private WebView wvNoticeDetails;
    public static final String EXTRA_SEARCH_ID = "noticeId";
    private String noticeId;

    public static void start(Context context, String noticeId) {
        Intent intent = new Intent(context, HomeWebActivity.class);
        intent.putExtra(EXTRA_SEARCH_ID, noticeId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_search_webview);
        ButterKnife.bind(this);
        // Blanking the toolbar's own title before it becomes the action bar leaves tvTitle as the
        // only visible title.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        tvTitle.setText(getString(R.string.home_search_webview));
        noticeId = getIntent().getStringExtra(EXTRA_SEARCH_ID);
        setToast();
        loadData();
    }

    @JavascriptInterface
    public void setToast(){
    }

    public void loadData() {
        BulletinService service = ServiceGenerator.createService(BulletinService.class, this);
        service.getBulletin(noticeId).enqueue(new Callback<Bulletin>() {
            @Override
            public void onResponse(Call<Bulletin> call, Response<Bulletin> response) {
                if (response.isSuccessful()) {
                    Bulletin mBulletin = response.body();
                    if (mBulletin != null) {
                        // Null content becomes an empty string, so Html.fromHtml never receives
                        // null and the view shows nothing.
                        wvNoticeContent.setText(Html.fromHtml(mBulletin.getContent() != null ? mBulletin.getContent() : ""));
                    }
                } else {
                    // A non-2xx response only shows a toast; the content view keeps whatever text
                    // it had.
                    ToastUtil.getInstance().showToast(getString(R.string.toast_corse_load_failure));
                }
            }

            @Override
            public void onFailure(Call<Bulletin> call, Throwable t) {
                // t.getMessage() can be null, so it is converted with String.valueOf.
                ToastUtil.getInstance().showToast(getString(R.string.toast_corse_load_failure)+ String.valueOf(t.getMessage()));
                Log.d("erro",String.valueOf(t.getMessage()));
            }
        });
    }
}
