/*
 * Logs in before and out after each test, then checks the profile. MeActivity's header and
 * ModifyActivity's fields show the logged-in user, and the professional title arrives later, so it
 * is polled. The head image is changed by answering the gallery pick with a small file. The test
 * then reads the saved user's photo URL from SPUtil and downloads it to confirm the server stored
 * the same bytes.
 */
package cn.edu.pellazo.lcell.chineseculture.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.TestServer;
import cn.edu.pellazo.lcell.chineseculture.activity.MeActivity;
import cn.edu.pellazo.lcell.chineseculture.activity.ModifyActivity;
import cn.edu.pellazo.lcell.chineseculture.entity.User;
import cn.edu.pellazo.lcell.chineseculture.utils.SPUtil;

import com.google.gson.Gson;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The profile: MeActivity's header shows the logged-in user; its click opens ModifyActivity with
 * the user's fields and professional title, where a picture picked from the gallery is uploaded as the
 * head image.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

    @Before
    public void logIn() {
        TestServer.get();
        MeSteps.login("student", "student123");
    }

    @After
    public void logOut() {
        MeSteps.logout();
    }

    @Test
    public void profileShowsTheUserAndUploadsAHeadImage() throws Exception {
        ActivityController<MeActivity> me = Robolectric.buildActivity(MeActivity.class).setup();
        // The header is filled from the user the login stored, so no wait is needed.
        assertEquals("李明", text(me.get(), R.id.tv_user_name));
        assertEquals("积分：120", text(me.get(), R.id.tv_learn_time));

        MeSteps.click(me.get().findViewById(R.id.rl_head_view));
        Intent next = shadowOf(me.get()).getNextStartedActivity();
        assertEquals(ModifyActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<ModifyActivity> modify = Robolectric.buildActivity(ModifyActivity.class, next).setup();
        ModifyActivity activity = modify.get();
        assertEquals("男", text(activity, R.id.tv_sex));
        assertEquals("南宁市第一中学", text(activity, R.id.tv_school));
        // Sex and school are set when the screen opens, but the professional title comes from a
        // later request, so it is polled for up to 10 seconds.
        assertTrue(TestServer.waitFor(() -> "二级教师".equals(text(activity, R.id.tv_positional)), 10_000));

        // head row -> photo choice -> gallery; the gallery hands back a picture
        MeSteps.click(activity.findViewById(R.id.rl_head));
        Application app = RuntimeEnvironment.getApplication();
        // The photo choice is a PopupWindow outside the activity's view tree, so it is found
        // through the application shadow.
        MeSteps.click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_get_photo));
        // The gallery tap is recorded as a startActivityForResult, and its ACTION_PICK is checked.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picture = new File(app.getCacheDir(), "picked.png");
        // Arbitrary bytes whose only job is to be compared after the upload and download round
        // trip.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4};
        Files.write(picture.toPath(), bytes);
        // Feeds RESULT_OK with the file's Uri back into the activity, as a gallery would, which
        // starts the upload.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        assertTrue(TestServer.waitFor(() -> "头像设置成功".equals(ShadowToast.getTextOfLatestToast()), 10_000));
        // The stored user JSON must now carry the new photo URL.
        User saved = new Gson().fromJson((String) SPUtil.get(app, "user", ""), User.class);
        assertNotNull(saved.getPhotoUrl());
        try (InputStream in = new URL(saved.getPhotoUrl()).openStream()) {
            // The downloaded file must equal what was picked, byte for byte.
            assertArrayEquals(bytes, in.readAllBytes());
        }
        modify.pause().stop().destroy();
        me.pause().stop().destroy();
    }

    private static String text(Activity activity, int id) {
        // Reads a TextView's text by id, as a plain String.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
