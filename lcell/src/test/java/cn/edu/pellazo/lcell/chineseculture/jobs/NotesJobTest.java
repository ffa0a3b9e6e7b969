/*
 * Logs in before and out after each test, then follows notes across screens. writeNote saves
 * through the play screen's editor, and a NotesFragment attached to the play activity lists the
 * course's notes. MyNoteActivity lists, opens and deletes the user's own notes. myNotes and
 * voteUps read the server directly with the logged-in token, so each UI step is checked against
 * what the server stored. Every check polls, because the requests answer asynchronously.
 */
package cn.edu.pellazo.lcell.chineseculture.jobs;

import static cn.edu.pellazo.lcell.chineseculture.jobs.MeSteps.click;
import static cn.edu.pellazo.lcell.chineseculture.jobs.MeSteps.serverGet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.TestServer;
import cn.edu.pellazo.lcell.chineseculture.activity.CoursePlayActivity;
import cn.edu.pellazo.lcell.chineseculture.activity.MyNoteActivity;
import cn.edu.pellazo.lcell.chineseculture.activity.NoteDetailActivity;
import cn.edu.pellazo.lcell.chineseculture.dialog.MeDeleteDialog;
import cn.edu.pellazo.lcell.chineseculture.entity.Course;
import cn.edu.pellazo.lcell.chineseculture.entity.CourseNote;
import cn.edu.pellazo.lcell.chineseculture.fragment.NotesFragment;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Write notes on the play screen (an empty one only shows the toast), the course's notes list
 * (like another's note, delete one's own), My notes and a note's detail, removing notes at once.
 */
@RunWith(RobolectricTestRunner.class)
public class NotesJobTest {

