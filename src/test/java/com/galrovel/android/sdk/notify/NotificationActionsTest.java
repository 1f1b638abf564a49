/*
 * Exercises the notify SDK's actions against the local BackendServer: clicking a download
 * notification runs APKDownloadNotificationClickHandler, which downloads the APK, records an event
 * and asks to install it. A partial file is resumed with a Range request, and a missing file
 * leaves a retry notification. Connectivity broadcasts and package-added broadcasts are sent to
 * the app's receivers, and the services they start are run by hand through PushTest.runService.
 */
package com.galrovel.android.sdk.notify;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.galrovel.android.sdk.notify.alarmandservice.APKDownloadNotificationClickHandler;
import com.galrovel.android.sdk.notify.alarmandservice.OpenPkgService;
import com.galrovel.android.sdk.notify.uils.DBHelper;
import com.galrovel.android.sdk.notify.uils.Encrypter;
import com.galrovel.android.sdk.notify.uils.MapBuilder;
import com.galrovel.android.sdk.notify.uils.NotificationBuilder;
import com.galrovel.android.sdk.notify.uils.SDHandler;
import com.galrovel.android.sdk.notify.uils.SPValueHandler;
import com.garnedor.clashtank.UnityPlayerActivityChannel;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendServer;
import standin.Run;

@RunWith(RobolectricTestRunner.class)
public class NotificationActionsTest {
    /**
     * Served by the backend from the bytes stored under /games/tank2.apk in setUp.
     */
    private static final String URL = "http://cdn.notify-service.example/games/tank2.apk";
    private BackendServer server;
    private Application app;
    private NotificationManager nm;
    private byte[] apk;
    private File file;

    @Before
    public void setUp() throws Exception {
        server = Run.server();
        app = RuntimeEnvironment.getApplication();
        nm = app.getSystemService(NotificationManager.class);
        // the app's own resource package is a real APK of com.garnedor.clashtank
        apk = Files.readAllBytes(Paths.get("target/resources.ap_"));
        server.files.put("/games/tank2.apk", apk);
        // Downloads land under the SD root in .galrovel/notifySDK/apk/, named by the Base64 of the
        // URL, so the test can read or pre-seed the file.
        file = new File(SDHandler.getSDRootDIR() + "/.galrovel/notifySDK/apk/", Encrypter.BASE64Encoder(URL.getBytes()));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Posts the download notification of a message, then clicks it. */
    private void clickDownload(String type, String url) {
        // Tag "21" names all of this message's notifications; type picks the download behaviour.
        Map<String, String> msg = MapBuilder.buildMap(new String[] {"id", "type", "title", "msg", "icon", "url", "issong", "isshake", "isremove"},
                new String[] {"21", type, "Tank 2", "Get it", "", url, "0", "0", "1"});
        NotificationBuilder.createDownloadNotification(app, msg);
        // Notification id 2 under the tag is the download notification; its saved intent is what a
        // tap would send.
        Intent click = shadowOf(shadowOf(nm).getNotification("21", 2).contentIntent).getSavedIntent();
        Robolectric.buildService(APKDownloadNotificationClickHandler.class, click).create().startCommand(0, 1);
        // The download runs asynchronously; id 5 appears when it finishes and id 4 when it fails.
        Run.until(() -> shadowOf(nm).getNotification("21", 5) != null || shadowOf(nm).getNotification("21", 4) != null);
    }

    @Test
    public void downloadClickDownloadsRecordsAndInstalls() throws Exception {
        clickDownload("1", URL);
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        assertNull(shadowOf(nm).getNotification("21", 2));
        // After a successful download, ids 2 and 3 under the tag are cancelled.
        assertNull(shadowOf(nm).getNotification("21", 3));
        assertEquals("downSuccess", DBHelper.queryEventTable(app).get(0).get("event"));
        // The package name comes from the downloaded APK's own contents.
        assertEquals("com.garnedor.clashtank", DBHelper.queryFileAndNotificationTable(app).get(0).get("pkg"));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.fromFile(file), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Tapping the finished notification opens the same installer target as the install
        // activity.
        assertEquals(Uri.fromFile(file), shadowOf(shadowOf(nm).getNotification("21", 5).contentIntent).getSavedIntent().getData());
    }

    @Test
    public void stoppedDownloadResumesAndMissingFileFails() throws Exception {
        file.getParentFile().mkdirs();
        // Half the file already exists, so the type-3 click resumes it: for a 1000-byte APK the
        // request carries "bytes=500-" and the rest is appended.
        Files.write(file.toPath(), Arrays.copyOf(apk, apk.length / 2));
        clickDownload("3", URL);
        assertEquals("bytes=" + apk.length / 2 + "-", server.received("tank2.apk").get(0).get("range"));
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

        nm.cancelAll();
        // No file is served at none.apk, so the download fails and leaves notification 4, whose
        // tap restarts the click handler.
        clickDownload("1", "http://cdn.notify-service.example/games/none.apk");
        Intent retry = shadowOf(shadowOf(nm).getNotification("21", 4).contentIntent).getSavedIntent();
        assertEquals(APKDownloadNotificationClickHandler.class.getName(), retry.getComponent().getClassName());
    }

    @Test
    public void networkBackReportsAndPollsUnderTheFourHourRule() {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Run.until(() -> shadowOf(app).peekNextStartedService() != null);
        // With no recorded poll, the network broadcast sets the next poll alarm as already due.
        assertTrue(PushTest.nextAlarm(app) <= 0);
        SPValueHandler.setLastPollingData(app, System.currentTimeMillis(), true, 0);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // After a successful poll marked as just now, the next alarm lands more than seven hours
        // ahead.
        Run.until(() -> PushTest.nextAlarm(app) > 0);
        assertTrue(PushTest.nextAlarm(app) > 7 * PushTest.HOUR);
    }

    @Test
    public void packageAddedOpensTheDownloadedApp() {
        DBHelper.insertItemIntoFileAndNotificationTable(app, "21", file.getPath(), "com.garnedor.clashtank");
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.garnedor.clashtank"));
        // the system hands the broadcast to the manifest's receiver for it
        shadowOf(app).getReceiversForIntent(added).get(0).onReceive(app, added);
        // OpenPkgService launches UnityPlayerActivityChannel, records installSuccess and removes
        // the file row for the package.
        PushTest.runService(app, OpenPkgService.class);
        assertEquals(UnityPlayerActivityChannel.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("installSuccess", DBHelper.queryEventTable(app).get(0).get("event"));
        assertEquals(0, DBHelper.queryFileAndNotificationTable(app).size());
    }
}
