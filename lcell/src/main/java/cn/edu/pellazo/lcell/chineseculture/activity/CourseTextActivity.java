/*
 * Displays one piece of course text. The caller packs the HTML body and the section title into an
 * Intent through newIntent, and onCreate reads them back into a title view and an HTML-rendered
 * content view, with images loaded in place.
 */
package cn.edu.pellazo.lcell.chineseculture.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.widget.TextView;

import butterknife.BindView;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.base.BaseMusicIconActivity;
import cn.edu.pellazo.lcell.chineseculture.utils.UILImageGetter;

/**
 * 课程内容的原文：标题和 HTML 文本（含图片）。extras "gist" 为 HTML，"title" 为所在章节的标题。
 */
public class CourseTextActivity extends BaseMusicIconActivity {

    public static final String EXTRA_GIST = "gist";
    public static final String EXTRA_TITLE = "title";

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.tv_content)
    TextView mContentTv;

    public static void start(Context context, String gist, String title) {
        context.startActivity(newIntent(context, CourseTextActivity.class, gist, title));
    }

    /**
     * Package-private so that subclasses such as the points screen reuse the same extra keys with
     * their own class.
     */
    static Intent newIntent(Context context, Class<?> cls, String gist, String title) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(EXTRA_GIST, gist);
        intent.putExtra(EXTRA_TITLE, title);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_course_text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views are used right after this call, so they must already be bound when it returns.
        super.onCreate(savedInstanceState);
        // Clearing the toolbar's own title before installing it keeps the heading in mTitleTv
        // only.
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        mTitleTv.setText(getIntent().getStringExtra(EXTRA_TITLE));
        String gist = getIntent().getStringExtra(EXTRA_GIST);
        // A missing gist becomes an empty string so fromHtml never gets null, and the image getter
        // fills img tags into the content view.
        mContentTv.setText(Html.fromHtml(gist != null ? gist : "", new UILImageGetter(mContentTv, this), null));
    }
}
