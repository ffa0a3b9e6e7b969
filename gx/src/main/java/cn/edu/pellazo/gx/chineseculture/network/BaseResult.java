/*
 * Generic page wrapper: content holds this page's items of type T and totalPages the page count,
 * both read-only here.
 */
package cn.edu.pellazo.gx.chineseculture.network;

import java.util.List;

/**
 * 分页结果：content 为本页内容，totalPages 为总页数
 */
public class BaseResult<T> {
    private List<T> content;
    private int totalPages;

    public List<T> getContent() {
        return content;
    }

    public int getTotalPages() {
        return totalPages;
    }
}
