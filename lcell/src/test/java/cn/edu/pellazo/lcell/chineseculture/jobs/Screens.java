/*
 * Static helpers that let the job tests move between screens as a user would. They work on
 * Robolectric's record of started activities and on the texts of visible views, so a screen or a
 * row is picked by what it is or shows, not by index or id.
 */
package cn.edu.pellazo.lcell.chineseculture.jobs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.TestServer;
import cn.edu.pellazo.lcell.chineseculture.activity.CourseActivity;
import cn.edu.pellazo.lcell.chineseculture.ui.course.CourseDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the job tests share: opening a course, the texts a screen shows, a tap on a list row. */
final class Screens {

    private Screens() {
    }

    /** The next activity that from started of class cls, passing over others (the permission request). */
    static Intent nextStarted(Activity from, Class<?> cls) {
        Intent intent;
        do {
            // Each call removes an intent from the activity's queue, so skipped intents are gone
            // for later calls too; the loop stops at the first match or when the queue is empty.
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && (intent.getComponent() == null
                || !cls.getName().equals(intent.getComponent().getClassName())));
        // A null result means no started activity of cls was left in the queue.
        assertNotNull(cls.getSimpleName() + " started", intent);
        return intent;
    }

    /** Opens a course type's page (as a home screen tile does) and taps its course at position. */
    static Intent openCourse(String typeId, int position) {
        Intent page = new Intent(RuntimeEnvironment.getApplication(), CourseActivity.class)
                .putExtra(CourseActivity.EXTRA_TYPE_ID, typeId);
        CourseActivity courses = Robolectric.buildActivity(CourseActivity.class, page).setup().get();
        RecyclerView list = courses.findViewById(R.id.rv_course);
        // Rows come from the server; position is zero-based, so position 2 waits for at least
        // three laid-out rows.
        assertTrue(TestServer.waitFor(() -> list.getChildCount() > position, 20_000));
        list.getChildAt(position).performClick();
        return nextStarted(courses, CourseDetailActivity.class);
    }

    /** Clicks the row of list that shows text. */
    static void clickRow(RecyclerView list, String text) {
        // Only laid-out rows are searched, and only the first whose texts include text exactly is
        // clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** The texts of the TextViews shown under root. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // An invisible or gone view is skipped together with everything under it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts are left out; texts come depth-first, a view's own text before its
            // children's.
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
