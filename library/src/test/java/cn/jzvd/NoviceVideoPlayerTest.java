/*
 * Drives a NoviceVideoPlayer under a shadowed ConnectivityManager and checks the confirmation
 * dialog's text and buttons against a counter of playback starts. The same player goes through
 * three taps: a cancel, a confirm on mobile data, and a confirm with no network.
 */
package cn.jzvd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * NoviceVideoPlayer asks before playing over mobile data: continue starts the video, cancel does not, and
 * without any network continue does not start it either.
 */
@RunWith(RobolectricTestRunner.class)
public class NoviceVideoPlayerTest {

    /**
     * Counts onStartVideo calls. This is how the test tells whether playback actually began.
     */
    private int starts;

    /**
     * Clicks start and expects a NetDialog, the latest dialog Robolectric saw, to be showing.
     */
    private NetDialog tapStart(NoviceVideoPlayer player) {
        player.startButton.performClick();
        NetDialog dialog = (NetDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void theMobileDataDialogDecidesWhetherTheVideoStarts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes a connected mobile network the active one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // This static flag is reset so the dialog is not skipped because of an earlier run.
        JZVideoPlayer.WIFI_TIP_DIALOG_SHOWED = false;

        NoviceVideoPlayer player = new NoviceVideoPlayer(activity);
        activity.setContentView(player);
        player.setVideoStartClickListener(new JZVideoPlayer.VideoStartClickListener() {
            @Override
            public boolean startClick() {
                return true;
            }

            @Override
            public boolean onStartVideo() {
                starts++;
                // Only the call count matters here.
                return false;
            }
        });
        player.setUp("http://media.example/api/public/video/sample.mp4", JZVideoPlayer.SCREEN_WINDOW_NORMAL, "论语");

        NetDialog dialog = tapStart(player);
        assertEquals("当前使用移动网络，是否继续？", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // Cancel closes the dialog without starting.
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, starts);

        // After a cancel, tapping start shows the dialog again. Confirming then starts once.
        tapStart(player).findViewById(R.id.tv_ok).performClick();
        assertEquals(1, starts);

        // With no active network, the dialog shows empty content, and confirming closes it without
        // starting.
        shadowOf(cm).setActiveNetworkInfo(null);
        dialog = tapStart(player);
        assertEquals("", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.tv_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, starts);
    }
}
