/*
 * Checks the favorite button on a course's play screen and the My collection list built from the
 * server's favorites. The first test collects c1 and c2, collects then uncollects c3, and expects
 * two entries. It opens one entry in the player, then removes all of them through edit mode and a
 * confirm dialog activity. The second test taps the button while the server setting points at a
 * HeldLink and destroys the screen at once. It then polls the server until the course's favorite
 * flag matches the tap, once to collect and once to uncollect. The collect helper judges each step
 * by the button label, which switches between two string resources.
 */
package cn.edu.pellazo.lcell.chineseculture.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.TestServer;
import cn.edu.pellazo.lcell.chineseculture.activity.CoursePlayActivity;
import cn.edu.pellazo.lcell.chineseculture.activity.MyCollectionActivity;
import cn.edu.pellazo.lcell.chineseculture.config.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Collect and uncollect a course on its play screen; My collection lists the collected courses
 * and removes several at once.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionJobTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void login() {
        TestServer.get();
        MeSteps.login("student", "student123");
    }

    @After
    public void logout() {
        MeSteps.logout();
    }

    @Test
    public void collectUncollectAndRemoveSeveralFromMyCollection() {
        collect("c1", true);
        collect("c2", true);
        collect("c3", false);

        ActivityController<MyCollectionActivity> mine = Robolectric.buildActivity(MyCollectionActivity.class).setup();
        ListView list = mine.get().findViewById(R.id.lv_swipe_menu);
        // Only c1 and c2 stay collected, so the list must reach exactly two entries.
        assertTrue("two favorites listed", TestServer.waitFor(() -> list.getAdapter().getCount() == 2, 10_000));
        // a collected course that is not joined opens the player too
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.texts(list.getChildAt(i)).contains("每日一诗")) {
                // The item id comes from the list itself, so the click listener gets the id the
                // adapter reports.
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
            }
        }
        Intent tapped = Screens.nextStarted(mine.get(), CoursePlayActivity.class);
        ActivityController<CoursePlayActivity> player = Robolectric.buildActivity(CoursePlayActivity.class, tapped).setup();
        TextView title = player.get().findViewById(R.id.tv_title);
        assertTrue("player opened", TestServer.waitFor(() -> "每日一诗".contentEquals(title.getText()), 10_000));
        // its detail tab names the reader
        TextView reader = player.get().findViewById(R.id.tv_reader_name);
        assertTrue("reader " + reader.getText(), TestServer.waitFor(() -> "张朗诵".contentEquals(reader.getText()), 10_000));
        player.pause().stop().destroy();
        MeSteps.click(mine.get().findViewById(R.id.tv_edit));
        MeSteps.click(mine.get().findViewById(R.id.tv_all_choice));
        MeSteps.click(mine.get().findViewById(R.id.tv_delete));
        // The delete confirmation is its own activity, MeDeleteDialog, built from the intent that
        // the delete tap recorded.
        Intent confirm = shadowOf(mine.get()).getNextStartedActivity();
        ActivityController<?> dialog = Robolectric.buildActivity(
                cn.edu.pellazo.lcell.chineseculture.dialog.MeDeleteDialog.class, confirm).setup();
        MeSteps.click(dialog.get().findViewById(R.id.btn_sure));
        assertTrue("favorites removed", TestServer.waitFor(() -> list.getAdapter().getCount() == 0, 10_000));
        // The last toast must be the cancel-collection success text, so one removal request
        // covered both entries.
        assertEquals(app.getString(R.string.toast_cancel_collection_success), ShadowToast.getTextOfLatestToast());
        mine.pause().stop().destroy();
    }

    @Test
    public void leavingThePlayScreenBeforeTheFavoriteReplyKeepsTheTap() throws Exception {
        // 书法入门: collect, then uncollect, each time leaving the screen before the reply comes
        for (boolean collect : new boolean[]{true, false}) {
            Intent intent = new Intent(app, CoursePlayActivity.class).putExtra("courseId", "c4")
                    .putExtra("progress", 0).putExtra("isAudio", false);
            ActivityController<CoursePlayActivity> play = Robolectric.buildActivity(CoursePlayActivity.class, intent).setup();
            TextView title = play.get().findViewById(R.id.tv_title);
            assertTrue("course loaded", TestServer.waitFor(() -> title.getText().length() > 0, 10_000));
            TextView collection = play.get().findViewById(R.id.tv_collection);
            if (!collect) {
                MeSteps.click(collection);
                String collected = app.getString(R.string.label_collectioned);
                assertTrue("collected", TestServer.waitFor(() -> collected.contentEquals(collection.getText()), 10_000));
            }
            // The link is closed after the screen is destroyed, and the server setting is restored
            // in finally even if the tap throws.
            try (HeldLink link = new HeldLink(10)) {
                System.setProperty(Config.SERVER_SETTING, link.baseUrl());
                MeSteps.click(collection);
                // Destroying the screen right after the tap means the reply finds no screen; the
                // test passes only if the request itself still reaches the server.
                play.pause().stop().destroy();
            } finally {
                System.setProperty(Config.SERVER_SETTING, TestServer.get().baseUrl());
            }
            // The server's record for c4 is polled until its favorite flag equals the state this
            // pass intends.
            assertTrue("favorite " + collect, TestServer.waitFor(() ->
                    MeSteps.serverGet("courses/c4").getAsJsonObject().get("favorite").getAsBoolean() == collect, 10_000));
        }
    }

    /** Opens the course's play screen, taps collect and, if keep is false, taps it again to uncollect. */
    private void collect(String courseId, boolean keep) {
        Intent intent = new Intent(app, CoursePlayActivity.class).putExtra("courseId", courseId)
                .putExtra("progress", 0).putExtra("isAudio", false);
        ActivityController<CoursePlayActivity> play = Robolectric.buildActivity(CoursePlayActivity.class, intent).setup();
        TextView title = play.get().findViewById(R.id.tv_title);
        // A non-empty title marks the course as loaded, before which the favorite button is not
        // tapped.
        assertTrue("course loaded", TestServer.waitFor(() -> title.getText().length() > 0, 10_000));
        TextView collection = play.get().findViewById(R.id.tv_collection);
        MeSteps.click(collection);
        String collected = app.getString(R.string.label_collectioned);
        assertTrue("collected", TestServer.waitFor(() -> collected.contentEquals(collection.getText()), 10_000));
        // With keep false, a second tap must switch the label back to label_collection, leaving
        // the course uncollected.
        if (!keep) {
            MeSteps.click(collection);
            String notCollected = app.getString(R.string.label_collection);
            assertTrue("uncollected", TestServer.waitFor(() -> notCollected.contentEquals(collection.getText()), 10_000));
        }
        play.pause().stop().destroy();
    }
}
