package fm.jiecao.jcvideoplayer_lib;

/**
 * 描述：播放计时事件，播放器计时到点时通过 EventBus 发出，订阅者据此上报播放进度
 */

public class TimeBean {
}
