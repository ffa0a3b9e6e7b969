package cn.edu.pellazo.lcell.chineseculture.ui.view;

import cn.edu.pellazo.lcell.chineseculture.entity.WKEntity;
import cn.edu.pellazo.lcell.chineseculture.ui.base.IBaseView;

/**
 * @describe 课程详情
 */

public interface ICourseDetailView extends IBaseView {

    /**
     * Course detail screen callbacks; playWk differs from loadWkComplete only by the isPlay flag.
     */
    void loadWkComplete(WKEntity entity, String url, String contentId, int
            position, int time);
    void loadError(Throwable e);
    void playPositionTv(String src);
    void lastPositionTv(String src);
    void saveProgressComplete();

    /**
     * isPlay tells whether playback should start at once or the entity should only be loaded.
     */
    void playWk(WKEntity entity, String url, String contentId, int
            position, int time,boolean isPlay);


}
