/*
 * One page of resource files; content can be null, because nothing here replaces it with an empty
 * list.
 */
package cn.edu.pellazo.lcell.chineseculture.entity;

import java.util.List;

/**
 * @describe 课程资料分页数据
 */
public class ResourceFilePage {

    private List<ResourceFile> content;

    public List<ResourceFile> getContent() {
        return content;
    }
}