    /**
     * Used to build the play intent and to resolve toast strings.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void login() {
        TestServer.get();
        MeSteps.login("student", "student123");
    }

    @After
    public void logout() {
        MeSteps.logout();
    }

    @Test
    public void writeListLikeAndDeleteNotes() {
        // Opens course "c1" from progress 0 in the video player, since isAudio is false.
        Intent intent = new Intent(app, CoursePlayActivity.class).putExtra("courseId", "c1")
                .putExtra("progress", 0).putExtra("isAudio", false);
        ActivityController<CoursePlayActivity> controller = Robolectric.buildActivity(CoursePlayActivity.class, intent).setup();
        CoursePlayActivity play = controller.get();
        // Notes are saved against the current content, so the test waits until the chapters have
        // loaded and one is chosen.
        assertTrue("chapter chosen", TestServer.waitFor(() -> play.getContentId() != null, 10_000));

        // A text of two spaces counts as empty: only the toast appears and nothing is saved, which
        // the count of 2 below confirms.
        writeNote(play, "  ");
        assertEquals(app.getString(R.string.toast_input_note_is_null), ShadowToast.getTextOfLatestToast());
        writeNote(play, "学而时习之，温故知新");
        writeNote(play, "三省吾身");
        // Two, because only the two non-blank notes reached the server.
        assertTrue("notes stored", TestServer.waitFor(() -> myNotes() == 2, 10_000));

        // the course's notes: the teacher's seed note and mine, newest first
        NotesFragment notes = NotesFragment.newInstance();
        // commitNow attaches the fragment synchronously, so getView is non-null on the next lines.
        play.getSupportFragmentManager().beginTransaction().add(android.R.id.content, notes).commitNow();
        // A Course carrying only the id "c1", parsed from JSON, is enough for the fragment to load
        // that course's notes.
        notes.setCourse(new Gson().fromJson("{\"id\":\"c1\"}", Course.class));
        ListView list = notes.getView().findViewById(R.id.lv_notes);
        // The list wraps its adapter in a HeaderViewListAdapter. Unwrapping it lets positions
        // index the notes without counting header rows.
        ListAdapter adapter = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Three notes: the course's existing note plus the two written. Newest first, so index 0
        // is the last one written and index 2 is the older note checked next.
        assertTrue("notes listed", TestServer.waitFor(() -> adapter.getCount() == 3, 10_000));
        assertEquals("三省吾身", ((CourseNote) adapter.getItem(0)).getContent());
        assertEquals("温习是学习的一半。", ((CourseNote) adapter.getItem(2)).getContent());
        // getView builds a fresh row for position 2, and its like button is tapped. The server's
        // voteUps for note "n1" reaching 1 shows the like arrived.
        click(adapter.getView(2, null, list).findViewById(R.id.tv_fav));
        assertTrue("liked", TestServer.waitFor(() -> voteUps("n1") == 1, 10_000));
        // Row 1 is the first note written. Deleting it leaves two rows.
        click(adapter.getView(1, null, list).findViewById(R.id.tv_delete));
        assertTrue("deleted from the list", TestServer.waitFor(() -> adapter.getCount() == 2, 10_000));
        controller.pause().stop().destroy();

        // My notes: the note left, its detail, then removed
        ActivityController<MyNoteActivity> mine = Robolectric.buildActivity(MyNoteActivity.class).setup();
        ListView myList = mine.get().findViewById(R.id.lv_swipe_menu);
        assertTrue("my notes listed", TestServer.waitFor(() -> myList.getAdapter().getCount() == 1, 10_000));
        // A null view is allowed here; only position 0 matters to the listener.
        myList.performItemClick(null, 0, 0);
        Intent detailIntent = shadowOf(mine.get()).getNextStartedActivity();
        ActivityController<NoteDetailActivity> detail = Robolectric.buildActivity(NoteDetailActivity.class, detailIntent).setup();
        // The detail shows the remaining note, the course title and the user's display name.
        assertEquals("三省吾身", ((TextView) detail.get().findViewById(R.id.tv_content)).getText().toString());
        assertEquals("论语选读", ((TextView) detail.get().findViewById(R.id.tv_video_title)).getText().toString());
        assertEquals("李明", ((TextView) detail.get().findViewById(R.id.tv_username)).getText().toString());
        detail.pause().stop().destroy();

        // The edit control, then select all, then delete opens the MeDeleteDialog confirmation as
        // a started activity.
        click(mine.get().findViewById(R.id.tv_edit));
        click(mine.get().findViewById(R.id.tv_all_choice));
        click(mine.get().findViewById(R.id.tv_delete));
        ActivityController<MeDeleteDialog> dialog = Robolectric.buildActivity(MeDeleteDialog.class,
                shadowOf(mine.get()).getNextStartedActivity()).setup();
        click(dialog.get().findViewById(R.id.btn_sure));
        assertTrue("my notes removed", TestServer.waitFor(() -> myList.getAdapter().getCount() == 0, 10_000));
        assertEquals(app.getString(R.string.toast_delete_success), ShadowToast.getTextOfLatestToast());
        // The server agrees with the screen: no notes are left for this user.
        assertEquals(0, myNotes());
        mine.pause().stop().destroy();
    }

    /** Opens the note editor on the play screen, types the text and saves it. */
    private static void writeNote(CoursePlayActivity play, String text) {
        // click drains the looper after each tap, so the editor is open before the text is typed.
        click(play.findViewById(R.id.btn_note));
        ((EditText) play.findViewById(R.id.et_note)).setText(text);
        click(play.findViewById(R.id.btn_save_note));
    }

    private static int myNotes() {
        // A page size of 400 keeps all of the user's notes on one page. The count is the size of
        // the "content" array.
        return serverGet("my/courses/notes?page=1&size=400").getAsJsonObject().getAsJsonArray("content").size();
    }

    private static int voteUps(String noteId) {
        // Searches the first 100 notes of course c1. It returns -1 when the id is absent, so
        // waitFor simply keeps polling.
        for (JsonElement n : serverGet("courses/c1/notes?page=1&size=100").getAsJsonObject().getAsJsonArray("content")) {
            if (noteId.equals(n.getAsJsonObject().get("id").getAsString())) {
                return n.getAsJsonObject().get("voteUps").getAsInt();
            }
        }
        return -1;
    }
}
