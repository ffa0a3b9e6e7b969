/*
 * Shows a lesson's original text. start puts the HTML text and the chapter title into the Intent,
 * and onCreate sets the title, falling back to a fixed label, and renders the HTML into a single
 * TextView.
 */
package cn.edu.pellazo.gx.chineseculture.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.base.BaseMusicIconActivity;
import cn.edu.pellazo.gx.chineseculture.base.BaseTitleView;

/**
 * 课时原文：Intent 的 "gist" 为原文（HTML），"title" 为所在章节的标题
 */
public class CourseTextActivity extends BaseMusicIconActivity {

    @BindView(R.id.title_view)
    BaseTitleView titleView;
    @BindView(R.id.tv_gist)
    TextView mGistTv;

    /**
     * The keys are plain literals that must match those read in onCreate.
     */
    public static void start(Context context, String gist, String title) {
        Intent intent = new Intent(context, CourseTextActivity.class);
        intent.putExtra("gist", gist);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_course_text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        titleView.setTitle(TextUtils.isEmpty(title) ? getString(R.string.label_original) : title);
        String gist = getIntent().getStringExtra("gist");
        // A missing or empty gist sets empty text and skips HTML parsing altogether. Any other
        // value is rendered through Html.fromHtml.
        mGistTv.setText(TextUtils.isEmpty(gist) ? "" : Html.fromHtml(gist));
    }
}
