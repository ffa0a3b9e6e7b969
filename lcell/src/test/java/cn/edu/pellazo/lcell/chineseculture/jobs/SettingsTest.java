/*
 * Checks the settings screen against the player and the course screen. The test switches off
 * mobile-data playing and picks high clarity, then opens the settings again to see both choices
 * kept. It tries audio in the player to reach the mobile-data alert and its way to the settings,
 * and ends by opening the settings from the course screen's video player and exiting. Every screen
 * built along the way is kept, so the exit can be shown to finish them all.
 */
package cn.edu.pellazo.lcell.chineseculture.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.TestServer;
import cn.edu.pellazo.lcell.chineseculture.activity.CoursePlayActivity;
import cn.edu.pellazo.lcell.chineseculture.activity.MainActivity2;
import cn.edu.pellazo.lcell.chineseculture.activity.SettingActivity;
import cn.edu.pellazo.lcell.chineseculture.network.RetrofitClient;
import cn.edu.pellazo.lcell.chineseculture.network.api.CourseDetailServer;
import cn.edu.pellazo.lcell.chineseculture.network.api.PersonalService;
import cn.edu.pellazo.lcell.chineseculture.service.AudioPlayService;
import cn.edu.pellazo.lcell.chineseculture.ui.course.CourseDetailActivity;

import cn.jzvd.GXVideoPlayerStandard;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Settings: no playing over mobile data (the player's audio then asks to go to the settings), the
 * clarity chosen stays chosen, exit (from the settings that the course screen's player opens) closes the screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @Before
    public void joinCourse() {
        MeSteps.login("student", "student123");
        // toBlocking().first() waits for the join's answer, so c1 is joined before any screen
        // opens.
        RetrofitClient.createApi(CourseDetailServer.class).join("c1").toBlocking().first();
    }

    @After
    public void dropCourseAndLogOut() throws Exception {
        // execute() sends the call synchronously, so the course is left before logout.
        RetrofitClient.createApi(PersonalService.class).deleteChoiceCourse("c1").execute();
        MeSteps.logout();
    }

    private static int shownRes(SettingActivity settings, int id) {
        // The ImageView's drawable resource id, which tells the checked icon from the others.
        return shadowOf(((ImageView) settings.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void mobileDataPlayClarityAndExit() {
        // The home screen is built only so the exit at the end can be seen to finish it.
        ActivityController<MainActivity2> home = Robolectric.buildActivity(MainActivity2.class).setup();
        // The switch below is toggled, not set, so it ends up off only if it starts on; the check
        // on the reopened screen relies on that.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // 移动网络播放 off, 高清
        ((android.widget.CompoundButton) settings.findViewById(R.id.sw_network_play)).toggle();
        MeSteps.click(settings.findViewById(R.id.rl_high));
        assertEquals(R.drawable.ic_cb_checked, shownRes(settings, R.id.iv_high));
        // Choosing high leaves fluency unchecked, since only one clarity is checked at a time.
        assertNotEquals(R.drawable.ic_cb_checked, shownRes(settings, R.id.iv_fluency));

        // the settings stay when the screen is opened again
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // A new instance shows the stored choices.
        assertEquals(R.drawable.ic_cb_checked, shownRes(again, R.id.iv_high));
        assertTrue(!((android.widget.CompoundButton) again.findViewById(R.id.sw_network_play)).isChecked());

        // on mobile data (the device's network here) the player's audio asks to go to the settings, and does not play
        ActivityController<CoursePlayActivity> player =
                Robolectric.buildActivity(CoursePlayActivity.class, CoursePlayActivity.newIntent(app, "c1", 0, true)).setup();
        ListView chapters = player.get().findViewById(R.id.lv_courselist);
        // The chapter list must fill, with more than three rows, before the audio button is
        // tapped.
        assertTrue(TestServer.waitFor(() -> chapters.getAdapter() != null && chapters.getAdapter().getCount() > 3, 20_000));
        MeSteps.click(player.get().findViewById(R.id.iv_audio_play));
        // The alert exists right after the tap, as a dialog fragment tagged alert.
        DialogFragment alert = (DialogFragment) player.get().getSupportFragmentManager().findFragmentByTag("alert");
        assertEquals("当前为非WiFi环境，是否使用流量播放",
                ((TextView) alert.getView().findViewById(R.id.tv_content)).getText().toString());
        MeSteps.click(alert.getView().findViewById(R.id.tv_ok));
        // Its OK button starts SettingActivity, and AudioPlayService.isPlaying is still false
        // after it.
        Screens.nextStarted(player.get(), SettingActivity.class);
        assertFalse(AudioPlayService.isPlaying);

        // the course screen's player opens the settings too (设置); 退出 there closes every screen
        CourseDetailActivity course = Robolectric.buildActivity(CourseDetailActivity.class,
                new Intent(app, CourseDetailActivity.class).putExtra(CourseDetailActivity.EXTRA_COURSE_ID, "c1")).setup().get();
        GXVideoPlayerStandard video = course.findViewById(R.id.video_view);
        // The video player's title is filled once the course has loaded, so the top bar's entries
        // are in place by then.
        assertTrue(TestServer.waitFor(() -> video.titleTextView.getText().length() > 0, 20_000));
        // Every top-bar child whose visible texts include 设置 is clicked; the loop does not stop at
        // the first match.
        for (int i = 0; i < video.topContainer.getChildCount(); i++) {
            if (Screens.texts(video.topContainer.getChildAt(i)).contains("设置")) {
                MeSteps.click(video.topContainer.getChildAt(i));
            }
        }
        // nextStarted passes over any other activity started on the way.
        SettingActivity fromCourse = Robolectric.buildActivity(SettingActivity.class,
                Screens.nextStarted(course, SettingActivity.class)).setup().get();
        MeSteps.click(fromCourse.findViewById(R.id.tv_exit));
        // One tap on exit finishes the home screen, the reopened settings, the player and the
        // course screen alike.
        assertTrue(home.get().isFinishing());
        assertTrue(again.isFinishing());
        assertTrue(player.get().isFinishing());
        assertTrue(course.isFinishing());
    }
}
