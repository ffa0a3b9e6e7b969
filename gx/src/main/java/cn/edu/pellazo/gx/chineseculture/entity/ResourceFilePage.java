/*
 * One page of resource files; content has no null guard, so it may be null.
 */
package cn.edu.pellazo.gx.chineseculture.entity;

import java.util.List;

/**
 * 课程资料分页
 */
public class ResourceFilePage {
    private List<ResourceFile> content;

    public List<ResourceFile> getContent() {
        return content;
    }
}
