// Stand-in for JiaoZiVideoPlayer's cn.jzvd.JZVideoPlayerStandard, the player with the standard controls;
// the JZVideoPlayer stand-in already builds them all.
package cn.jzvd;

import android.content.Context;
import android.util.AttributeSet;

public class JZVideoPlayerStandard extends JZVideoPlayer {

    public JZVideoPlayerStandard(Context context) {
        super(context);
    }

    public JZVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
