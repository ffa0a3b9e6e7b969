package cn.edu.pellazo.gx.chineseculture;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.edu.pellazo.gx.chineseculture.activity.MainActivity2;
import cn.edu.pellazo.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the app as the launcher does: MainActivity2 against the stand-in server, which gets a client token
 * and fills the home screen from the seed data. Prints the text the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    private static StubServer server;
    private static String vmName;

    @BeforeClass
    public static void startServer() throws Exception {
        // Retrofit delivers its callbacks on the main thread only on an Android VM; the home screen's
        // callbacks touch views, as they do on a device.
        vmName = System.setProperty("java.vm.name", "Dalvik");
        server = StubServer.start(0);
        System.setProperty("gx.server", server.baseUrl());
        System.setProperty("library.server", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("gx.server");
        System.clearProperty("library.server");
        System.setProperty("java.vm.name", vmName);
    }

    @Test
    public void homeScreenIsFilledFromTheServer() throws Exception {
        ActivityController<MainActivity2> controller = Robolectric.buildActivity(MainActivity2.class).setup();
        View root = controller.get().getWindow().getDecorView();

        // the seed's course types (the grid names "经典10讲" "经典十讲"), less "经典天天见" which goes to the main image
        String[] courseTypes = {"经典十讲", "诗词之美", "书法艺术", "传统节日"};
        List<String> texts = new ArrayList<>();
        long deadline = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            texts.clear();
            collectShownTexts(root, texts);
            if (texts.containsAll(Arrays.asList(courseTypes))) {
                break;
            }
            Thread.sleep(50);
        }

        System.out.println("Home screen:");
        for (String text : texts) {
            System.out.println("  " + text);
        }
        for (String courseType : courseTypes) {
            assertTrue("course type " + courseType + " shown in " + texts, texts.contains(courseType));
        }
        controller.pause().stop().destroy();
    }

    private static void collectShownTexts(View view, List<String> out) {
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
