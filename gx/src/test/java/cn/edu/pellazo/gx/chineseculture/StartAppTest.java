/*
 * Launches MainActivity2 under Robolectric against TestServer and waits until the home screen
 * shows the seeded course-type names. It then prints every visible text and asserts that each name
 * is present.
 */
package cn.edu.pellazo.gx.chineseculture;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.edu.pellazo.gx.chineseculture.activity.MainActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the app as the launcher does: MainActivity2 against the stand-in server, which gets a client token
 * and fills the home screen from the seed data. Prints the text the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void homeScreenIsFilledFromTheServer() throws Exception {
        // Must run before the activity is built, so the app reads the test server's address.
        TestServer.get();
        ActivityController<MainActivity2> controller = Robolectric.buildActivity(MainActivity2.class).setup();
        View root = controller.get().getWindow().getDecorView();

        // the seed's course types (the grid names "经典10讲" "经典十讲"), less "经典天天见" which goes to the main image
        String[] courseTypes = {"经典十讲", "诗词之美", "书法艺术", "传统节日"};
        List<String> texts = new ArrayList<>();
        // Each poll rebuilds the list from scratch. The loop ends once all four names show or
        // after 30 s, and the assertions below then report any that are missing.
        TestServer.waitFor(() -> {
            texts.clear();
            collectShownTexts(root, texts);
            return texts.containsAll(Arrays.asList(courseTypes));
        }, 30_000);

        System.out.println("Home screen:");
        for (String text : texts) {
            System.out.println("  " + text);
        }
        for (String courseType : courseTypes) {
            assertTrue("course type " + courseType + " shown in " + texts, texts.contains(courseType));
        }
        // Takes the activity through the rest of its lifecycle so it does not outlive the test.
        controller.pause().stop().destroy();
    }

    private static void collectShownTexts(View view, List<String> out) {
        // A hidden view is skipped along with its whole subtree. Texts are gathered depth-first in
        // child order, and empty ones are left out.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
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
