/*
 * Persists through Realm how far one audio of the old player has played for a user. It copies the
 * item's outline data from a CourseListEntity when it is constructed.
 */
package cn.edu.pellazo.lcell.chineseculture.entity.db;

import fm.jiecao.jcvideoplayer_lib.CourseListEntity;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm entity for the play progress of one audio (old player), keyed by wk id + parent id +
 * user id. progress is 0..100 and total the length in milliseconds.
 */
public class WKPlayProgress extends RealmObject {

    @PrimaryKey
    private String id;
    private String userId;
    private String courseId;
    private String wkId;
    private String url;
    private String title;
    private String parentId;
    private String parentTitle;
    private int progress;
    private int total;
    private int level;
    private boolean isStudying;
    private String chapterStr;
    private boolean playable;
    private String parentPhoto;
    private String courseImage;

    public WKPlayProgress() {
    }

    /**
     * Copies the entity's fields once; url, parentPhoto and courseImage are not set here and stay
     * null.
     */
    public WKPlayProgress(CourseListEntity entity, int progress, int total, String userId) {
        // The parts are joined with no separator: wk "12", parent "3" and user "u7" give "123u7".
        this.id = entity.getId() + entity.getParentId() + userId;
        this.userId = userId;
        this.courseId = entity.getCourseId();
        this.wkId = entity.getId();
        this.title = entity.getTitle();
        this.parentId = entity.getParentId();
        this.parentTitle = entity.getParentTitle();
        this.level = entity.getLevel();
        this.isStudying = entity.isStudying();
        this.chapterStr = entity.getChapterStr();
        this.playable = entity.isPlayable();
        this.progress = progress;
        this.total = total;
    }

    /**
     * A percentage from 0 to 100 of total: progress 40 with total 300000 ms means 120000 ms
     * played.
     */
    public int getProgress() {
        return progress;
    }

    public int getTotal() {
        return total;
    }
}
