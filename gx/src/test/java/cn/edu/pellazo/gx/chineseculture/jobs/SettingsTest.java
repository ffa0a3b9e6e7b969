/*
 * Checks that the mobile-data switches and the cache clarity are saved and reappear on a new
 * settings screen. A chapter tapped on mobile data with playback off must ask to go to the
 * settings and not play. Exiting from settings must finish every screen. The switches are toggled
 * by touch events because they react to touch, not to clicks. The clarity choice is read back from
 * the resource each check icon was loaded from. setUp joins a course so its chapters can be
 * opened, and teardown closes the screens, drops the join and clears the session.
 */
package cn.edu.pellazo.gx.chineseculture.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.TestServer;
import cn.edu.pellazo.gx.chineseculture.activity.CacheDefinitionActivity;
import cn.edu.pellazo.gx.chineseculture.activity.SettingActivity;
import cn.edu.pellazo.gx.chineseculture.ui.course.CourseDetailActivity;
import cn.jzvd.GXVideoPlayerStandard;
import cn.jzvd.JZVideoPlayer;

import com.suke.widget.SwitchButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Settings: playing and caching over mobile data, the cache clarity (each kept for the next
 * visit), a chapter on mobile data with playing off asks to go to the settings, exit closes the screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SettingsTest {

    /**
     * Login comes first because the join call needs the stored token.
     */
    @Before
    public void joinCourse() {
        Session.logIn("student", "student123");
        Session.api("POST", "courses/c1/join");
    }

    @After
    public void dropCourseAndLogOut() {
        // Screens close first. The join is then removed while the token still exists, and the
        // session is cleared last without opening any screen.
        Screens.closeAll();
        Session.api("DELETE", "courses/c1/join");
        Session.logOut();
    }

    @Test
    public void mobileDataSwitchesClarityAndExit() {
        // 移动网络播放 off, 移动网络缓存 on, 缓存清晰度 高清
        SettingActivity settings = Screens.open(SettingActivity.class);
        SwitchButton play = settings.findViewById(R.id.sb_network_play);
        SwitchButton download = settings.findViewById(R.id.sb_network_download);
        // The starting state: playback over mobile data on and caching over mobile data off.
        assertTrue(play.isChecked());
        assertFalse(download.isChecked());
        // Each slide flips one switch, so the two end up off and on.
        slide(play);
        slide(download);
        // Opens the clarity screen through the settings row's own start intent.
        CacheDefinitionActivity definition = clarity(settings);
        Screens.tap(definition.findViewById(R.id.rl_high));

        // a new settings screen shows them as set
        SettingActivity again = Screens.open(SettingActivity.class);
        // A brand-new settings screen reads the saved values, so these checks prove the choices
        // were kept, not merely shown.
        assertFalse(((SwitchButton) again.findViewById(R.id.sb_network_play)).isChecked());
        assertTrue(((SwitchButton) again.findViewById(R.id.sb_network_download)).isChecked());
        CacheDefinitionActivity definitionAgain = clarity(again);
        // The checked icon sits on the high-clarity row and the grey circle on the fluency row.
        assertEquals(R.drawable.ic_cb_checked, shownRes(definitionAgain, R.id.iv_high));
        assertEquals(R.drawable.ic_check_circle_grey, shownRes(definitionAgain, R.id.iv_fluency));

        // on mobile data (the device's network here) a chapter asks to go to the settings and does not play
        CourseDetailActivity detail = Screens.open(CourseDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CourseDetailActivity.class).putExtra(CourseDetailActivity.EXTRA_COURSE_ID, "c1"));
        // Chapters load from the server, so the adapter may not exist yet and is polled below.
        RecyclerView chapters = detail.findViewById(R.id.rv_chapter);
        // Both the adapter and the chapter's text are awaited, for up to 15 s.
        assertTrue(TestServer.waitFor(() -> chapters.getAdapter() != null
                && Screens.rowsText(chapters).contains("吾日三省吾身"), 15_000));
        Screens.tapRow(chapters, "吾日三省吾身");
        // The alert is a dialog fragment found by its tag.
        DialogFragment alert = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("alert");
        // Texts come out in layout order joined by line breaks: the message, then the cancel text,
        // then the go-to-settings text.
        assertEquals("当前为非WiFi环境，是否使用流量播放\n取消\n前往设置", Screens.text(alert.getView()));
        Screens.tap(alert.getView().findViewById(R.id.tv_ok));
        // The confirm button must start the settings screen.
        assertEquals(SettingActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        GXVideoPlayerStandard player = detail.findViewById(R.id.video_view);
        // The player must not reach the playing state when playback over mobile data is off.
        assertNotEquals(JZVideoPlayer.CURRENT_STATE_PLAYING, player.currentState);

        // 退出程序: every screen closes
        Screens.tap(again.findViewById(R.id.tv_exit));
        // All five screens, including the course screen, must be finishing after exit, not only
        // the settings screen that was tapped.
        for (Activity screen : new Activity[] {settings, definition, again, definitionAgain, detail}) {
            assertTrue(screen.getLocalClassName(), screen.isFinishing());
        }
    }

    /** Opens the cache clarity screen from the settings, as a tap on 缓存清晰度 does. */
    private static CacheDefinitionActivity clarity(SettingActivity settings) {
        Screens.tap(settings.findViewById(R.id.rl_cache_definition));
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(CacheDefinitionActivity.class.getName(), intent.getComponent().getClassName());
        return Screens.open(CacheDefinitionActivity.class, intent);
    }

    /** A finger's short tap on the switch (it toggles on touch, not on click). */
    private static void slide(SwitchButton button) {
        // Both events share one down time and one point, so the switch reads them as a 50 ms tap,
        // not a drag.
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // Runs what the switch posted after the touch, so its new state is in place when the
        // helper returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int shownRes(CacheDefinitionActivity screen, int id) {
        // Robolectric's shadow keeps the resource id each drawable was created from, so the shown
        // icon is compared by id instead of by pixels.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
