/*
 * Read-only assignment record with its activity, submitted file and update time; any field that is
 * not filled stays null or 0.
 */
package cn.edu.pellazo.gx.chineseculture.entity;

/**
 * 作业条目：所属活动、提交的文件与更新时间
 */
public class AssignmentItem {
    private String id;
    private String laId;
    private String title;
    private long updated;
    private KgActivity activity;
    private ResourceFile file;

    public String getId() {
        return id;
    }

    public String getLaId() {
        return laId;
    }

    public String getTitle() {
        return title;
    }

    public long getUpdated() {
        return updated;
    }

    public KgActivity getActivity() {
        return activity;
    }

    public ResourceFile getFile() {
        return file;
    }
}
