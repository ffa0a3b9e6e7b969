/*
 * Boots MainActivity2 under Robolectric with TestServer running. The test walks the visible view
 * tree until the expected course-type names and the recommended course appear, or until 30 seconds
 * pass. It then prints every text it found and asserts which course types appear and in what
 * order.
 */
package cn.edu.pellazo.lcell.chineseculture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.edu.pellazo.lcell.chineseculture.activity.MainActivity2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as the launcher does: MainActivity2 against the stand-in server, as a guest (client
 * token). Prints the text the home screen shows and checks it is filled from the seed data: the course
 * types and the recommended 经典天天见 course.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @BeforeClass
    public static void startServer() {
        // Runs before any activity is built, so the app reads the server settings that
        // TestServer.get sets.
        TestServer.get();
    }

    @Test
    public void homeScreenIsFilledFromTheServer() {
        // setup() takes the activity through create, start, resume and visible.
        ActivityController<MainActivity2> controller = Robolectric.buildActivity(MainActivity2.class).setup();
        View root = controller.get().getWindow().getDecorView();

        // the seed's course types less 经典天天见 (its own tile), in reverse server order; the grid names
        // 经典10讲 经典十讲
        List<String> courseTypes = Arrays.asList("传统节日", "书法艺术", "诗词之美", "经典十讲");
        List<String> texts = new ArrayList<>();
        // The list is cleared each round because the whole tree is walked again; without this,
        // texts would pile up.
        TestServer.waitFor(() -> {
            texts.clear();
            collectShownTexts(root, texts);
            return texts.containsAll(courseTypes) && texts.contains("每日一诗");
        }, 30_000);

        System.out.println("Home screen:");
        for (String text : texts) {
            System.out.println("  " + text);
        }
        List<String> shownTypes = new ArrayList<>(texts);
        // retainAll keeps the screen order, so assertEquals checks both presence and order, and a
        // course type shown twice also fails.
        shownTypes.retainAll(courseTypes);
        // waitFor's result is not checked; after a timeout these asserts report the texts that
        // were seen.
        assertEquals("course types shown in " + texts, courseTypes, shownTypes);
        assertTrue("recommended course shown in " + texts, texts.contains("每日一诗"));
        controller.pause().stop().destroy();
    }

    private static void collectShownTexts(View view, List<String> out) {
        // isShown is false when this view or any parent is not VISIBLE, so a hidden subtree is
        // skipped whole; children are visited depth-first in child order.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts are skipped, so blank labels do not appear in the printed list.
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectShownTexts(group.getChildAt(i), out);
            }
        }
    }
}
