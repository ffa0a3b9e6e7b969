/*
 * Realm accessor pairs for a stored course record: id, creation and update times, creator, title,
 * label, image, lecturer, a float point value, credit, course type id, and two counters, cachedNum
 * and totalBytes.
 */
package io.realm;

public interface CourseBeanRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public long realmGet$createTime();
    public void realmSet$createTime(long value);
    public long realmGet$updateTime();
    public void realmSet$updateTime(long value);
    public String realmGet$creatorId();
    public void realmSet$creatorId(String value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$label();
    public void realmSet$label(String value);
    public float realmGet$point();
    public void realmSet$point(float value);
    public String realmGet$image();
    public void realmSet$image(String value);
    public String realmGet$lecturer();
    public void realmSet$lecturer(String value);
    public int realmGet$cachedNum();
    public void realmSet$cachedNum(int value);
    /**
     * totalBytes is long, so byte totals beyond the int range fit, unlike the int byte counters on
     * the chapter record.
     */
    public long realmGet$totalBytes();
    public void realmSet$totalBytes(long value);
    public int realmGet$credit();
    public void realmSet$credit(int value);
    public String realmGet$courseTypeId();
    public void realmSet$courseTypeId(String value);
}
