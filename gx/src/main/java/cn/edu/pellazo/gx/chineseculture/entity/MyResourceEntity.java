/*
 * Pairs a local resource file with the name of its course; both are fixed at construction and only
 * read afterwards.
 */
package cn.edu.pellazo.gx.chineseculture.entity;

import java.io.File;

/**
 * 本地资料文件与其所属课程
 */
public class MyResourceEntity {
    private File file;
    private String courseName;

    public MyResourceEntity(File file, String courseName) {
        this.file = file;
        this.courseName = courseName;
    }

    public File getFile() {
        return file;
    }

    public String getCourseName() {
        return courseName;
    }
}
