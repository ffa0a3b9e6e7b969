/*
 * Drives the comment flow on a course's play screen against the TestServer. The Album provider,
 * registered under the MediaStore authority, serves two PNG files written to the app's external
 * files directory, so the album picker lists exactly those two. The test attaches a
 * CourseCommentFragment for course c1 and publishes a rated comment with both photos. It waits for
 * the list to show that comment with two attachments, then likes it and replies. The score, like
 * and reply are each checked against the server's own post list. It ends by publishing a text-only
 * comment and expecting it at the top of the list.
 */
package cn.edu.pellazo.lcell.chineseculture.jobs;

import static cn.edu.pellazo.lcell.chineseculture.jobs.MeSteps.click;
import static cn.edu.pellazo.lcell.chineseculture.jobs.MeSteps.serverGet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.TestServer;
import cn.edu.pellazo.lcell.chineseculture.activity.CoursePlayActivity;
import cn.edu.pellazo.lcell.chineseculture.activity.ImageBucketChooseActivity;
import cn.edu.pellazo.lcell.chineseculture.activity.ImageZoomActivity;
import cn.edu.pellazo.lcell.chineseculture.activity.PublishActivity;
import cn.edu.pellazo.lcell.chineseculture.entity.Comment;
import cn.edu.pellazo.lcell.chineseculture.entity.Course;
import cn.edu.pellazo.lcell.chineseculture.fragment.CourseCommentFragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * A course's comments: list, publish one with a rating, text and two photos chosen from the
 * album (one looked at zoomed), uploaded as attachments; like it and reply to it.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentsJobTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The phone's photo album: the images MediaStore lists. */
    public static class Album extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance; the test fills this array
         * before registering it.
         */
        static String[] paths = new String[0];

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Each row supplies two values, an id counting from 1 and the file path, for the
            // projection's first two columns; two paths give rows ("1", red) and ("2", blue).
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < paths.length; i++) {
                cursor.addRow(new Object[]{String.valueOf(i + 1), paths[i]});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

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
    public void publishWithPhotosLikeAndReply() throws IOException {
        Album.paths = new String[]{photo("red.png", Color.RED), photo("blue.png", Color.BLUE)};
        // Registering under MediaStore.AUTHORITY routes MediaStore queries from the app to Album.
        Robolectric.buildContentProvider(Album.class).create(MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // the course's comments, on the play screen
        Intent playIntent = new Intent(app, CoursePlayActivity.class).putExtra("courseId", "c1")
                .putExtra("progress", 0).putExtra("isAudio", false);
        ActivityController<CoursePlayActivity> play = Robolectric.buildActivity(CoursePlayActivity.class, playIntent).setup();
        CourseCommentFragment comments = CourseCommentFragment.newInstance();
        // The fragment only gets a course whose id is c1, parsed from a one-field JSON object.
        comments.setCourse(new Gson().fromJson("{\"id\":\"c1\"}", Course.class));
        // commitNow adds the fragment synchronously, so its view exists on the next line.
        play.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, comments).commitNow();
        ListView list = comments.getView().findViewById(R.id.lv_comment);
        ListAdapter adapter = list.getAdapter();
        // Only the server's single seed comment is listed before anything is published.
        assertTrue("seed comment listed", TestServer.waitFor(() -> adapter.getCount() == 1, 10_000));
        assertEquals("欢迎大家交流学习心得！", ((Comment) adapter.getItem(0)).getContent());

        // write one: rating, text, two photos from the album
        click(comments.getView().findViewById(R.id.rl_comment));
        ActivityController<PublishActivity> publishController = Robolectric.buildActivity(PublishActivity.class,
                shadowOf(play.get()).getNextStartedActivity()).setup();
        PublishActivity publish = publishController.get();
        GridView photos = publish.findViewById(R.id.gv_photo);
        // Tapping tile 0 opens the source dialog; its album choice starts the picker for a result.
        photos.performItemClick(null, 0, 0);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_album));
        ShadowActivity.IntentForResult albumRequest = shadowOf(publish).getNextStartedActivityForResult();
        ActivityController<ImageBucketChooseActivity> album = Robolectric.buildActivity(ImageBucketChooseActivity.class,
                albumRequest.intent).setup();
        GridView albumGrid = album.get().findViewById(R.id.gv_album);
        assertEquals(2, albumGrid.getAdapter().getCount());
        click(albumGrid.getAdapter().getView(0, null, albumGrid).findViewById(R.id.btn_check));
        click(albumGrid.getAdapter().getView(1, null, albumGrid).findViewById(R.id.btn_check));
        click(album.get().findViewById(R.id.btn_finish));
        assertEquals(Activity.RESULT_OK, shadowOf(album.get()).getResultCode());
        // The album's result is handed back to the publish screen by hand through receiveResult,
        // with the same request intent.
        shadowOf(publish).receiveResult(albumRequest.intent, Activity.RESULT_OK, shadowOf(album.get()).getResultIntent());
        assertEquals("two photos and the add tile", 3, photos.getAdapter().getCount());

        // Position 1 is the second photo, so the zoom screen must read 2/2.
        photos.performItemClick(null, 1, 1);
        ActivityController<ImageZoomActivity> zoom = Robolectric.buildActivity(ImageZoomActivity.class,
                shadowOf(publish).getNextStartedActivity()).setup();
        assertEquals("2/2", ((TextView) zoom.get().findViewById(R.id.tv_imgnum)).getText().toString());
        zoom.pause().stop().destroy();

        ((RatingBar) publish.findViewById(R.id.rating_course)).setRating(4);
        ((EditText) publish.findViewById(R.id.et_story)).setText("讲解细致，收获很多");
        click(publish.findViewById(R.id.btn_register));
        // The publish screen finishing marks the submit as accepted.
        assertTrue("published", TestServer.waitFor(publish::isFinishing, 10_000));

        // the list reloads once both photos are up
        assertTrue("new comment listed with its photos", TestServer.waitFor(() -> adapter.getCount() == 2
                && ((Comment) adapter.getItem(0)).getAttachments() != null
                && ((Comment) adapter.getItem(0)).getAttachments().size() == 2, 10_000));
        // Item 0 is taken as the newest comment, the one just published.
        Comment mine = (Comment) adapter.getItem(0);
        assertEquals("讲解细致，收获很多", mine.getContent());
        JsonObject post = post(mine.getId());
        // The server stores the rating of 4 as the post's score.
        assertEquals(4, post.get("score").getAsInt());

        // like it, and reply to it
        View row = adapter.getView(0, null, list);
        TextView thumbUp = row.findViewById(R.id.tv_thumb_up);
        click(thumbUp);
        assertTrue("liked", TestServer.waitFor(() -> "1".contentEquals(thumbUp.getText()), 10_000));
        android.view.ViewGroup replies = row.findViewById(R.id.ll_apply_container);
        // The last child of the reply container opens the reply box, which must then be visible.
        click(replies.getChildAt(replies.getChildCount() - 1));
        assertEquals(View.VISIBLE, comments.getView().findViewById(R.id.rl_reply).getVisibility());
        ((EditText) comments.getView().findViewById(R.id.et_reply)).setText("谢谢支持");
        click(comments.getView().findViewById(R.id.btn_submit));
        // The reply is confirmed on the server: the post's replies content must hold one entry,
        // and voteUps must be 1 from the like.
        assertTrue("replied", TestServer.waitFor(() -> post(mine.getId()).getAsJsonObject("replies")
                .getAsJsonArray("content").size() == 1, 10_000));
        assertEquals(1, post(mine.getId()).get("voteUps").getAsInt());

        // a comment with text only is listed as soon as it is sent
        click(comments.getView().findViewById(R.id.rl_comment));
        publish = Robolectric.buildActivity(PublishActivity.class, Screens.nextStarted(play.get(), PublishActivity.class)).setup().get();
        ((EditText) publish.findViewById(R.id.et_story)).setText("温故而知新");
        click(publish.findViewById(R.id.btn_register));
        // The text-only comment must appear first, making three, without waiting for uploads.
        assertTrue("text-only comment listed", TestServer.waitFor(() -> adapter.getCount() == 3
                && "温故而知新".equals(((Comment) adapter.getItem(0)).getContent()), 10_000));
        play.pause().stop().destroy();
    }

    /** The comment as the server lists it. */
    private static JsonObject post(String id) {
        // Scans the first 100 posts of c1's discussion for the id; if it is absent, the test fails
        // with an AssertionError.
        for (com.google.gson.JsonElement p : serverGet("object/c1/discussion/posts?page=1&size=100")
                .getAsJsonObject().getAsJsonArray("content")) {
            if (id.equals(p.getAsJsonObject().get("id").getAsString())) {
                return p.getAsJsonObject();
            }
        }
        throw new AssertionError("no comment " + id);
    }

    /** A small picture on the phone's storage. */
    private String photo(String name, int color) throws IOException {
        // A 64 by 48 bitmap filled with one color, saved as PNG, so the two album images can be
        // told apart.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(app.getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
