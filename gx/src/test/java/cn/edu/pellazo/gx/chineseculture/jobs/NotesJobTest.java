/*
 * Each test logs in the student and sets up CoursePlayActivity on course c1 until the player has a
 * content id, then writes notes with writeNote. writeNote opens the footer editor, fills it,
 * optionally marks the note private and saves it. The main test checks the results on the server
 * through Session.api and likes the teacher's note. It deletes the student's private note from the
 * player's notes tab, then views the remaining note in the detail page and deletes it in My notes.
 * The other tests check that blank text is refused with a toast and that a failed delete keeps the
 * row. tearDown destroys the player and logs out.
 */
package cn.edu.pellazo.gx.chineseculture.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.TestServer;
import cn.edu.pellazo.gx.chineseculture.activity.CoursePlayActivity;
import cn.edu.pellazo.gx.chineseculture.activity.MyNoteActivity;
import cn.edu.pellazo.gx.chineseculture.activity.NoteDetailActivity;
import cn.edu.pellazo.gx.chineseculture.dialog.MeDeleteDialog;
import cn.edu.pellazo.gx.chineseculture.entity.CourseNote;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Write notes on the playing chapter from the course player's footer, list them on its notes page,
 * like another user's note and delete one's own there; My notes lists, opens (NoteDetailActivity) and
 * deletes them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class NotesJobTest {

    /**
     * Text of a note by another user already on the chapter; the student likes it by finding its
     * row.
     */
    private static final String TEACHERS_NOTE = "温习是学习的一半。";

    private ActivityController<CoursePlayActivity> player;

    @Before
    public void setUp() {
        Session.logIn("student", "student123");
        player = Robolectric.buildActivity(CoursePlayActivity.class,
                CoursePlayActivity.newIntent(RuntimeEnvironment.getApplication(), "c1", 0, false)).setup();
        // the chapter list has loaded and the player has taken its first chapter
        assertTrue(TestServer.waitFor(() -> player.get().getContentId() != null, 10_000));
    }

    @After
    public void tearDown() {
        // The player is taken down through pause, stop and destroy in lifecycle order before
        // logging out.
        player.pause().stop().destroy();
        Session.logOutFromSettings();
    }

    @Test
    public void writeListLikeAndDeleteNotes() {
        writeNote("学而时习之，不亦说乎", false);
        writeNote("私下的笔记", true);
        // The private note must still appear among the student's own notes, and the public one in
        // chapter wk101's notes filtered with my=my.
        assertTrue(TestServer.waitFor(() -> Session.api("GET", "my/courses/notes?page=1&size=400").contains("私下的笔记"), 10_000));
        assertTrue(Session.api("GET", "courses/c1/notes?cid=wk101&my=my&page=1&size=10").contains("学而时习之，不亦说乎"));

        // the notes page of the player lists the chapter's notes, the teacher's too
        TabLayout tabs = player.get().findViewById(R.id.tab_course);
        Screens.selectTab(tabs, "笔记");
        ListView notes = player.get().findViewById(R.id.lv_notes);
        // Four rows are expected: the two notes just written plus two already on the chapter, the
        // teacher's among them.
        assertTrue(TestServer.waitFor(() -> notes.getAdapter() != null && notes.getAdapter().getCount() == 4, 10_000));
        Screens.tap(row(notes, TEACHERS_NOTE).findViewById(R.id.tv_fav));
        assertTrue(TestServer.waitFor(() -> Session.api("GET", "courses/c1/notes?cid=wk101&page=1&size=10")
                .contains("\"voteUps\":1"), 10_000));
        View own = row(notes, "私下的笔记");
        // The student cannot like their own note, so its like control is gone.
        assertEquals(View.GONE, own.findViewById(R.id.tv_fav).getVisibility());
        Screens.tap(own.findViewById(R.id.tv_delete));
        // Deleting from the player drops the list from 4 rows to 3, and the server no longer has
        // the note.
        assertTrue(TestServer.waitFor(() -> notes.getAdapter().getCount() == 3, 10_000));
        assertFalse(Session.api("GET", "my/courses/notes?page=1&size=400").contains("私下的笔记"));

        // My notes: the one left, opened in the note detail, then deleted from the list
        ActivityController<MyNoteActivity> mine = Robolectric.buildActivity(MyNoteActivity.class).setup();
        ListView list = mine.get().findViewById(R.id.lv_swipe_menu);
        // Only the public note remains, since the private one was deleted above.
        assertTrue(TestServer.waitFor(() -> list.getAdapter().getCount() == 1, 10_000));
        Screens.tapRow(list, 0);
        // The detail page is built from the activity that My notes started when its row was
        // tapped.
        ActivityController<NoteDetailActivity> detail = Screens.next(mine.get(), NoteDetailActivity.class);
        assertEquals("学而时习之，不亦说乎", text(detail.get(), R.id.tv_content));
        assertEquals("论语选读", text(detail.get(), R.id.tv_video_title));
        assertEquals("李明", text(detail.get(), R.id.tv_username));
        detail.pause().stop().destroy();
        Screens.tap(mine.get().findViewById(R.id.tv_edit));
        Screens.tap(mine.get().findViewById(R.id.tv_all_choice));
        Screens.tap(mine.get().findViewById(R.id.tv_delete));
        ActivityController<MeDeleteDialog> dialog = Screens.next(mine.get(), MeDeleteDialog.class);
        assertEquals("确定删除这一条笔记吗？", text(dialog.get(), R.id.tv_message));
        Screens.tap(dialog.get().findViewById(R.id.btn_sure));
        // Confirming empties the list from 1 row to 0, shows the success toast, and leaves the
        // server with totalElements 0.
        assertTrue(TestServer.waitFor(() -> list.getAdapter().getCount() == 0, 10_000));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Session.api("GET", "my/courses/notes?page=1&size=400").contains("\"totalElements\":0"));
        mine.pause().stop().destroy();
    }

    @Test
    public void emptyNoteIsNotSent() {
        // Whitespace-only text counts as empty: the toast appears and nothing reaches the server,
        // yet writeNote still sees the editor close.
        writeNote("   ", false);
        assertEquals("笔记内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(Session.api("GET", "my/courses/notes?page=1&size=400").contains("\"totalElements\":0"));
    }

    @Test
    public void aNoteGoneFromTheServerStaysListedWhenItsDeleteFails() {
        writeNote("学而时习之，不亦说乎", false);
        ActivityController<MyNoteActivity> mine = Robolectric.buildActivity(MyNoteActivity.class).setup();
        ListView list = mine.get().findViewById(R.id.lv_swipe_menu);
        assertTrue(TestServer.waitFor(() -> list.getAdapter().getCount() == 1, 10_000));
        // the note is deleted elsewhere (another device) while My notes still lists it
        CourseNote note = (CourseNote) list.getAdapter().getItem(0);
        // The delete goes straight to the server, using the course id and note id of the adapter
        // item, so the app's list is not told about it.
        Session.api("DELETE", "courses/" + note.getCourseId() + "/notes/" + note.getId());
        Screens.tap(mine.get().findViewById(R.id.tv_edit));
        Screens.tap(mine.get().findViewById(R.id.tv_all_choice));
        Screens.tap(mine.get().findViewById(R.id.tv_delete));
        Screens.tap(Screens.next(mine.get(), MeDeleteDialog.class).get().findViewById(R.id.btn_sure));
        // The server has no note left to delete, so the app reports failure and the row stays
        // listed.
        assertTrue(TestServer.waitFor(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()), 10_000));
        assertEquals(1, list.getAdapter().getCount());
        mine.pause().stop().destroy();
    }

    /** The footer's note button, the note text (private or not) and save. */
    private void writeNote(String content, boolean secret) {
        // The note button must show et_note, and saving must hide it again, for any content.
        Screens.tap(player.get().findViewById(R.id.btn_note));
        EditText input = player.get().findViewById(R.id.et_note);
        assertTrue(input.isShown());
        input.setText(content);
        if (secret) {
            // The private checkbox is tapped only for secret notes; otherwise it is left as it is.
            Screens.tap(player.get().findViewById(R.id.cb_private));
        }
        Screens.tap(player.get().findViewById(R.id.btn_save_note));
        assertFalse(input.isShown());
    }

    /**
     * Returns the first row whose tv_content equals content exactly. Rows without tv_content are
     * skipped, and AssertionError is thrown if none match.
     */
    private static View row(ListView list, String content) {
        for (View row : Screens.rows(list)) {
            TextView tv = row.findViewById(R.id.tv_content);
            if (tv != null && content.equals(tv.getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + content);
    }

    private static String text(android.app.Activity activity, int id) {
        TextView tv = activity.findViewById(id);
        // Fails with a plain assertion, not a NullPointerException, when the page has no such
        // view.
        assertNotNull(tv);
        return tv.getText().toString();
    }
}
