/*
 * Video player whose mobile-network prompt uses NetDialog. When no network is available, the
 * prompt text is blanked and the positive button behaves like cancel. Every dismissal path goes
 * through cancelVideo, which only acts in fullscreen: it clears the fullscreen layout and restores
 * NORMAL_ORIENTATION.
 */
package cn.jzvd;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;

public class NoviceVideoPlayer extends JZVideoPlayerStandard {
    public NoviceVideoPlayer(Context context) {
        super(context);
    }

    public NoviceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void showWifiDialog(int action) {
        NetDialog dialog = new NetDialog(getContext());
        String content = "\u5f53\u524d\u4f7f\u7528\u79fb\u52a8\u7f51\u7edc\uff0c\u662f\u5426\u7ee7\u7eed\uff1f";
        // Read once when the dialog is built; the listeners use this captured value, not the state
        // at click time.
        boolean netAvailable = JZUtils.isNetAvailable(getContext());
        if (!netAvailable) {
            content = "";
        }

        dialog.setOnPositiveListener(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (netAvailable) {
                    dialog.dismiss();
                    // The event is fired before startVideo, so listeners see the confirmation
                    // before playback begins.
                    onEvent(ON_CLICK_START_WIFIDIALOG);
                    startVideo();
                } else {
                    dialog.dismiss();
                    cancelVideo(dialog);
                }
            }
        });
        dialog.setOnNegativeListener(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                cancelVideo(dialog);
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                cancelVideo(dialog);
            }
        });
        dialog.show();
        // The text is set after show(), so the content chosen above replaces whatever the dialog
        // shows at first.
        dialog.setContentStr(content);
    }

    private void cancelVideo(DialogInterface dialog) {
        // Outside fullscreen, cancelling only dismisses the dialog and leaves the player layout as
        // it is.
        if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
            dialog.dismiss();
            clearFullscreenLayout();
            JZUtils.setRequestedOrientation(getContext(), NORMAL_ORIENTATION);
        }
    }
}
