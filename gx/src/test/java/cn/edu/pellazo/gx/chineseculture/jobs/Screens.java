/*
 * Shared helpers that act on screens the way a user sees them. open() starts an activity through
 * its full setup and records its controller in a static list. closeAll() tears those controllers
 * down newest first, and the tests call it after each test. Taps are followed by running the main
 * looper, so the work a click posts has finished when the call returns. Text reading walks only
 * visible views. The row helpers lay lists out on a very tall area so every row of a short list is
 * bound and readable.
 */
package cn.edu.pellazo.gx.chineseculture.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * What the user sees and taps: the texts shown under a view, list rows laid out as on a screen, the
 * screen a tap opened.
 */
final class Screens {

    /** Screens opened with open(), closed by closeAll(). */
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    /**
     * Only static helpers; never instantiated.
     */
    private Screens() {
    }

    /** Starts the screen (intent null: a plain launch); closeAll() closes it again. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() drives the activity through create, start, resume and becoming visible, so its
        // views are laid out when it is returned.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Recorded so that closeAll can destroy it; the list is static, so it outlives a single
        // test until cleared.
        OPEN.add(controller);
        return controller.get();
    }

    static <T extends Activity> T open(Class<T> screen) {
        return open(screen, null);
    }

    /** Closes the screens open() started, last first (their timers and bindings end with them). */
    static void closeAll() {
        // Newest first, so a screen started from another is destroyed before the one that started
        // it.
        for (int i = OPEN.size() - 1; i >= 0; i--) {
            ActivityController<?> controller = OPEN.get(i);
            // Screens a test already destroyed are skipped, so each controller is destroyed at
            // most once by this loop.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        // Cleared so that the next test starts with an empty list.
        OPEN.clear();
    }

    /**
     * Taps a view and lets the main looper run what the tap posted (ButterKnife's debouncing listener
     * takes the next tap only after its posted re-enable has run, as between two taps on a device).
     */
    static void tap(View view) {
        view.performClick();
        // Runs everything the click posted to the main looper, including the listener's re-enable,
        // so a second tap right after is taken.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Selects the tab with the title, as a tap on it does. */
    static void selectTab(TabLayout tabs, String title) {
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // contentEquals compares the tab's CharSequence text with the title without turning it
            // into a String first.
            if (title.contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).select();
                return;
            }
        }
        // Failing loudly here keeps a renamed tab from passing silently.
        throw new AssertionError("no tab " + title);
    }

    /** Texts of the shown TextViews under view, in layout order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    /**
     * Depth-first and parent before children, so texts come out in layout order; a view that is
     * not VISIBLE hides its whole subtree.
     */
    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their texts are collected as well.
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty and null texts are skipped, so blank labels never appear as entries.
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

    /**
     * The list's row views for its adapter positions, as the last frame laid them out (the tests run on
     * a tall screen, so every row of their short lists is on it).
     */
    static List<View> rows(AbsListView list) {
        // Lets 50 ms of main-looper time pass so pending layout runs and the children reflect the
        // adapter's latest data.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        List<View> rows = new ArrayList<>();
        // Only laid-out children exist, so the list index equals the adapter position minus the
        // first visible position.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** Taps the row at adapter position as the user would (the list's item click). */
    static void tapRow(AbsListView list, int position) {
        // Turns the adapter position into a child index; with the first visible position at 0,
        // position 0 is child 0.
        View row = rows(list).get(position - list.getFirstVisiblePosition());
        // performItemClick calls the list's item-click listener with the row, its position and its
        // id, as a tap on the row would.
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    /** Taps the first row of the list that shows title. */
    static void tapRow(RecyclerView list, String title) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each lookup lays the list out tall again, so the view holder for position i is bound
            // before it is read.
            View row = row(list, i);
            // A substring match, so the title may share the row with other texts.
            if (text(row).contains(title)) {
                tap(row);
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Starts the screen the activity asked for (the next started activity must be of type). */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        // Takes the next intent from the activity's own started queue, which removes it, so one
        // start is consumed per call.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + intent);
        }
        // Not recorded in OPEN, so the caller must destroy the returned controller itself.
        return Robolectric.buildActivity(type, intent).setup();
    }

    static Intent nextStarted() {
        // The application-wide queue, which also receives starts made from non-activity contexts
        // such as receivers.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The shown texts under view, one a line. */
    static String text(View view) {
        return String.join("\n", texts(view));
    }

    /** The texts of every row of a list, laid out on a screen tall enough to hold them all. */
    static String rowsText(ViewGroup list) {
        // Laid out tall first, so rows past the normal screen height are bound and their texts are
        // included.
        layOutTall(list);
        return text(list);
    }

    /** The row of a RecyclerView at adapter position, after laying the list out tall. */
    static View row(RecyclerView list, int position) {
        layOutTall(list);
        // The view holder exists only for positions that the layout above bound.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row of a list view at adapter position, after laying the list out tall. */
    static View row(ListView list, int position) {
        layOutTall(list);
        // Converts the adapter position into a child index, as in tapRow.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * A fixed 1080 by 20000 pixel exact layout; for example 20 rows of 200 px take 4000 px and all
     * fit, so every row of a short list is bound.
     */
    private static void layOutTall(ViewGroup list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }
}
