/*
 * Starts the home screen as a guest against a stub server whose date each test sets. The first
 * test waits for the course-type grid, the bulletin ticker, the almanac image and a client token.
 * It then opens one type's course list and pages it by scrolling. The second test picks a
 * solar-term day and checks that the ticker stays empty. @After clears the date, and each test
 * tears its home screen controller down by hand.
 */
package cn.edu.pellazo.gx.chineseculture.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.TestServer;
import cn.edu.pellazo.gx.chineseculture.account.UserPrefs;
import cn.edu.pellazo.gx.chineseculture.activity.CourseActivity;
import cn.edu.pellazo.gx.chineseculture.activity.MainActivity2;
import cn.edu.pellazo.gx.chineseculture.view.AutoVerticalScrollTextView;
import cn.edu.pellazo.stubserver.StubServer;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;

/**
 * A guest starts the app (client token, course types, almanac, bulletin ticker) and opens a
 * type's courses, page by page.
 */
@RunWith(RobolectricTestRunner.class)
public class GuestStartTest {

    /**
     * The shared stub server; the date each test sets lives on it.
     */
    private final StubServer server = TestServer.get();

    @After
    public void clockDate() {
        // Clears the date override so it does not leak into other tests that use this server.
        server.setDate(null);
    }

    @Test
    public void guestSeesTypesAlmanacAndTickerAndPagesATypesCourses() {
        server.setDate(LocalDate.of(2024, 4, 8)); // within 清明, not its first day: no term name
        ActivityController<MainActivity2> main = Robolectric.buildActivity(MainActivity2.class).setup();
        RecyclerView grid = main.get().findViewById(R.id.rv_major_course);
        AutoVerticalScrollTextView ticker = main.get().findViewById(R.id.tv_notice);
        ImageView almanac = main.get().findViewById(R.id.iv_welcome);
        // Polls up to twenty seconds for the adapter to exist and hold exactly four types.
        assertTrue("course types", TestServer.waitFor(() -> grid.getAdapter() != null
                && grid.getAdapter().getItemCount() == 4, 20_000));
        assertTrue("ticker: " + text(ticker), TestServer.waitFor(
                () -> text(ticker).contains("公告 | 诗词诵读活动报名"), 10_000));
        // Passes once the image view holds a GlideBitmapDrawable, i.e. the almanac picture has
        // been loaded; on timeout the message shows whatever drawable was there.
        assertTrue("almanac: " + almanac.getDrawable(), TestServer.waitFor(
                () -> almanac.getDrawable() instanceof GlideBitmapDrawable, 10_000));
        // No login took place, so any token here was obtained for the guest client.
        assertNotNull("client token", UserPrefs.getInstance().getToken());

        // the grid shows the types in reverse server order: 传统节日 书法艺术 诗词之美 经典十讲
        grid.measure(0, 0);
        // The grid is measured and laid out by hand so view holders exist; without this,
        // findViewHolderForAdapterPosition would return null. Position 2 is the third tile in the
        // reversed order.
        grid.layout(0, 0, 1000, 2000);
        RecyclerView.ViewHolder poems = grid.findViewHolderForAdapterPosition(2);
        assertEquals("诗词之美", ((TextView) poems.itemView.findViewById(R.id.tv_course_title)).getText().toString());
        Screens.tap(poems.itemView);
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(CourseActivity.class.getName(), intent.getComponent().getClassName());

        CourseActivity courses = Robolectric.buildActivity(CourseActivity.class, intent).setup().get();
        RecyclerView list = courses.findViewById(R.id.rv_course);
        // The first page fills the list with ten courses.
        assertTrue("first page", TestServer.waitFor(() -> list.getAdapter().getItemCount() == 10, 10_000));
        // Scrolling to the last row and then past the end should load the next page. The count
        // goes from 10 to 11, so the second page adds one course.
        list.scrollToPosition(9);
        list.scrollBy(0, 5000);
        assertTrue("next page on scroll", TestServer.waitFor(() -> list.getAdapter().getItemCount() == 11, 10_000));
        main.pause().stop().destroy();
    }

    @Test
    public void onASolarTermDayTheTickerStaysOff() {
        server.setDate(LocalDate.of(2024, 4, 5)); // 清明
        ActivityController<MainActivity2> main = Robolectric.buildActivity(MainActivity2.class).setup();
        ImageView almanac = main.get().findViewById(R.id.iv_welcome);
        AutoVerticalScrollTextView ticker = main.get().findViewById(R.id.tv_notice);
        // Waiting for the almanac first shows the date-driven start-up requests have come back.
        assertTrue(TestServer.waitFor(() -> almanac.getDrawable() instanceof GlideBitmapDrawable, 20_000));
        // The condition is never true, so this always waits the full second, giving the ticker
        // time to fill if it were going to.
        TestServer.waitFor(() -> false, 1_000);
        assertEquals("", text(ticker));
        main.pause().stop().destroy();
    }

    /** What the ticker shows or has ready to roll in (its two text views). */
    private static String text(AutoVerticalScrollTextView ticker) {
        // Joins the text of every child, each cast to TextView, in child order.
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < ticker.getChildCount(); i++) {
            text.append(((TextView) ticker.getChildAt(i)).getText());
        }
        return text.toString();
    }
}
