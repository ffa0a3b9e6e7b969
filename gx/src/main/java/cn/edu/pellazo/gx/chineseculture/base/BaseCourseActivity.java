/*
 * Holds the state shared by a course playing page and its tabs: the course id taken from the
 * intent in onCreate, the loaded course, the joined flag, the chapter list and the lesson now
 * playing. The chapter list and the playing ids arrive through callbacks from the chapter list,
 * and the tabs read them back through the getters.
 */
package cn.edu.pellazo.gx.chineseculture.base;

import android.os.Bundle;

import cn.edu.pellazo.gx.chineseculture.entity.Course;

import fm.jiecao.jcvideoplayer_lib.CourseListEntity;

import java.util.ArrayList;

/**
 * 课程播放页的基类：保存课程 id（Intent 的 "courseId"）、课程、是否已加入学习，
 * 以及章节列表和正在播放的章节（contentId、parentId），供各个标签页读取。
 */
public class BaseCourseActivity extends BaseActivity {

    protected String courseId;
    /**
     * 正在播放的课时 id
     */
    protected String contentId;
    /**
     * 正在播放的课时所在章的 id
     */
    protected String parentId;
    protected Course mCourse;
    protected boolean isJoined;
    protected ArrayList<CourseListEntity> mEntities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the intent carries no courseId extra.
        courseId = getIntent().getStringExtra("courseId");
    }

    /**
     * 章节列表中点了一个课时
     */
    public void playing(String contentId, String parentId, int position) {
        this.contentId = contentId;
        this.parentId = parentId;
    }

    /**
     * 章节列表加载完成
     */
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
