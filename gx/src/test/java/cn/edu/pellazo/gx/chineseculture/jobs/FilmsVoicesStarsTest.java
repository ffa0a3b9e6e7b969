/*
 * Walks three content areas in one test against the stub server: education categories to lists to
 * documentary and film details, teacher voices by tab to a voice's text, and the home page's star
 * row to the stars page. Each step taps a view, takes the intent the tap recorded from the shadow
 * activity, and opens the next screen from it by hand. openFirst wraps the tile, list and detail
 * path shared by documentaries and films. introduction reads the page a detail screen loaded into
 * its web view.
 */
package cn.edu.pellazo.gx.chineseculture.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.TestServer;
import cn.edu.pellazo.gx.chineseculture.activity.HomeStarDetailsActivity;
import cn.edu.pellazo.gx.chineseculture.activity.MainActivity;
import cn.edu.pellazo.gx.chineseculture.ui.education.EducationalDocumentaryActivity;
import cn.edu.pellazo.gx.chineseculture.ui.education.EducationalFilmActivity;
import cn.edu.pellazo.gx.chineseculture.ui.education.EducationalImageActivity;
import cn.edu.pellazo.gx.chineseculture.ui.education.EducationalImageListActivity;
import cn.edu.pellazo.gx.chineseculture.ui.voice.TeacherVoiceActivity;
import cn.edu.pellazo.gx.chineseculture.ui.voice.TeacherVoiceListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Educational documentaries and films (ui.education: categories, lists, details), teacher voices
 * (ui.voice: list by category, detail) and the study stars of the old home page (HomeStarDetailsActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class FilmsVoicesStarsTest {

    @After
    public void tearDown() {
        // Closes every screen the test opened so none outlive it.
        Screens.closeAll();
    }

    @Test
    public void filmsVoicesAndStarsOpenFromTheirLists() {
        // Ensures the stub server is running before the first screen asks it for data.
        TestServer.get();
        // documentaries (category 0) and films (category 1): list from the server, detail with its facts
        EducationalImageActivity categories = Screens.open(EducationalImageActivity.class);
        RecyclerView categoryList = categories.findViewById(R.id.rv_educational_image);
        // The two category titles are compared at once, without polling, right after the screen
        // opens.
        assertEquals(Arrays.asList("纪录片推荐", "经典教育电影推荐"), Screens.texts(categoryList));

        // Tile 0 leads to documentaries and tile 1 to films. Each call opens a fresh list activity
        // for that tile and consumes the intent that tap recorded.
        Activity documentary = openFirst(categories, categoryList.getChildAt(0), "故宫100", EducationalDocumentaryActivity.class);
        assertTrue(TestServer.waitFor(() -> Screens.texts(documentary.getWindow().getDecorView())
                .containsAll(Arrays.asList("故宫100", "每集6分钟，共10集", "播出时间：2012")), 10_000));
        // The introduction is read right after the facts appear, with no separate wait of its own.
        assertTrue(introduction(documentary).contains("以一百个小故事讲述故宫的建筑与历史。"));

        Activity film = openFirst(categories, categoryList.getChildAt(1), "孔子", EducationalFilmActivity.class);
        assertTrue(TestServer.waitFor(() -> Screens.texts(film.getWindow().getDecorView())
                .containsAll(Arrays.asList("孔子", "(Confucius)")), 10_000));
        // The duration is only part of the first text in tv_content, so contains is used rather
        // than an exact match.
        assertTrue(Screens.texts(film.findViewById(R.id.tv_content)).get(0).contains("片长：125分钟"));
        assertTrue(introduction(film).contains("讲述孔子周游列国的一生。"));

        // teacher voices: the 新闻 category lists its voice, which opens with its text
        TeacherVoiceListActivity voices = Screens.open(TeacherVoiceListActivity.class);
        RecyclerView voiceList = voices.findViewById(R.id.rv_voice);
        // The voice list starts on its first tab, whose voice is awaited before the tab switch.
        assertTrue(TestServer.waitFor(() -> Screens.texts(voiceList).contains("教书育人的初心"), 10_000));
        ((TabLayout) voices.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // After switching to the second tab, the wait needs the new voice to appear and the first
        // tab's voice to be gone. A list that only appended items would never satisfy it.
        assertTrue(TestServer.waitFor(() -> Screens.texts(voiceList).contains("校园诗会侧记")
                && !Screens.texts(voiceList).contains("教书育人的初心"), 10_000));
        // Child 0 is the first laid-out row, which after the switch is the second category's
        // voice.
        Screens.tap(voiceList.getChildAt(0));
        TeacherVoiceActivity voice = Screens.open(TeacherVoiceActivity.class,
                shadowOf(voices).getNextStartedActivity());
        WebView voiceText = voice.findViewById(R.id.web_view);
        // The voice text arrives through loadDataWithBaseURL, so that shadow record is polled; it
        // stays null until the page is loaded.
        assertTrue(TestServer.waitFor(() -> shadowOf(voiceText).getLastLoadDataWithBaseURL() != null
                && shadowOf(voiceText).getLastLoadDataWithBaseURL().data.contains("诗会现场"), 10_000));

        // study stars: the old home page's star row opens the stars page, which has no data source yet
        MainActivity home = Screens.open(MainActivity.class);
        View stars = home.findViewById(R.id.ll_studystar);
        // The star names are asserted without polling, right after the home screen opens.
        assertTrue(Screens.texts(stars).containsAll(Arrays.asList("张三", "李四")));
        Screens.tap(stars);
        HomeStarDetailsActivity starPage = Screens.open(HomeStarDetailsActivity.class,
                shadowOf(home).getNextStartedActivity());
        assertEquals(View.VISIBLE, starPage.findViewById(R.id.empty_view).getVisibility());
    }

    /** Taps a category tile, waits for its list to show title and taps that item; the detail page. */
    private static Activity openFirst(Activity categories, View tile, String title, Class<? extends Activity> detail) {
        Screens.tap(tile);
        EducationalImageListActivity list = Screens.open(EducationalImageListActivity.class,
                shadowOf(categories).getNextStartedActivity());
        RecyclerView items = list.findViewById(R.id.rv_educational_image);
        // The wait uses the title to know the list has loaded, then row 0 is tapped as that item.
        assertTrue(TestServer.waitFor(() -> Screens.texts(items).contains(title), 10_000));
        Screens.tap(items.getChildAt(0));
        return Screens.open(detail, shadowOf(list).getNextStartedActivity());
    }

    /** The introduction the detail page put in its web view. */
    private static String introduction(Activity detail) {
        // Reads the page from the container's first child, which is cast to WebView.
        WebView web = (WebView) ((ViewGroup) detail.findViewById(R.id.fl_container)).getChildAt(0);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }
}
