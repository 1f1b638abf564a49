/*
 * Checks the notify SDK's polling loop against the local BackendServer. GalrovelNotifier.startWork
 * schedules a poll alarm and passes result codes to the codes list. poll fires that alarm, waits
 * for PollingEventHandler to start and runs it to completion. The tests then read the posted
 * notifications, the next alarm time and the requests the server received. Event reports go
 * through Reporter and ReportService and leave events queued when sending fails.
 */
package com.galrovel.android.sdk.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.galrovel.android.sdk.notify.alarmandservice.APKDownloadNotificationClickHandler;
import com.galrovel.android.sdk.notify.alarmandservice.PollingEventHandler;
import com.galrovel.android.sdk.notify.alarmandservice.ReportService;
import com.galrovel.android.sdk.notify.uils.DBHelper;
import com.galrovel.android.sdk.notify.uils.Reporter;
import com.garnedor.clashtank.UnityPlayerActivityChannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import standin.BackendServer;
import standin.Run;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * One hour in milliseconds.
     */
    static final long HOUR = 3600000L;
    private BackendServer server;
    private Application app;
    private final List<String> codes = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        server = Run.server();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static long nextAlarm(Application app) {
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        // Milliseconds until the next alarm; zero or less means the poll is already due.
        return alarm.triggerAtTime - System.currentTimeMillis();
    }

    /** What the system does with the next started service: creates it and, where it stops itself, destroys it. */
    static <T extends android.app.Service> ServiceController<T> runService(Application app, Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ServiceController<T> service = Robolectric.buildService(type, intent).create().startCommand(0, 1);
        // The service works asynchronously, so it is destroyed only after it has called stopSelf.
        Run.until(() -> shadowOf(service.get()).isStoppedBySelf());
        return service.destroy();
    }

    private void poll() {
        // the alarm fires: its broadcast reaches PollingEventReceiver, which starts the poll
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // Clearing earlier starts lets the wait below see only the service this alarm starts.
        shadowOf(app).clearStartedServices();
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        Run.until(() -> shadowOf(app).peekNextStartedService() != null);
        runService(app, PollingEventHandler.class);
    }

    private static JSONObject message(String id, int type, String url) throws Exception {
        return new JSONObject().put("id", id).put("type", type).put("title", "News " + id).put("msg", "Read " + id)
                .put("icon", "").put("url", url).put("issong", "0").put("isshake", "1").put("isremove", "1");
    }

    @Test
    public void startWorkPollsInEightHoursOnFirstLaunchThenAtOnce() {
        GalrovelNotifier.startWork(app, codes::add);
        // A first launch schedules the poll about 8 hours ahead, within a minute, and starts
        // ReportService.
        assertTrue(Math.abs(nextAlarm(app) - 8 * HOUR) < 60000);
        assertEquals(ReportService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        GalrovelNotifier.startWork(app, codes::add);
        // On a later launch the poll is due at once.
        assertTrue(nextAlarm(app) <= 0);
    }

    @Test
    public void pollPostsANotificationForEachMessageByType() throws Exception {
        GalrovelNotifier.startWork(app, codes::add);
        // Messages are keyed by the game id and cover types 0 to 4.
        server.messages.put("clashtank", new ArrayList<JSONObject>(Arrays.asList(
                message("1", 0, ""),
                message("2", 1, "http://cdn.notify-service.example/tank2.apk"),
                message("3", 2, "http://www.notify-service.example/news"),
                message("4", 3, "http://cdn.notify-service.example/readme.txt"),
                message("5", 4, "not a url"))));
        poll();
        assertEquals(Arrays.asList("0"), codes);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // Only types 0, 1 and 2 are posted; the type sets the notification id: 0 gives id 0, 1
        // gives id 2, 2 gives id 1.
        assertEquals(3, shadowOf(nm).size());
        Notification text = shadowOf(nm).getNotification("1", 0);
        assertEquals("News 1", shadowOf(text).getContentTitle().toString());
        assertEquals(UnityPlayerActivityChannel.class.getName(), shadowOf(text.contentIntent).getSavedIntent().getComponent().getClassName());
        // isshake "1" with issong "0" gives vibration as the only default.
        assertEquals(Notification.DEFAULT_VIBRATE, text.defaults);
        Intent download = shadowOf(shadowOf(nm).getNotification("2", 2).contentIntent).getSavedIntent();
        assertEquals(APKDownloadNotificationClickHandler.class.getName(), download.getComponent().getClassName());
        assertEquals("http://cdn.notify-service.example/tank2.apk", download.getBundleExtra("data").getString("url"));
        Intent browser = shadowOf(shadowOf(nm).getNotification("3", 1).contentIntent).getSavedIntent();
        assertEquals("http://www.notify-service.example/news", browser.getDataString());
        assertTrue(Math.abs(nextAlarm(app) - 8 * HOUR) < 60000);
        // gameID joins the game id and version: clashtank and 1.0.0 give "clashtank_1.0.0".
        assertEquals("clashtank_1.0.0", server.received("reqMsgNew.php").get(0).get("gameID"));
    }

    @Test
    public void failedPollsRetryAfterTheirIntervals() {
        server.failing.add("reqMsgNew.php");
        GalrovelNotifier.startWork(app, codes::add);
        poll();
        assertEquals(Arrays.asList("data = null"), codes);
        // The first failure retries after about 5 minutes (300000 ms), the second after about 15
        // (900000 ms).
        assertTrue(Math.abs(nextAlarm(app) - 300000) < 60000);
        poll();
        assertTrue(Math.abs(nextAlarm(app) - 900000) < 60000);
        for (int i = 0; i < 3; i++) {
            poll();
        }
        // past the last retry interval the polling state is reset and the next poll is at once
        assertTrue(nextAlarm(app) <= 0);
    }

    @Test
    public void pollAnswerWithoutDataStillEndsThePoll() {
        server.answers.put("reqMsgNew.php", "{\"msg\":{\"code\":\"0\"}}");
        GalrovelNotifier.startWork(app, codes::add);
        poll();
        // Code "0" without a data array still reports both codes and schedules the next poll 8
        // hours out.
        assertEquals(Arrays.asList("0", "service callback not have data[]"), codes);
        assertTrue(Math.abs(nextAlarm(app) - 8 * HOUR) < 60000);
    }

    @Test
    public void reportSendsTheEventsAndRequeuesThemOnFailure() {
        DBHelper.insertItemIntoEventTable(app, "7", "downSuccess");
        DBHelper.insertItemIntoEventTable(app, "8", "installSuccess");
        Reporter.report(app);
        runService(app, ReportService.class);
        // Events are sent as event-id pairs joined with ";" in insertion order and deleted once
        // sent.
        assertEquals("downSuccess-7;installSuccess-8", server.received("eventReport.php").get(0).get("eventAndMsgID"));
        assertEquals(0, DBHelper.queryEventTable(app).size());

        server.failing.add("eventReport.php");
        DBHelper.insertItemIntoEventTable(app, "9", "downSuccess");
        Reporter.report(app);
        runService(app, ReportService.class);
        // When sending fails the event stays in the table for the next report.
        assertEquals("9", DBHelper.queryEventTable(app).get(0).get("id"));
    }
}
