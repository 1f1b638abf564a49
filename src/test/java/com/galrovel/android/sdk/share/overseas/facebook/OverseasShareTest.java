/*
 * Drives the overseas share SDK through UnityPlayerActivityChannel under Robolectric against the
 * local BackendServer, reading Unity messages through Run. init must come first: it stores the
 * share uid and triggers the share-link callback that getShareLink, copying and the share dialog
 * depend on. The Facebook button starts an activity for result, and receiveResult feeds back OK,
 * cancel or error outcomes. Successful shares send an async shareReport, so the tests wait for it
 * with Run.until.
 */
package com.galrovel.android.sdk.share.overseas.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.ClipboardManager;
import android.view.View;

import com.garnedor.clashtank.UnityPlayerActivityChannel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;
import standin.Run;

@RunWith(RobolectricTestRunner.class)
public class OverseasShareTest {
    private BackendServer server;
    private UnityPlayerActivityChannel activity;

    @Before
    public void setUp() throws Exception {
        server = Run.server();
        server.share.put("share_icon", "http://img.share-service.example/icon.png");
        server.share.put("share_title", "Tanks");
        // Unlike the domestic test, title and text carry no spaces; the chooser text joins them
        // with single spaces.
        server.share.put("share_text", "Join me");
        activity = Robolectric.buildActivity(UnityPlayerActivityChannel.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String init() {
        activity.GalrovelShareSDKInit("z7");
        // Returns the raw JSON of the share-link callback.
        return Run.message("_cbGalrovelShareLinkCallbackSuccess");
    }

    private View button(Dialog dialog, String name) {
        return dialog.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    @Test
    public void initReportsTheInitDataThenTheShareLink() throws Exception {
        String link = init();
        JSONObject data = new JSONObject(Run.message("_cbGalrovelInitCallbackSuccess"));
        assertEquals("3", data.getString("daylimit"));
        // The link the server gives here ends with an empty zuid.
        assertEquals("http://share.share-service.example/s?uid=100001&zuid=", new JSONObject(link).getString("share_link"));
        Map<String, String> sent = server.received("init.php").get(0);
        assertEquals("clashtank", sent.get("gameid"));
        assertEquals("1.0.0", sent.get("version"));
    }

    @Test
    public void laterInitsReuseTheStoredShareUid() {
        init();
        activity.GalrovelShareSDKInit("z8");
        Run.message("_cbGalrovelShareLinkCallbackSuccess", 2);
        // The first init sends no uid; later inits send the uid 100001 stored from the first
        // answer.
        assertEquals(null, server.received("init.php").get(0).get("uid"));
        assertEquals("100001", server.received("init.php").get(1).get("uid"));
    }

    @Test
    public void initFailures() {
        server.answers.put("init.php", "{\"errno\":\"9\",\"errmsg\":\"closed\"}");
        activity.GalrovelShareSDKInit("z7");
        // An errno answer and a failed request both end in the init fail callback.
        assertEquals("{}", Run.message("_cbGalrovelInitCallbackFail"));
        server.failing.add("init.php");
        activity.GalrovelShareSDKInit("z7");
        Run.message("_cbGalrovelInitCallbackFail", 2);
        // Neither failure produces a share-link message.
        assertEquals(0, Run.count("_AndroidCallback._cbGalrovelShareLinkCallback"));
    }

    @Test
    public void getShareLinkNeedsInit() {
        activity.GalrovelShareSDKgetShareLink();
        // Before init there is no uid, so code -3 is returned without a request.
        assertEquals("{\"code\":\"-3\"},{\"msg\":\"uid is null,please call init method\"}", Run.message("_cbGalrovelShareLinkCallbackFail"));
        String link = init();
        activity.GalrovelShareSDKgetShareLink();
        assertEquals(link, Run.message("_cbGalrovelShareLinkCallbackSuccess", 2));
        server.failing.add("shareLink.php");
        activity.GalrovelShareSDKgetShareLink();
        // A failed request gives code -4.
        assertTrue(Run.message("_cbGalrovelShareLinkCallbackFail", 2).startsWith("{\"code\":\"-4\"}"));
    }

    @Test
    public void copyShareLinkPutsTheLinkOnTheClipboard() {
        init();
        activity.GalrovelShareSDKcopyShareLink();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://share.share-service.example/s?uid=100001&zuid=", clipboard.getText().toString());
        assertEquals("Copy Success", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareWindowSharesTheLinkOnFacebookOrElsewhere() {
        init();
        activity.GalrovelShareSDKshareLink();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        button(dialog, "galrovel_btn_facebook").performClick();
        // The Facebook button starts an activity for result carrying the link and title as extras.
        Intent facebook = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("http://share.share-service.example/s?uid=100001&zuid=", facebook.getStringExtra("link"));
        assertEquals("Tanks", facebook.getStringExtra("title"));
        // An OK result sends an empty success callback and reports the share with showtype 1 and
        // the stored uid.
        shadowOf(activity).receiveResult(facebook, Activity.RESULT_OK, new Intent().putExtra("postId", "p1"));
        assertEquals("", Run.message("_cbGalrovelShareCallbackSuccess"));
        Run.until(() -> server.received("shareReport.php").size() == 1);
        assertEquals("1", server.received("shareReport.php").get(0).get("showtype"));
        assertEquals("100001", server.received("shareReport.php").get(0).get("uid"));

        button(dialog, "galrovel_btn_more").performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text is title, text and link, joined with spaces.
        assertEquals("Tanks Join me http://share.share-service.example/s?uid=100001&zuid=", send.getStringExtra(Intent.EXTRA_TEXT));

        button(dialog, "galrovel_btn_cancel").performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void facebookCancelAndErrorReachUnity() {
        init();
        activity.GalrovelShareSDKshareLink();
        button(ShadowDialog.getLatestDialog(), "galrovel_btn_facebook").performClick();
        Intent facebook = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(facebook, Activity.RESULT_CANCELED, new Intent());
        // A cancel without an error extra sends "{}" to the cancel callback; with one, the error
        // text goes to the error callback.
        assertEquals("{}", Run.message("_cbGalrovelShareCallbackCancel"));
        shadowOf(activity).receiveResult(facebook, Activity.RESULT_CANCELED, new Intent().putExtra("error", "no network"));
        assertEquals("no network", Run.message("_cbGalrovelShareCallbackError"));
        // A link share shows no toast on failure.
        assertEquals(null, ShadowToast.getLatestToast());
    }

    @Test
    public void sharePhotoSharesTheFileOrReportsItMissing() throws Exception {
        init();
        activity.GalrovelShareSDKsharePhoto("/no/such/photo.png");
        button(ShadowDialog.getLatestDialog(), "galrovel_btn_facebook").performClick();
        // The missing file is detected only when the Facebook button is clicked.
        assertEquals("photoPath not exists", Run.message("_cbGalrovelShareCallbackError"));

        File photo = new File(activity.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.GalrovelShareSDKsharePhoto(photo.getPath());
        button(ShadowDialog.getLatestDialog(), "galrovel_btn_facebook").performClick();
        Intent facebook = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The photo share passes one photo, and its report uses showtype 2.
        assertEquals(1, facebook.getIntExtra("photos", 0));
        shadowOf(activity).receiveResult(facebook, Activity.RESULT_OK, new Intent());
        Run.message("_cbGalrovelShareCallbackSuccess");
        Run.until(() -> server.received("shareReport.php").size() == 1);
        assertEquals("2", server.received("shareReport.php").get(0).get("showtype"));

        // a failed photo share with no Facebook app asks for it
        shadowOf(activity).receiveResult(facebook, Activity.RESULT_CANCELED, new Intent().putExtra("error", "failed"));
        Run.until(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Facebook app"));

        // with no share callback given, a missing photo is dropped
        GalrovelFacebook.initFacebook(activity, null);
        activity.GalrovelShareSDKsharePhoto("/no/such/photo.png");
        button(ShadowDialog.getLatestDialog(), "galrovel_btn_facebook").performClick();
        // The two errors are the missing photo and the failed photo share; the dropped share adds
        // none.
        assertEquals(2, Run.count("_AndroidCallback._cbGalrovelShareCallbackError"));
    }

    @Test
    public void shareDebugLogsEachRequest() {
        activity.GalrovelShareSDKsetShareDebug(true);
        init();
        // Each request is logged as the URL, an arrow, and the answer.
        assertTrue(ShadowLog.getLogsForTag("GalrovelShare").get(0).msg.startsWith("http://share.share-service.example/interface/init.php -> {"));
        activity.GalrovelShareSDKsetShareDebug(false);
        activity.GalrovelShareSDKgetShareLink();
        Run.message("_cbGalrovelShareLinkCallbackSuccess", 2);
        // Both logged lines come from init while debug was on; the request after turning it off
        // adds none.
        assertEquals(2, ShadowLog.getLogsForTag("GalrovelShare").size());
    }
}
