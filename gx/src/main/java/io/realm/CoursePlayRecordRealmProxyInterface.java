/*
 * Realm accessor pairs for a per-user course play record; every field, including the ids,
 * chapterStr and title, is a String.
 */
package io.realm;

public interface CoursePlayRecordRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$userId();
    public void realmSet$userId(String value);
    public String realmGet$chapterStr();
    public void realmSet$chapterStr(String value);
    public String realmGet$courseId();
    public void realmSet$courseId(String value);
    public String realmGet$wkId();
    public void realmSet$wkId(String value);
    /**
     * progress is text, not a number, so it needs parsing before arithmetic.
     */
    public String realmGet$progress();
    public void realmSet$progress(String value);
    public String realmGet$title();
    public void realmSet$title(String value);
}
