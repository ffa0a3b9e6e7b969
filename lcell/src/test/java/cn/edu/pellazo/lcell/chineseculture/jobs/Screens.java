package cn.edu.pellazo.lcell.chineseculture.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.TestServer;
import cn.edu.pellazo.lcell.chineseculture.account.UserPrefs;
import cn.edu.pellazo.lcell.chineseculture.activity.CourseActivity;
import cn.edu.pellazo.lcell.chineseculture.activity.LoginActivity;
import cn.edu.pellazo.lcell.chineseculture.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the job tests share: signing in through the login screen, and the texts a screen shows. */
final class Screens {

    private Screens() {
    }

    /** Signs in through LoginActivity as the user would. */
    static void logIn(String username, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(username);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        MeSteps.click(login.findViewById(R.id.btn_login));
        assertTrue("logged in as " + username, TestServer.waitFor(login::isFinishing, 20_000));
    }

    /** Opens a course type's page (as a home screen tile does) and taps its course at position. */
    static Intent openCourse(String typeId, int position) {
        Intent page = new Intent(RuntimeEnvironment.getApplication(), CourseActivity.class)
                .putExtra(CourseActivity.EXTRA_TYPE_ID, typeId);
        CourseActivity courses = Robolectric.buildActivity(CourseActivity.class, page).setup().get();
        RecyclerView list = courses.findViewById(R.id.rv_course);
        assertTrue(TestServer.waitFor(() -> list.getChildCount() > position, 20_000));
        list.getChildAt(position).performClick();
        return shadowOf(courses).getNextStartedActivity();
    }

    /** Clicks the row of list that shows text. */
    static void clickRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** Drops the session a test left (the store and the preferences outlive one test). */
    static void logOut(Context context) {
        UserPrefs.getInstance().logout();
        SPUtil.put(context, "isLogin", false);
        SPUtil.put(context, "user", "");
    }

    /** The texts of the TextViews shown under root. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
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
                collect(group.getChildAt(i), out);
            }
        }
    }
}
