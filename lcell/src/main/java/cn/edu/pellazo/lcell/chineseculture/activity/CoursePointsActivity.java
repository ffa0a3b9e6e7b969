/*
 * Shows a course's key points on the same title-and-HTML screen as the text view, built through
 * the shared newIntent helper.
 */
package cn.edu.pellazo.lcell.chineseculture.activity;

import android.content.Context;

/**
 * 课程内容的要点（gistType 2）：与原文一样显示标题和 HTML 文本，extras "gist"、"title"
 */
public class CoursePointsActivity extends CourseTextActivity {

    public static void start(Context context, String gist, String title) {
        context.startActivity(newIntent(context, CoursePointsActivity.class, gist, title));
    }
}
