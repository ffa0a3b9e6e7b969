/*
 * Realm accessor pairs for a per-user record of one course item: ids linking it to user, course,
 * parent, wkId, item and content, plus a title and three int values, position, duration and
 * progress.
 */
package io.realm;

public interface CourseItemRecordRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$userId();
    public void realmSet$userId(String value);
    public String realmGet$courseId();
    public void realmSet$courseId(String value);
    public String realmGet$parentId();
    public void realmSet$parentId(String value);
    public String realmGet$wkId();
    public void realmSet$wkId(String value);
    public String realmGet$itemId();
    public void realmSet$itemId(String value);
    public int realmGet$position();
    public void realmSet$position(int value);
    public int realmGet$duration();
    public void realmSet$duration(int value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$contentId();
    public void realmSet$contentId(String value);
    /**
     * progress is an int here, while the chapter record keeps progress as a double.
     */
    public int realmGet$progress();
    public void realmSet$progress(int value);
}
