/*
 * Pairs a downloaded file with the name of its course folder; both are set once by the constructor
 * and have no setters.
 */
package cn.edu.pellazo.lcell.chineseculture.entity;

import java.io.File;

/**
 * @describe 我的资源：下载目录中的一个文件，name 为它所在的课程目录
 */
public class MyResourceEntity {

    private File file;
    private String name;

    public MyResourceEntity(File file, String name) {
        this.file = file;
        this.name = name;
    }

    public File getFile() {
        return file;
    }

    public String getName() {
        return name;
    }
}
