/*
 * Shows one teacher-voice entry as HTML in a WebView. The entity and display type arrive as intent
 * extras set by start(). The letter type renders the entity's letter. The voice type shows the
 * entity's content at once, then refetches the entry by id and replaces the HTML when the request
 * succeeds. showHtml is the only path into the WebView.
 */
package cn.edu.pellazo.gx.chineseculture.ui.voice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import butterknife.BindView;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.base.BaseMusicIconActivity;
import cn.edu.pellazo.gx.chineseculture.base.BaseTitleView;
import cn.edu.pellazo.gx.chineseculture.entity.TeacherVoiceEntity;
import cn.edu.pellazo.gx.chineseculture.network.ServiceGenerator;
import cn.edu.pellazo.gx.chineseculture.network.api.TeacherVoiceService;
import cn.edu.pellazo.gx.chineseculture.utils.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 名师之声详情。type 为 TYPE_LETTER 时显示实体带来的信件（首页公告栏的“一封信”），
 * 为 TYPE_VOICE 时按 id 取正文（GET good/voices/info/{id}）。
 */
public class TeacherVoiceActivity extends BaseMusicIconActivity {

    public static final int TYPE_VOICE = 0;
    public static final int TYPE_LETTER = 1;
    public static final String EXTRA_ENTITY = "entity";
    public static final String EXTRA_TYPE = "type";

    @BindView(R.id.title_view)
    BaseTitleView titleView;
    @BindView(R.id.web_view)
    WebView mWebView;

    /**
     * The entity is read back with getSerializableExtra, so it travels as a Serializable extra.
     */
    public static void start(Context context, TeacherVoiceEntity entity, int type) {
        Intent intent = new Intent(context, TeacherVoiceActivity.class);
        intent.putExtra(EXTRA_ENTITY, entity);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_teacher_voice;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TeacherVoiceEntity entity = (TeacherVoiceEntity) getIntent().getSerializableExtra(EXTRA_ENTITY);
        // A missing type defaults to TYPE_VOICE. Any value other than TYPE_LETTER also takes the
        // voice path.
        int type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_VOICE);
        // With no entity there is nothing to show, so the screen closes before touching any view.
        if (entity == null) {
            finish();
            return;
        }
        if (type == TYPE_LETTER) {
            titleView.setTitle(R.string.title_letter);
            showHtml(entity.getLetter());
        } else {
            // Falls back to the generic label when the title is null or empty.
            titleView.setTitle(TextUtils.isEmpty(entity.getTitle())
                    ? getString(R.string.label_teacher_voice) : entity.getTitle());
            // The content the entity already carries shows first, so the page is not blank while
            // the request runs. If that content is empty, the page stays blank until the response
            // arrives.
            showHtml(entity.getContent());
            loadVoice(entity.getId());
        }
    }

    private void loadVoice(String id) {
        ServiceGenerator.createService(TeacherVoiceService.class, this).getTeacherVoiceInfo(id)
                .enqueue(new Callback<TeacherVoiceEntity>() {
                    @Override
                    public void onResponse(Call<TeacherVoiceEntity> call, Response<TeacherVoiceEntity> response) {
                        // On an HTTP error or an empty body, the toast appears and any HTML
                        // already shown is kept.
                        if (response.isSuccessful() && response.body() != null) {
                            showHtml(response.body().getContent());
                        } else {
                            ToastUtil.getInstance().showToast(R.string.toast_corse_load_failure);
                        }
                    }

                    @Override
                    public void onFailure(Call<TeacherVoiceEntity> call, Throwable t) {
                        ToastUtil.getInstance().showToast(R.string.toast_corse_load_failure);
                    }
                });
    }

    /**
     * Null or empty HTML leaves the current page unchanged.
     */
    private void showHtml(String html) {
        // 页面关闭后才返回的结果不再显示
        if (mWebView == null || TextUtils.isEmpty(html)) {
            return;
        }
        // The base URL is null, so relative links in the HTML have no base. The text is loaded as
        // UTF-8 HTML.
        mWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    @Override
    protected void onDestroy() {
        // The WebView's resources are released before the superclass teardown.
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
