/*
 * Opens course c1's player for each test and works on its comment tab. It finds a seeded post,
 * replies through the row's footer and likes it, then publishes a rated post with two photos and a
 * text-only post. Photo picking is driven across screens by hand: PublishActivity's album intent
 * is built into an ImageChooseActivity, and that activity's result is fed back to PublishActivity.
 * The nested Gallery provider, registered under MediaStore's authority, answers the album's query
 * with three generated JPEG files. Every server-dependent check waits through TestServer.waitFor
 * and is cross-checked with Session.api.
 */
package cn.edu.pellazo.gx.chineseculture.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.TestServer;
import cn.edu.pellazo.gx.chineseculture.activity.CoursePlayActivity;
import cn.edu.pellazo.gx.chineseculture.activity.ImageChooseActivity;
import cn.edu.pellazo.gx.chineseculture.activity.ImageZoomActivity;
import cn.edu.pellazo.gx.chineseculture.activity.PublishActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The comment page of the course player lists the course's posts, replies to one and likes it;
 * PublishActivity posts a rating, text and two photos picked in ImageChooseActivity (one looked at in
 * ImageZoomActivity), the photos uploaded as the post's attachments.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class CommentsJobTest {

    /**
     * Built in setUp after login and destroyed in tearDown; each test works on this one player.
     */
    private ActivityController<CoursePlayActivity> player;

    @Before
    public void setUp() {
        Session.logIn("student", "student123");
        player = Robolectric.buildActivity(CoursePlayActivity.class,
                CoursePlayActivity.newIntent(RuntimeEnvironment.getApplication(), "c1", 0, false)).setup();
        TextView title = player.get().findViewById(R.id.tv_title);
        assertTrue(TestServer.waitFor(() -> "论语选读".equals(title.getText().toString()), 10_000));
    }

    @After
    public void tearDown() {
        player.pause().stop().destroy();
        Session.logOutFromSettings();
    }

    @Test
    public void listReplyLikeAndPublishWithPhotos() throws IOException {
        TabLayout tabs = player.get().findViewById(R.id.tab_course);
        Screens.selectTab(tabs, "评论");
        ListView posts = player.get().findViewById(R.id.lv_comment);
        // The adapter may still be null while the tab loads, so the wait checks it before
        // counting.
        assertTrue(TestServer.waitFor(() -> posts.getAdapter() != null && posts.getAdapter().getCount() > 0, 10_000));
        View post = row(posts, "欢迎大家交流学习心得！");
        assertTrue(Screens.texts(post).contains("老师讲得很清楚。"));

        // reply from the row's footer, then like it
        ViewGroup replies = post.findViewById(R.id.ll_apply_container);
        // The last child of the reply container is the footer that opens the reply bar; the bar
        // replaces the normal footer, as the two visibility checks show.
        Screens.tap(replies.getChildAt(replies.getChildCount() - 1));
        assertEquals(View.VISIBLE, player.get().findViewById(R.id.rl_reply).getVisibility());
        assertEquals(View.GONE, player.get().findViewById(R.id.rl_footer).getVisibility());
        ((EditText) player.get().findViewById(R.id.et_reply)).setText("学生的回复");
        Screens.tap(player.get().findViewById(R.id.btn_submit));
        // The row is looked up again inside the wait, so the check reads whichever view shows that
        // post once the reply has loaded.
        assertTrue(TestServer.waitFor(() -> Screens.texts(row(posts, "欢迎大家交流学习心得！")).contains("学生的回复"), 10_000));
        assertTrue(Session.api("GET", "object/c1/discussion/posts?page=1&size=100").contains("学生的回复"));
        TextView like = row(posts, "欢迎大家交流学习心得！").findViewById(R.id.tv_thumb_up);
        Screens.tap(like);
        // The like count goes from 0 to 1, both on the row and as voteUps on the server.
        assertTrue(TestServer.waitFor(() -> "1".equals(like.getText().toString()), 10_000));
        assertTrue(Session.api("GET", "object/c1/discussion/posts?page=1&size=100").contains("\"voteUps\":1"));

        // publish: rating, text and two photos from the album
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        Screens.tap(player.get().findViewById(R.id.rl_comment));
        ActivityController<PublishActivity> publish = Screens.next(player.get(), PublishActivity.class);
        GridView photos = publish.get().findViewById(R.id.gv_photo);
        // Cell 0 opens a dialog for the photo source. The grid has one cell before any photo is
        // picked, and three after two are picked.
        Screens.tapRow(photos, 0);
        Dialog source = ShadowDialog.getLatestDialog();
        Screens.tap(source.findViewById(R.id.tv_get_photo));
        // Robolectric records the album start; its intent both builds ImageChooseActivity and
        // routes the result back below.
        ShadowActivity.IntentForResult album = shadowOf(publish.get()).getNextStartedActivityForResult();
        ActivityController<ImageChooseActivity> choose = Robolectric.buildActivity(ImageChooseActivity.class, album.intent).setup();
        GridView grid = choose.get().findViewById(R.id.gv_album);
        assertEquals(3, grid.getAdapter().getCount());
        Screens.tap(Screens.rows(grid).get(0).findViewById(R.id.btn_check));
        Screens.tap(Screens.rows(grid).get(2).findViewById(R.id.btn_check));
        // The counter reads 2 once the first and third photos are checked.
        assertEquals("完成(2/9)", ((TextView) choose.get().findViewById(R.id.btn_finish)).getText().toString());
        Screens.tap(choose.get().findViewById(R.id.btn_finish));
        assertEquals(Activity.RESULT_OK, shadowOf(choose.get()).getResultCode());
        // receiveResult hands the chosen photos to PublishActivity as the answer to the request
        // that started the album.
        shadowOf(publish.get()).receiveResult(album.intent, Activity.RESULT_OK, shadowOf(choose.get()).getResultIntent());
        choose.pause().stop().destroy();
        // Two photos plus the extra cell make three cells.
        assertEquals(3, photos.getAdapter().getCount());
        Screens.tapRow(photos, 1);
        ActivityController<ImageZoomActivity> zoom = Screens.next(publish.get(), ImageZoomActivity.class);
        // Cell 1 holds the second photo, so the zoom counter shows its place among the two chosen.
        assertEquals("2/2", ((TextView) zoom.get().findViewById(R.id.tv_imgnum)).getText().toString());
        zoom.pause().stop().destroy();

        ((RatingBar) publish.get().findViewById(R.id.rating_course)).setRating(4);
        ((EditText) publish.get().findViewById(R.id.et_story)).setText("带图的评价");
        Screens.tap(publish.get().findViewById(R.id.btn_register));
        // Finishing is awaited because the uploads and the post run asynchronously before
        // PublishActivity closes.
        assertTrue(TestServer.waitFor(() -> publish.get().isFinishing(), 10_000));
        // the uploads done, the comment page reloads and shows the post with its two photos first
        assertTrue(TestServer.waitFor(() -> posts.getAdapter().getCount() == 2
                && "带图的评价".equals(((TextView) Screens.rows(posts).get(0).findViewById(R.id.tv_content)).getText().toString()), 10_000));
        // size=1 returns only the newest post, the one just published, so its score and
        // attachments come from the first element of content.
        JsonObject newest = JsonParser.parseString(Session.api("GET", "object/c1/discussion/posts?page=1&size=1"))
                .getAsJsonObject().getAsJsonArray("content").get(0).getAsJsonObject();
        assertEquals("带图的评价", newest.get("content").getAsString());
        assertEquals(4, newest.get("score").getAsInt());
        assertEquals(2, newest.getAsJsonArray("attachments").size());
        publish.pause().stop().destroy();

        // a post with text only: the comment page reloads and shows it first
        Screens.tap(player.get().findViewById(R.id.rl_comment));
        ActivityController<PublishActivity> textOnly = Screens.next(player.get(), PublishActivity.class);
        ((EditText) textOnly.get().findViewById(R.id.et_story)).setText("只有文字的评价");
        Screens.tap(textOnly.get().findViewById(R.id.btn_register));
        // Now three posts, with the text-only one first.
        assertTrue(TestServer.waitFor(() -> posts.getAdapter().getCount() == 3
                && "只有文字的评价".equals(((TextView) Screens.rows(posts).get(0).findViewById(R.id.tv_content)).getText().toString()), 10_000));
        textOnly.pause().stop().destroy();
    }

    /**
     * Content must match exactly; with no match the helper throws AssertionError, so a missing
     * post fails at the lookup.
     */
    private static View row(ListView list, String content) {
        for (View row : Screens.rows(list)) {
            if (content.equals(((TextView) row.findViewById(R.id.tv_content)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no post " + content);
    }

    /** The device's picture store: three photos on external storage. */
    public static class Gallery extends ContentProvider {
        /**
         * Returning true marks the provider as ready once Robolectric sets it up.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The columns follow the caller's projection. Each row below supplies exactly two
            // values, an id then a path, so the projection must have two columns or addRow throws.
            MatrixCursor cursor = new MatrixCursor(projection);
            File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
            // The files are written afresh on every query, so the images exist whenever the album
            // reads them.
            dir.mkdirs();
            int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
            for (int i = 0; i < colors.length; i++) {
                File file = new File(dir, "photo" + i + ".jpg");
                // Each photo is a 640x480 bitmap filled with one colour and saved as JPEG at
                // quality 90, so the three files differ.
                Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(colors[i]);
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (IOException e) {
                    // A write failure is rethrown unchecked, because query cannot declare
                    // IOException.
                    throw new IllegalStateException(e);
                }
                // Ids start at 1: photo0.jpg gets id "1" and photo2.jpg gets id "3".
                cursor.addRow(new Object[]{String.valueOf(i + 1), file.getAbsolutePath()});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The album only reads, so insert, delete and update change nothing and return null or
            // 0.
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
}
