/*
 * Read-only resource file entry with an id and a display name.
 */
package cn.edu.pellazo.lcell.chineseculture.entity;

/**
 * @describe 资料文件（课程资料、作业附件）
 */
public class ResourceFile {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
