/*
 * Realm accessor pairs for a stored content record: identity and creator, text fields such as
 * title, description and summary, classification fields, a numeric point value and reference
 * count, and three boolean flags. Every field is read and written through its own
 * realmGet$/realmSet$ pair.
 */
package io.realm;

public interface ContentBeanRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    /**
     * createTime and updateTime are long and the flags below are boolean, so unlike the String
     * fields they always hold a value and never null.
     */
    public long realmGet$createTime();
    public void realmSet$createTime(long value);
    public long realmGet$updateTime();
    public void realmSet$updateTime(long value);
    public String realmGet$creatorId();
    public void realmSet$creatorId(String value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public String realmGet$summary();
    public void realmSet$summary(String value);
    public int realmGet$referenceCount();
    public void realmSet$referenceCount(int value);
    public String realmGet$label();
    public void realmSet$label(String value);
    public String realmGet$module();
    public void realmSet$module(String value);
    public String realmGet$learningGoal();
    public void realmSet$learningGoal(String value);
    public double realmGet$point();
    public void realmSet$point(double value);
    public String realmGet$type();
    public void realmSet$type(String value);
    public String realmGet$image();
    public void realmSet$image(String value);
    public String realmGet$learningTime();
    public void realmSet$learningTime(String value);
    public boolean realmGet$passed();
    public void realmSet$passed(boolean value);
    public boolean realmGet$unapproved();
    public void realmSet$unapproved(boolean value);
    public boolean realmGet$released();
    public void realmSet$released(boolean value);
}
