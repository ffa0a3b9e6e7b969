/*
 * Serializable, read-only course material file with an id and a display name.
 */
package cn.edu.pellazo.gx.chineseculture.entity;

import java.io.Serializable;

/**
 * 资料文件
 */
public class ResourceFile implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
