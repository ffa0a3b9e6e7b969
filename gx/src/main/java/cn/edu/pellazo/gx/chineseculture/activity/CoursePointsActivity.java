/*
 * Shows a lesson's key points in a list. start puts the points text and the chapter title into the
 * Intent under raw string keys, and onCreate reads them back. The title falls back to a fixed
 * label. The points become an adapter list with at most one entry.
 */
package cn.edu.pellazo.gx.chineseculture.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import butterknife.BindView;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.adapter.CoursePointsAdapter;
import cn.edu.pellazo.gx.chineseculture.base.BaseMusicIconActivity;
import cn.edu.pellazo.gx.chineseculture.base.BaseTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 课时要点：Intent 的 "gist" 为要点（HTML），"title" 为所在章节的标题
 */
public class CoursePointsActivity extends BaseMusicIconActivity {

    @BindView(R.id.title_view)
    BaseTitleView titleView;
    @BindView(R.id.lv_points)
    ListView mPointsLv;

    /**
     * The keys are plain literals, not constants, and must match the ones read in onCreate.
     */
    public static void start(Context context, String gist, String title) {
        Intent intent = new Intent(context, CoursePointsActivity.class);
        intent.putExtra("gist", gist);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_course_points;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        // A missing or empty title falls back to the key-points label.
        titleView.setTitle(TextUtils.isEmpty(title) ? getString(R.string.label_gist) : title);
        // The list holds zero or one item. An empty or missing gist gives an empty adapter rather
        // than a blank row.
        List<String> gists = new ArrayList<>();
        String gist = getIntent().getStringExtra("gist");
        if (!TextUtils.isEmpty(gist)) {
            gists.add(gist);
        }
        mPointsLv.setAdapter(new CoursePointsAdapter(this, gists));
    }
}
