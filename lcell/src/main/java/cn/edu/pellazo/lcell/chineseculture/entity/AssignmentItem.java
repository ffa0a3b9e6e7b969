/*
 * Read-only holder with no setters or argument constructors, so every field keeps its Java default
 * (null or 0) unless it is filled reflectively.
 */
package cn.edu.pellazo.lcell.chineseculture.entity;

/**
 * @describe 提交的一份作业：laId 为作业活动 id，file 为上传的文件，updated 为毫秒时间戳
 */
public class AssignmentItem {

    private String id;
    private String laId;
    private String title;
    private long updated;
    private ResourceFile file;
    private KgActivity activity;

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

    public ResourceFile getFile() {
        return file;
    }

    public KgActivity getActivity() {
        return activity;
    }
}
