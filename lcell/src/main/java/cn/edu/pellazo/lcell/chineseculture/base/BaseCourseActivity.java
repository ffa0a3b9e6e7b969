/*
 * Holds the course state that this screen's tab fragments read through the getters. The course id
 * comes from the launching Intent in onCreate. The chapter fragment pushes the playing chapter and
 * the chapter list through the PlayingListener callbacks playing and courseChapters, and isJoined
 * is set from outside through setJoined.
 */
package cn.edu.pellazo.lcell.chineseculture.base;

import android.os.Bundle;

import cn.edu.pellazo.lcell.chineseculture.entity.Course;
import cn.edu.pellazo.lcell.chineseculture.fragment.ChapterFragment;
import cn.edu.pellazo.lcell.chineseculture.receiver.NetWorkStateReceiver;

import fm.jiecao.jcvideoplayer_lib.CourseListEntity;

import java.util.ArrayList;

/**
 * 课程播放界面的基类：课程 id 取自 Intent 的 "courseId"，记录当前播放的章节（contentId / parentId）、
 * 章节列表和是否已加入课程，供各标签页读取。
 */
public class BaseCourseActivity extends BaseActivity implements ChapterFragment.PlayingListener {

    protected String courseId;
    protected String contentId;
    protected String parentId;
    protected Course mCourse;
    protected boolean isJoined;
    protected ArrayList<CourseListEntity> mEntities;
    protected NetWorkStateReceiver netWorkStateReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the Intent has no "courseId" extra, and getCourseId then returns null.
        courseId = getIntent().getStringExtra("courseId");
    }

    @Override
    public void playing(String contentId, String parentId, int position) {
        // position is not kept; only the two ids replace their previous values.
        this.contentId = contentId;
        this.parentId = parentId;
    }

    @Override
    public void courseChapters(ArrayList<CourseListEntity> entities) {
        mEntities = entities;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getContentId() {
        return contentId;
    }

    public String getParentId() {
        return parentId;
    }

    public boolean isJoined() {
        return isJoined;
    }

    public void setJoined(boolean joined) {
        isJoined = joined;
    }
}
