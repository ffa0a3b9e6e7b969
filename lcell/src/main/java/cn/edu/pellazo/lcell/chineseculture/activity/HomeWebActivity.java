/*
 * Shows one bulletin's title and HTML body as styled text. start puts the id into the intent under
 * EXTRA_SEARCH_ID, onCreate reads it back, and loadData fetches that bulletin once. On success it
 * fills the two text views, and on any failure it shows a toast.
 */
package cn.edu.pellazo.lcell.chineseculture.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.base.BaseActivity;
import cn.edu.pellazo.lcell.chineseculture.entity.Bulletin;
import cn.edu.pellazo.lcell.chineseculture.network.ServiceGenerator;
import cn.edu.pellazo.lcell.chineseculture.network.api.BulletinService;
import cn.edu.pellazo.lcell.chineseculture.utils.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 公告详情：按 id 取公告，标题和 HTML 内容显示在文本中
 */
public class HomeWebActivity extends BaseActivity {

    /**
     * This intent key is shared by start and onCreate. A caller that builds its own intent must
     * use it, or noticeId will be null.
     */
    public static final String EXTRA_SEARCH_ID = "noticeId";

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_notice_title)
    TextView tvNoticeTitle;
    @BindView(R.id.wv_notice_content)
    TextView wvNoticeContent;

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
        // The toolbar's own title is blanked, and the heading is shown through tvTitle instead.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        tvTitle.setText(getString(R.string.home_search_webview));
        // This is null when the activity was started without the extra, and the request is still
        // sent with it.
        noticeId = getIntent().getStringExtra(EXTRA_SEARCH_ID);
        loadData();
    }

    private void loadData() {
        BulletinService service = ServiceGenerator.createService(BulletinService.class, this);
        service.getBulletin(noticeId).enqueue(new Callback<Bulletin>() {
            @Override
            public void onResponse(Call<Bulletin> call, Response<Bulletin> response) {
                Bulletin bulletin = response.body();
                if (response.isSuccessful() && bulletin != null) {
                    // A null title or content becomes an empty string before Html.fromHtml parses
                    // it. Tags in either are rendered as spans in the TextView.
                    tvNoticeTitle.setText(Html.fromHtml(bulletin.getTitle() != null ? bulletin.getTitle() : ""));
                    wvNoticeContent.setText(Html.fromHtml(bulletin.getContent() != null ? bulletin.getContent() : ""));
                } else {
                    // Unsuccessful responses and empty bodies get the same toast as network
                    // failures, and the views keep their layout defaults.
                    ToastUtil.getInstance().showToast(getString(R.string.toast_notice_load_failure));
                }
            }

            @Override
            public void onFailure(Call<Bulletin> call, Throwable t) {
                ToastUtil.getInstance().showToast(getString(R.string.toast_notice_load_failure));
            }
        });
    }
}
