/*
 * Robolectric tests of the in-app update check, run against TestServer. Setup grants storage
 * access, reports free space on external storage and binds FileDownloader's download service
 * inside the test process, and teardown unbinds it so the next test binds again. The first test
 * opens the home screen and polls its fragments until an UpdateDialogFragment appears. It taps
 * download and picks the DownloadApkService start out of the recorded started services.
 * Robolectric only records service starts, so the test runs that service itself, then checks the
 * installer intent and the downloaded file.
 */
package cn.edu.pellazo.gx.chineseculture.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import cn.edu.pellazo.gx.chineseculture.R;
import cn.edu.pellazo.gx.chineseculture.TestServer;
import cn.edu.pellazo.gx.chineseculture.activity.MainActivity2;
import cn.edu.pellazo.gx.chineseculture.dialog.UpdateDialogFragment;
import cn.edu.pellazo.gx.chineseculture.service.DownloadApkService;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * On the home screen a newer version on the server (19; the manifest names none, so the
 * installed one is 0) shows the update dialog, and its download button has DownloadApkService fetch
 * the APK and offer it for installing; the same version shows nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    /**
     * The Application the screens under test run in; its shadow records started services and
     * activities and holds the service-binding map.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void storageAndDownloader() {
        // TestServer.get() comes first, so it has run before any screen under test sends a
        // request.
        TestServer.get();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 100,000 blocks in all with 50,000 free and 50,000 available, so a StatFs query on the
        // external storage directory reports room to write the APK.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 50_000, 50_000);
        // FileDownloader's download service, bound as the system binds it
        Intent service = new Intent(app, FileDownloadService.SeparateProcessService.class);
        // Creates the service under Robolectric and keeps the IBinder that its onBind returns for
        // this intent.
        IBinder binder = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, service).create().get().onBind(service);
        // When FileDownloader binds to SeparateProcessService with this intent, the connection
        // receives the in-process binder created just above.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(service, service.getComponent(), binder);
    }

    @After
    public void closeAndUnbind() {
        // Screens are closed before the downloader is unbound.
        Screens.closeAll();
        FileDownloader.getImpl().unBindService();
    }

    /**
     * Returns the first UpdateDialogFragment among the activity's support fragments, or null when
     * none has been added yet; callers poll it because the dialog only appears after the version
     * reply arrives.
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
    public void aNewerVersionShowsTheDialogAndItsApkIsFetched() throws IOException {
        MainActivity2 home = Screens.open(MainActivity2.class);
        assertTrue(TestServer.waitFor(() -> dialog(home) != null, 20_000));
        UpdateDialogFragment update = dialog(home);
        assertEquals("1. 新增每日一诗\n2. 修复已知问题",
                ((TextView) update.getView().findViewById(R.id.tv_content)).getText().toString());

        Screens.tap(update.getView().findViewById(R.id.btn_update_ok));
        Intent download = shadowOf(app).getNextStartedService();
        // Other services, such as the downloader's, may have been started first, so intents are
        // skipped until one names DownloadApkService.
        while (!DownloadApkService.class.getName().equals(download.getComponent().getClassName())) {
            download = shadowOf(app).getNextStartedService();
        }
        // Flags 0 and start id 1; onStartCommand receives the intent found above, which is what
        // begins the download.
        Robolectric.buildService(DownloadApkService.class, download).create().startCommand(0, 1);
        // the downloaded package is offered to the installer
        Intent[] install = new Intent[1];
        // A one-element array lets the lambda keep the intent it polled, because a lambda can only
        // capture effectively final locals.
        assertTrue(TestServer.waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null, 20_000));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        // The MIME type of an Android package, which sends the view intent to the package
        // installer.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(Environment.getExternalStorageDirectory(), "GuoXue/Download/apk/guoxueapp.apk");
        try (ZipFile zip = new ZipFile(apk)) {
            // The first zip entry must name version code 19, the release the dialog offered.
            assertTrue(new String(zip.getInputStream(zip.entries().nextElement()).readAllBytes()).contains("Version-Code: 19"));
        }
        // The APK is deleted so a later run does not start with the file already in place.
        Files.delete(apk.toPath());
    }

    @Test
    public void theSameVersionShowsNothing() {
        // The installed versionCode is set to 19, the same as the server's, so no update is due.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 19;
        MainActivity2 home = Screens.open(MainActivity2.class);
        // The condition is never true, so waitFor uses the full 2,000 ms and gives the check time
        // to finish before the dialog is checked to be absent.
        TestServer.waitFor(() -> false, 2_000);
        assertNull(dialog(home));
    }
}
