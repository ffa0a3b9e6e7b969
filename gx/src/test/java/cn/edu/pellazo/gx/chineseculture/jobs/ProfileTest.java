/*
 * Drives the profile flow end to end as the signed-in student. The Me screen shows the user, and
 * its head row opens the modify screen. There the take-photo choice requests the camera
 * permission. A denial must start no camera, and a grant must start one aimed at an output file.
 * The test writes bytes into that file, hands the result back, and finally downloads the photo URL
 * stored on the user to check that the server holds the exact bytes. Login happens in setUp and
 * the logout through settings in tearDown, so each run starts and ends signed out.
 */
package cn.edu.pellazo.gx.chineseculture.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.PopupWindow;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.TestServer;
import cn.edu.pellazo.gx.chineseculture.activity.MeActivity;
import cn.edu.pellazo.gx.chineseculture.activity.ModifyActivity;
import cn.edu.pellazo.gx.chineseculture.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The Me page shows the signed-in user; its head row opens ModifyActivity, whose head image row
 * takes a photo (asking for the camera permission through the app's event) and uploads it as the new head image.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Set in setUp rather than at declaration, so it is always the application of the test now
     * running.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Logs in through the real login screen, so a token and a stored user exist before any
        // screen that reads them opens.
        Session.logIn("student", "student123");
    }

    @After
    public void tearDown() {
        // Screens are closed before logging out, so none of them is still running while the
        // settings screen clears the session.
        Screens.closeAll();
        Session.logOutFromSettings();
    }

    @Test
    public void mePageShowsTheUserAndANewHeadImageIsUploaded() throws Exception {
        MeActivity me = Screens.open(MeActivity.class);
        // containsAll ignores order and position, so these header texts may sit anywhere under the
        // decor view as long as they are visible.
        assertTrue(Screens.texts(me.getWindow().getDecorView()).containsAll(Arrays.asList("李明", "学分：120")));

        Screens.tap(me.findViewById(R.id.rl_head_view));
        // The head row's tap is recorded on the application's started-activity queue; passing that
        // intent along gives the modify screen the extras it was started with.
        ModifyActivity modify = Screens.open(ModifyActivity.class,
                shadowOf(app).getNextStartedActivity());
        // the professional title comes from the server (L2)
        assertTrue(TestServer.waitFor(() -> Screens.texts(modify.getWindow().getDecorView())
                .containsAll(Arrays.asList("李明", "男", "二级教师", "南宁市第一中学", "13800138000")), 5_000));

        // the head image row offers to take a photo; without the camera permission the page asks for it
        Screens.tap(modify.findViewById(R.id.rl_head));
        // The head row shows its choices in a popup window, not in the activity's own views, so
        // the take-photo item is looked up in the popup's content view.
        PopupWindow choice = shadowOf(app).getLatestPopupWindow();
        Screens.tap(choice.getContentView().findViewById(R.id.tv_take_photo));
        // Robolectric records the request instead of showing a dialog; its request code is reused
        // below so that both results reach the same pending request.
        ShadowActivity.PermissionsRequest asked = shadowOf(modify).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);

        // refused: nothing opens; granted: the camera is opened on a file, which it fills
        modify.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // A denial only shows a toast.
        assertEquals("获取权限失败！", ShadowToast.getTextOfLatestToast());
        // Drains every activity started for result until the queue returns null; any of them may
        // be something other than the camera, but none may be the capture action.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(modify).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction()); // only the permission request
        }
        // The permission is granted in the shadow before the result is delivered, so any
        // permission check the result handler makes sees it as held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        modify.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // After the grant, the next activity started for result must be the camera capture.
        ShadowActivity.IntentForResult camera = shadowOf(modify).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera is told to write into this URI. Its path is a local file, so the test can
        // write the photo bytes straight to it, as the camera would.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] photo = "a new head image".getBytes(StandardCharsets.UTF_8);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            out.write(photo);
        }
        // receiveResult matches the intent to its start and calls onActivityResult with that
        // start's request code. The data is null because the photo is already in the output file.
        shadowOf(modify).receiveResult(camera.intent, Activity.RESULT_OK, null);

        // uploaded: the stored user points at the server's copy of the photo
        assertTrue(TestServer.waitFor(() -> app.getString(R.string.toast_set_portrait_success)
                .equals(ShadowToast.getTextOfLatestToast()), 10_000));
        // Reading the stored user's photo URL back and comparing bytes proves that the upload
        // carried the file's exact contents, not just that a toast appeared.
        try (InputStream in = new URL(Utils.getUser(app).getPhotoUrl()).openStream()) {
            assertArrayEquals(photo, in.readAllBytes());
        }
    }
}
