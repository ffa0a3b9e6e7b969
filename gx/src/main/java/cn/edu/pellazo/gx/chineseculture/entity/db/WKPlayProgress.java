/*
 * Keeps a user's local listening progress for one audio micro-lesson as a Realm object. The entity
 * constructor copies a CourseListEntity's ids, titles, level, studying and playable flags and
 * chapter text into the record, along with the given progress, total and userId. Every value goes
 * through realmSet$, so a managed proxy would persist it. The id joins the lesson id, parent id
 * and userId in that order, so one lesson under one parent for one user always maps to the same
 * record. Only progress and total have public getters.
 */
package cn.edu.pellazo.gx.chineseculture.entity.db;

import fm.jiecao.jcvideoplayer_lib.CourseListEntity;

import io.realm.RealmObject;
import io.realm.WKPlayProgressRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

/**
 * 音频的本地听课进度：id 为 微课 id + 章节 id + userId，progress 为百分比，total 为总时长（毫秒）
 */
public class WKPlayProgress extends RealmObject implements WKPlayProgressRealmProxyInterface {

    /**
     * Because this is the primary key, saving another record built from the same entity and user
     * must update the existing row rather than add one.
     */
    @PrimaryKey
    private String id;
    private String userId;
    private String courseId;
    private String wkId;
    /**
     * url, parentPhoto and courseImage are not filled by the entity constructor and stay null
     * unless set through their realmSet$ methods.
     */
    private String url;
    private String title;
    private String parentId;
    private String parentTitle;
    /**
     * progress is a percentage and total the full length in milliseconds, per the class comment.
     * For example, progress 40 with total 300000 means about 120000 ms heard.
     */
    private int progress;
    private int total;
    private int level;
    private boolean isStudying;
    private String chapterStr;
    private boolean playable;
    private String parentPhoto;
    private String courseImage;

    public WKPlayProgress() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public WKPlayProgress(CourseListEntity entity, int progress, int total, String userId) {
        // Runs the no-argument constructor first so a proxy gets its Realm context before any
        // realmSet$ call below.
        this();
        // The parts are joined with no separator: lesson "12", parent "3" and user "7" give
        // "1237". A null part adds the text "null".
        realmSet$id(entity.getId() + entity.getParentId() + userId);
        realmSet$userId(userId);
        realmSet$courseId(entity.getCourseId());
        realmSet$wkId(entity.getId());
        realmSet$title(entity.getTitle());
        realmSet$parentId(entity.getParentId());
        realmSet$parentTitle(entity.getParentTitle());
        realmSet$progress(progress);
        realmSet$total(total);
        realmSet$level(entity.getLevel());
        realmSet$isStudying(entity.isStudying());
        realmSet$chapterStr(entity.getChapterStr());
        realmSet$playable(entity.isPlayable());
    }

    public int getProgress() {
        return realmGet$progress();
    }

    public int getTotal() {
        return realmGet$total();
    }

    /**
     * Field-backed accessors for the unmanaged case; the proxy interface requires one such pair
     * per persisted field.
     */
    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(String value) {
        this.id = value;
    }

    @Override
    public String realmGet$userId() {
        return userId;
    }

    @Override
    public void realmSet$userId(String value) {
        this.userId = value;
    }

    @Override
    public String realmGet$courseId() {
        return courseId;
    }

    @Override
    public void realmSet$courseId(String value) {
        this.courseId = value;
    }

    @Override
    public String realmGet$wkId() {
        return wkId;
    }

    @Override
    public void realmSet$wkId(String value) {
        this.wkId = value;
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    @Override
    public void realmSet$url(String value) {
        this.url = value;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public void realmSet$title(String value) {
        this.title = value;
    }

    @Override
    public String realmGet$parentId() {
        return parentId;
    }

    @Override
    public void realmSet$parentId(String value) {
        this.parentId = value;
    }

    @Override
    public String realmGet$parentTitle() {
        return parentTitle;
    }

    @Override
    public void realmSet$parentTitle(String value) {
        this.parentTitle = value;
    }

    @Override
    public int realmGet$progress() {
        return progress;
    }

    @Override
    public void realmSet$progress(int value) {
        this.progress = value;
    }

    @Override
    public int realmGet$total() {
        return total;
    }

    @Override
    public void realmSet$total(int value) {
        this.total = value;
    }

    @Override
    public int realmGet$level() {
        return level;
    }

    @Override
    public void realmSet$level(int value) {
        this.level = value;
    }

    @Override
    public boolean realmGet$isStudying() {
        return isStudying;
    }

    @Override
    public void realmSet$isStudying(boolean value) {
        this.isStudying = value;
    }

    @Override
    public String realmGet$chapterStr() {
        return chapterStr;
    }

    @Override
    public void realmSet$chapterStr(String value) {
        this.chapterStr = value;
    }

    @Override
    public boolean realmGet$playable() {
        return playable;
    }

    @Override
    public void realmSet$playable(boolean value) {
        this.playable = value;
    }

    @Override
    public String realmGet$parentPhoto() {
        return parentPhoto;
    }

    @Override
    public void realmSet$parentPhoto(String value) {
        this.parentPhoto = value;
    }

    @Override
    public String realmGet$courseImage() {
        return courseImage;
    }

    @Override
    public void realmSet$courseImage(String value) {
        this.courseImage = value;
    }
}
