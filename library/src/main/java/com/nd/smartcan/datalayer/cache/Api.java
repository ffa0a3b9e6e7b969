/*
 * Plain holder with public, mutable fields, all set by constructors that chain down to the
 * three-argument form; languageSensitive is false unless given.
 */
package com.nd.smartcan.datalayer.cache;

/**
 * 缓存所属的Api标识：命名空间ns与名称name；languageSensitive为true时缓存按语言区分
 */
public class Api {
    public String ns;
    public String name;
    public boolean languageSensitive;

    public Api() {
    }

    public Api(String ns, String name) {
        this(ns, name, false);
    }

    public Api(String ns, String name, boolean languageSensitive) {
        this.ns = ns;
        this.name = name;
        this.languageSensitive = languageSensitive;
    }

    /**
     * languageSensitive为null时视为false
     */
    public Api(String ns, String name, Boolean languageSensitive) {
        // Unboxing a null Boolean would throw NullPointerException, so the null check has to come
        // before the value is read.
        this(ns, name, languageSensitive != null && languageSensitive);
    }
}
