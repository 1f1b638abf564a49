/*
 * Drives AnnouncementManager through three initialize calls against the local BackendServer,
 * expecting 0 while announcement.php returns an empty data object, 1 once the server holds an
 * announcement, and -1 after the server stops. Between these calls it checks that showAnnouncement
 * opens no dialog before an announcement is loaded. Once one is loaded, the dialog shows its
 * content, and the close button dismisses the dialog and calls closeShow. Every callback event
 * goes into one list, so the final comparison also checks their order.
 */
package com.galrovel.announce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.BackendServer;
import standin.Run;

@RunWith(RobolectricTestRunner.class)
public class AnnouncementManagerTest {
    @Test
    public void initializeReportsEachResultAndShowDisplaysTheAnnouncement() throws Exception {
        // Run.server clears the static singletons and routes HTTP through the local server, so the
        // manager's requests reach it.
        BackendServer server = Run.server();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object> events = new ArrayList<Object>();
        // Results and "closed" share one list, so a single assertEquals can check what arrived and
        // in what order.
        AnnouncementManager.AnnouncementCallback callback = new AnnouncementManager.AnnouncementCallback() {
            public void initCallback(int result) {
                events.add(result);
            }

            public void closeShow() {
                events.add("closed");
            }
        };
        AnnouncementManager.initialize(activity, callback);
        // Initialize answers asynchronously; Run.until pumps the main looper until the result
        // arrives, failing after 10 seconds.
        Run.until(() -> events.size() == 1);
        // Called while the loaded answer is empty; the null check at 48 shows this opened no
        // dialog.
        AnnouncementManager.showAnnouncement(activity);
        server.announcement = new JSONObject().put("title", "Update").put("content", "New tanks today");
        AnnouncementManager.initialize(activity, callback);
        Run.until(() -> events.size() == 2);
        assertEquals(Arrays.asList(0, 1), events);
        assertEquals(null, ShadowDialog.getLatestDialog());

        AnnouncementManager.showAnnouncement(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        int content = activity.getResources().getIdentifier("galrovel_announce_content", "id", activity.getPackageName());
        assertEquals("New tanks today", ((TextView) dialog.findViewById(content)).getText().toString());
        dialog.findViewById(activity.getResources().getIdentifier("galrovel_announce_close", "id", activity.getPackageName())).performClick();
        Run.until(() -> events.size() == 3);
        assertFalse(dialog.isShowing());

        // With the server stopped, the next request fails, and the callback is expected to get -1.
        server.stop();
        AnnouncementManager.initialize(activity, callback);
        Run.until(() -> events.size() == 4);
        assertEquals(Arrays.asList(0, 1, "closed", -1), events);
    }
}
