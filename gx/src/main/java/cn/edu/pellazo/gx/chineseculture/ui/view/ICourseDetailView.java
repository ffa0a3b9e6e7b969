/*
 * Declares the callbacks a course-detail view receives: a loaded or playable WKEntity with its
 * cached path, clarity and positions, two position strings, a load error, and confirmation that
 * progress was saved.
 */
package cn.edu.pellazo.gx.chineseculture.ui.view;

import cn.edu.pellazo.gx.chineseculture.entity.WKEntity;

/**
 * @describe 课程详情
 */
public interface ICourseDetailView {

    /**
     * localPath 为已缓存的本地文件（没有时为 null），clarity 为其清晰度；playPosition 为播放位置，position 为列表位置
     */
    void loadWkComplete(WKEntity wkEntity, String localPath, String clarity, int playPosition, int position);

    void loadError(Throwable e);

    void playPositionTv(String src);

    void lastPositionTv(String src);

    void saveProgressComplete();

    /**
     * autoStart 为 true 时立即播放，否则只准备
     */
    void playWk(WKEntity wkEntity, String localPath, String clarity, int playPosition, int position, boolean autoStart);
}
