package fm.jiecao.jcvideoplayer_lib;

/**
 * 描述：播放进度保存点，GxVideoPlayer 暂停或播放结束时通过 EventBus 发出，订阅者据此上报播放进度
 */

public class TimeBean {
}
