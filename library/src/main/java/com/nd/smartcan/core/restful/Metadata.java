package com.nd.smartcan.core.restful;

/**
 * 元数据（描述和名称）
 * 
 */
public abstract class Metadata {

    /** 描述 */
    private String description;

    /** 名称 */
    private String name;

    /**
     * 初始化一个<code>Metadata</code>实例
     * 
     * @param name 名称
     * @param description 描述
     */
    public Metadata(final String name, final String description) {
        this.name = name;
        this.description = description;
    }

    /**
     * Abstract, so every subclass has to define equality and hashCode together.
     */
    @Override
    public abstract boolean equals(final Object obj);

    /**
     * 返回这个元数据的功能描述
     * 
     * @return 描述
     */
    public final String getDescription() {
        return description;
    }

    /**
     * 返回元数据名称
     * 
     * @return 名称
     */
    public final String getName() {
        return name;
    }

    @Override
    public abstract int hashCode();

}
