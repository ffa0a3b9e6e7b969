/*
 * Drives the in-app update flow end to end against the shared TestServer. The home screen's update
 * check opens UpdateDialogFragment, and its download button starts DownloadApkService. The test
 * runs that service by hand, then inspects the APK file, the service's log and the next started
 * activity. Each run builds MainActivity2 through download() and tears it down afterwards. The
 * @Before step must grant storage, supply StatFs figures and pre-bind FileDownloader's service
 * before any download can go ahead.
 */
package cn.edu.pellazo.lcell.chineseculture.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import cn.edu.pellazo.lcell.chineseculture.R;
import cn.edu.pellazo.lcell.chineseculture.TestServer;
import cn.edu.pellazo.lcell.chineseculture.activity.MainActivity2;
import cn.edu.pellazo.lcell.chineseculture.dialog.UpdateDialogFragment;
import cn.edu.pellazo.lcell.chineseculture.service.DownloadApkService;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

/**
 * On the home screen a newer version on the server shows the update dialog, and its download
 * button has DownloadApkService fetch the APK and offer it to the installer (only when signed like the
 * app); the same version shows nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    /**
     * Where DownloadApkService is expected to leave the fetched APK; the tests check whether it
     * exists and delete it when it does.
     */
    private static final File APK = new File(Environment.getExternalStorageDirectory(), "GuoXue/Download/apk/guoxueapp.apk");
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        // Starts the shared server once for the class; later calls to get() reuse it.
        TestServer.get();
    }

    @Before
    public void storageAndDownloader() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Gives the root path StatFs block figures so that free-space queries made while
        // downloading return numbers instead of empty stats.
        ShadowStatFs.registerStats("/", 100_000, 50_000, 50_000);
        // FileDownloader's download service, bound as the system binds it
        Intent service = new Intent(app, FileDownloadService.SeparateProcessService.class);
        // Robolectric does not start services for bindService, so the service is created here and
        // its binder is registered for this intent; FileDownloader's bind then receives it
        // directly.
        IBinder binder = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, service).create().get().onBind(service);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(service, service.getComponent(), binder);
    }

    @After
    public void unbindDownloader() {
        // Unbinding after each test makes the next test's download bind again to the service
        // registered in its own @Before.
        FileDownloader.getImpl().unBindService();
    }

    /**
     * Returns the first UpdateDialogFragment attached to the home screen, or null while the update
     * check has not shown one yet.
     */
    private static UpdateDialogFragment dialog(MainActivity2 home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof UpdateDialogFragment) {
                return (UpdateDialogFragment) f;
            }
        }
        return null;
    }

    @Test
    public void aNewerVersionShowsTheDialogAndOnlyAnApkSignedLikeTheAppIsOffered() {
        // not signed like the installed app: deleted, not offered
        ActivityController<MainActivity2> first = download();
        // The mismatch is only visible through the service's log, so the test polls ShadowLog for
        // that message for up to 20 seconds.
        assertTrue(TestServer.waitFor(() -> ShadowLog.getLogsForTag("DownloadApkService").stream()
                .anyMatch(log -> log.msg.startsWith("installAPK: package signature does not match")), 20_000));
        assertFalse(APK.exists());
        assertNull(shadowOf(app).getNextStartedActivity());
        first.pause().stop().destroy();

        // signed like the installed app: offered to the installer
        Signature signature = new Signature("0123456789abcdef");
        // The installed package and the archive at the APK path get the same signature, so the
        // service's comparison succeeds on this second run.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{signature};
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[]{signature};
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(APK.getAbsolutePath(), archive);
        ActivityController<MainActivity2> second = download();
        // A one-element array lets the lambda hand the started intent back out of waitFor.
        Intent[] install = new Intent[1];
        assertTrue(TestServer.waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null, 20_000));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // delete() returning true proves the APK was kept when offered, and removes it so later
        // runs start without it.
        assertTrue(APK.delete());
        second.pause().stop().destroy();
    }

    /** Starts the home screen, checks the update dialog and taps its download button. */
    private ActivityController<MainActivity2> download() {
        ActivityController<MainActivity2> controller = Robolectric.buildActivity(MainActivity2.class).setup();
        MainActivity2 home = controller.get();
        // The update check runs asynchronously after setup, so the dialog is polled for rather
        // than expected at once.
        assertTrue(TestServer.waitFor(() -> dialog(home) != null, 20_000));
        UpdateDialogFragment update = dialog(home);
        assertEquals("1. 新增每日一诗\n2. 修复已知问题",
                ((TextView) update.getView().findViewById(R.id.tv_content)).getText().toString());

        update.getView().findViewById(R.id.btn_update_ok).performClick();
        // Other services may be started before the download one, so started-service intents are
        // skipped until one names DownloadApkService.
        Intent download = shadowOf(app).getNextStartedService();
        while (!DownloadApkService.class.getName().equals(download.getComponent().getClassName())) {
            download = shadowOf(app).getNextStartedService();
        }
        // Started services are not run automatically here, so the service is built from the
        // captured intent and given one onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(DownloadApkService.class, download).create().startCommand(0, 1);
        return controller;
    }

    @Test
    public void theSameVersionShowsNothing() throws Exception {
        // The installed versionCode is changed so that the server reports no newer version.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 19;
        ActivityController<MainActivity2> controller = Robolectric.buildActivity(MainActivity2.class).setup();
        MainActivity2 home = controller.get();
        // The condition never holds, so this just waits the full two seconds for the update check
        // to finish before asserting that no dialog appeared.
        TestServer.waitFor(() -> false, 2_000);
        assertNull(dialog(home));
        controller.pause().stop().destroy();
    }
}
