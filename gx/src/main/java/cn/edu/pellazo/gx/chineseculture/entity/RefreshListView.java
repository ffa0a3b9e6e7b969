package cn.edu.pellazo.gx.chineseculture.entity;

/**
 * 刷新列表
 */
public class RefreshListView {
}
