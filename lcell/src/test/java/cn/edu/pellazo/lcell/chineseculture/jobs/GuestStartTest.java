/*
 * Starts the home screen with nobody logged in and checks what the test server's seed data fills
 * it with. Each test fixes the server's date, and the after-hook clears it. The date decides
 * whether the welcome area shows a solar-term name or falls back to the newest bulletin. The first
 * test also follows a type tile into its course page; the second checks that the bulletin stays
 * hidden on a term's first day.
 */
package cn.edu.pellazo.lcell.chineseculture.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.TestServer;
import cn.edu.pellazo.lcell.chineseculture.account.UserPrefs;
import cn.edu.pellazo.lcell.chineseculture.activity.CourseActivity;
import cn.edu.pellazo.lcell.chineseculture.activity.MainActivity2;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import java.time.LocalDate;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The app starts as a guest (client token), shows the course types, the recommended courses and
 * the almanac image or a bulletin; a type opens its course page.
 */
@RunWith(RobolectricTestRunner.class)
public class GuestStartTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @After
    public void clockDate() {
        // null clears the fixed date, so it does not carry over into tests that expect the
        // server's own clock.
        TestServer.get().setDate(null);
    }

    @Test
    public void guestHomeShowsTypesRecommendedCoursesAlmanacAndBulletinAndATypeOpensItsCourses() {
        TestServer.get().setDate(LocalDate.of(2024, 4, 8)); // in 清明, not its first day: the almanac has no term name
        ActivityController<MainActivity2> controller = Robolectric.buildActivity(MainActivity2.class).setup();
        MainActivity2 home = controller.get();
        RecyclerView types = home.findViewById(R.id.rv_major_course);
        RecyclerView recommend = home.findViewById(R.id.rv_recommend);
        ImageView lunar = home.findViewById(R.id.iv_welcome);
        TextView notice = home.findViewById(R.id.tv_notice);
        // All four conditions are waited for together because they fill in independently; the
        // drawable type shows that Glide has set a loaded bitmap on the welcome image.
        assertTrue(TestServer.waitFor(() -> types.getChildCount() == 4 && recommend.getChildCount() > 0
                && lunar.getDrawable() instanceof GlideBitmapDrawable && notice.getText().length() > 0, 20_000));
        // no term name: the newest bulletin instead
        assertEquals("公告 | 诗词诵读活动报名", notice.getText().toString().trim());

        // With no login, the app must still hold a client token for its guest requests.
        assertNotNull("guest token kept", UserPrefs.getInstance().getClientToken());
        // the seed's types less 经典天天见 (its own tile), in reverse order; the last one holds 论语选读
        TextView last = types.getChildAt(3).findViewById(R.id.tv_course_title);
        assertEquals("经典十讲", last.getText().toString());
        assertEquals("每日一诗", ((TextView) recommend.getChildAt(0).findViewById(R.id.tv_course_name)).getText().toString());

        // The fourth tile must start CourseActivity for its type, and that page lists exactly one
        // course.
        types.getChildAt(3).performClick();
        Intent opened = Screens.nextStarted(home, CourseActivity.class);
        CourseActivity page = Robolectric.buildActivity(CourseActivity.class, opened).setup().get();
        RecyclerView courses = page.findViewById(R.id.rv_course);
        assertTrue(TestServer.waitFor(() -> courses.getChildCount() == 1, 20_000));
        assertEquals("论语选读", ((TextView) courses.getChildAt(0).findViewById(R.id.tv_content_title)).getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void onASolarTermsDayNoBulletinIsShown() {
        TestServer.get().setDate(LocalDate.of(2024, 4, 5)); // 清明
        MainActivity2 home = Robolectric.buildActivity(MainActivity2.class).setup().get();
        ImageView lunar = home.findViewById(R.id.iv_welcome);
        assertTrue(TestServer.waitFor(() -> lunar.getDrawable() instanceof GlideBitmapDrawable, 20_000));
        // A wait that never succeeds works as a one-second pause, giving a late bulletin time to
        // appear before visibility is checked; its false result is not asserted.
        TestServer.waitFor(() -> false, 1_000);
        assertEquals(View.GONE, home.findViewById(R.id.tv_notice).getVisibility());
    }
}
