/*
 * Realm accessor pairs for per-user play progress of one wkId within a course, keeping both ids
 * and display data: URL, title, parent id, title and photo, and the course image. Progress and
 * total are ints beside a level, playable and isStudying flags, and chapterStr.
 */
package io.realm;

public interface WKPlayProgressRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$userId();
    public void realmSet$userId(String value);
    public String realmGet$courseId();
    public void realmSet$courseId(String value);
    public String realmGet$wkId();
    public void realmSet$wkId(String value);
    public String realmGet$url();
    public void realmSet$url(String value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$parentId();
    public void realmSet$parentId(String value);
    public String realmGet$parentTitle();
    public void realmSet$parentTitle(String value);
    public int realmGet$progress();
    public void realmSet$progress(int value);
    /**
     * Both progress and total are int; dividing one by the other in int arithmetic truncates, e.g.
     * 30 / 120 gives 0.
     */
    public int realmGet$total();
    public void realmSet$total(int value);
    public int realmGet$level();
    public void realmSet$level(int value);
    public boolean realmGet$isStudying();
    public void realmSet$isStudying(boolean value);
    public String realmGet$chapterStr();
    public void realmSet$chapterStr(String value);
    public boolean realmGet$playable();
    public void realmSet$playable(boolean value);
    public String realmGet$parentPhoto();
    public void realmSet$parentPhoto(String value);
    public String realmGet$courseImage();
    public void realmSet$courseImage(String value);
}
