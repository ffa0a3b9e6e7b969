package cn.edu.pellazo.lcell.chineseculture.ui.view;

import cn.edu.pellazo.lcell.chineseculture.entity.WKEntity;
import cn.edu.pellazo.lcell.chineseculture.ui.base.IBaseView;

/**
 * @describe 课程详情
 */

public interface ICourseDetailView extends IBaseView {

    /**
     * Course detail screen callbacks; playWk differs from loadWkComplete only by the autoStart flag.
     */
    void loadWkComplete(WKEntity wkEntity, String localPath, String clarity, int
            playPosition, int position);
    void loadError(Throwable e);
    void playPositionTv(String src);
    void lastPositionTv(String src);
    void saveProgressComplete();

    /**
     * autoStart tells whether playback should start at once or the entity should only be loaded.
     */
    void playWk(WKEntity wkEntity, String localPath, String clarity, int
            playPosition, int position,boolean autoStart);


}
