/*
 * Realm accessor pairs for a play record tied to a user, course, content and outline, with a
 * title, int progress and a current time.
 */
package io.realm;

public interface PlayRecoderRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$courseId();
    public void realmSet$courseId(String value);
    public String realmGet$contentId();
    public void realmSet$contentId(String value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public int realmGet$progress();
    public void realmSet$progress(int value);
    public String realmGet$outlineId();
    public void realmSet$outlineId(String value);
    public String realmGet$userId();
    public void realmSet$userId(String value);
    /**
     * currentTime is a boxed Integer, so unlike progress it can be null.
     */
    public Integer realmGet$currentTime();
    public void realmSet$currentTime(Integer value);
}
