/*
 * Realm accessor pairs for a per-user course record: user, course and content ids, a wk item with
 * id, type, title and path, position and duration, a title, and three String fields named low,
 * medium and high.
 */
package io.realm;

public interface CourseRecordRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    /**
     * position and duration are primitive ints, so they cannot be null.
     */
    public int realmGet$position();
    public void realmSet$position(int value);
    public int realmGet$duration();
    public void realmSet$duration(int value);
    public String realmGet$userId();
    public void realmSet$userId(String value);
    public String realmGet$courseId();
    public void realmSet$courseId(String value);
    public String realmGet$contentId();
    public void realmSet$contentId(String value);
    public String realmGet$wkId();
    public void realmSet$wkId(String value);
    public String realmGet$wkType();
    public void realmSet$wkType(String value);
    public String realmGet$wkTitle();
    public void realmSet$wkTitle(String value);
    /**
     * wkPath is an int while its sibling wk fields are Strings.
     */
    public int realmGet$wkPath();
    public void realmSet$wkPath(int value);
    public String realmGet$low();
    public void realmSet$low(String value);
    public String realmGet$medium();
    public void realmSet$medium(String value);
    public String realmGet$high();
    public void realmSet$high(String value);
    public String realmGet$title();
    public void realmSet$title(String value);
}
