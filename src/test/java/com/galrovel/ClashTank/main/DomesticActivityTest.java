/*
 * Drives UnityPlayerActivityDomestic under Robolectric against the local BackendServer from Run.
 * Each test calls the Galrovel* methods the way Unity would and reads what reaches Unity through
 * Run.message and Run.count. Sharing needs init first: its share-link callback supplies the link
 * that copying, the share dialogs and the user QR code depend on. Scanning runs the started
 * CaptureActivity and feeds its camera one synthetic frame.
 */
package com.galrovel.ClashTank.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.text.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;

import com.galrovel.sharesdk.CaptureActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.BarcodeFormat;
import com.unity3d.player.UnityPlayer;

import java.io.FileInputStream;
import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;
import standin.Run;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DomesticActivityTest {
    /**
     * The share link the backend returns; its zuid matches the id init passes, and scanning reads
     * that zuid back.
     */
    private static final String LINK = "http://share.share-service.example/s?uid=100001&zuid=80017";
    private BackendServer server;
    private ActivityController<UnityPlayerActivityDomestic> controller;
    private UnityPlayerActivityDomestic activity;

    @Before
    public void setUp() throws Exception {
        server = Run.server();
        // Title and text carry their own spaces, so the copied text shows plain concatenation:
        // "Tanks " + link + " Join me".
        server.share.put("share_icon", "http://img.share-service.example/icon.png");
        server.share.put("share_title", "Tanks ");
        server.share.put("share_text", " Join me");
        controller = Robolectric.buildActivity(UnityPlayerActivityDomestic.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String init() throws Exception {
        activity.GalrovelShareSDKInit("80017");
        // Waits for the share-link callback that init triggers and returns its share_link field.
        return new JSONObject(Run.message("_cbGalrovelShareLinkCallbackSuccess")).getString("share_link");
    }

    private View view(Dialog dialog, String name) {
        // Views are found by resource name through getIdentifier rather than by generated id
        // constants.
        return dialog.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    @Test
    public void startHostsUnity() {
        assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
        controller.pause();
        // Run.unity() records the lifecycle calls passed on to UnityPlayer: resume from setup,
        // then pause.
        assertEquals("[resume, pause]", Run.unity().toString());
    }

    @Test
    public void shareInitGetAndCopyLink() throws Exception {
        assertEquals(LINK, init());
        assertEquals("3", new JSONObject(Run.message("_cbGalrovelInitCallbackSuccess")).getString("daylimit"));
        activity.GalrovelShareSDKgetShareLink();
        // Expects a second share-link callback, the first having come from init.
        Run.message("_cbGalrovelShareLinkCallbackSuccess", 2);
        activity.GalrovelShareSDKcopyShareLink();
        assertEquals("Tanks " + LINK + " Join me", ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
    }

    @Test
    public void shareDialogsOpenAndClose() throws Exception {
        init();
        activity.GalrovelShareSDKshareLink();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // In the link-share dialog the first static layout is hidden.
        assertEquals(View.GONE, view(dialog, "galrovel_share_static_layout0").getVisibility());
        view(dialog, "galrovel_btn_cancel").performClick();
        assertFalse(dialog.isShowing());
        activity.GalrovelShareSDKsharePhoto("/sdcard/shot.png");
        dialog = ShadowDialog.getLatestDialog();
        // The first static share button shows only the toast and closes the dialog.
        view(dialog, "galrovel_share_static_btn0").performClick();
        assertEquals("即将开通,敬请期待", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void userQRCodeIsAPngOfTheShareLink() throws Exception {
        activity.GalrovelCreatUserQRCode();
        // Before init there is no link, so no QR callback is sent.
        assertEquals(0, Run.count("_AndroidCallback._cbGalrovelCreatQRCodeCallBack"));
        init();
        activity.GalrovelCreatUserQRCode();
        // The callback carries the path of a PNG; its pixels are decoded with ZXing to check that
        // the code holds LINK.
        Bitmap png = BitmapFactory.decodeStream(new FileInputStream(Run.message("_cbGalrovelCreatQRCodeCallBack")));
        int[] pixels = new int[png.getWidth() * png.getHeight()];
        png.getPixels(pixels, 0, png.getWidth(), 0, 0, png.getWidth(), png.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(png.getWidth(), png.getHeight(), pixels)));
        assertEquals(LINK, new QRCodeReader().decode(image).getText());
    }

    private CaptureActivity scan() {
        activity.GalrovelStartScanQRCode();
        // The scan call only starts CaptureActivity, so the test builds that activity from the
        // intent that was started.
        return Robolectric.buildActivity(CaptureActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    @Test
    public void scanningAShareLinkGivesItsZuid() throws Exception {
        init();
        CaptureActivity capture = scan();
        // Reflection reaches the camera inside qrCodeHolder so the test can set a preview size and
        // push a frame through its preview callback.
        Field holder = CaptureActivity.class.getDeclaredField("qrCodeHolder");
        holder.setAccessible(true);
        Field field = holder.getType().getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(holder.get(capture));
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(320, 240);
        camera.setParameters(parameters);
        // an NV21 frame: its luminance plane holds the QR code, its chroma plane is grey
        BitMatrix code = new QRCodeWriter().encode(LINK, BarcodeFormat.QR_CODE, 240, 240);
        // NV21 at 320x240 takes 115200 bytes: 76800 luminance bytes followed by 38400 chroma
        // bytes, all preset to 128.
        byte[] frame = new byte[320 * 240 * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 320; x++) {
                // The 240-wide code is centred in columns 40 to 279; dark modules become 0 and
                // everything else 255.
                frame[y * 320 + x] = (byte) (x >= 40 && x < 280 && code.get(x - 40, y) ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        // The scan answer is the zuid taken from the link, sent as userid.
        assertEquals("{\"userid\":\"80017\"}", Run.message("_cbGalrovelScanCallBack"));
        assertTrue(capture.isFinishing());

        capture = scan();
        capture.onBackPressed();
        assertTrue(capture.isFinishing());
        // Going back from the second scan sends no callback, so only the first scan's callback is
        // counted.
        assertEquals(1, Run.count("_AndroidCallback._cbGalrovelScanCallBack"));
    }

    @Test
    public void pushAndAnnouncementCallsRelayToUnity() throws Exception {
        activity.GalrovelPushInit();
        assertTrue(shadowOf(activity.getSystemService(AlarmManager.class)).peekNextScheduledAlarm() != null);
        server.announcement = new JSONObject().put("title", "Update").put("content", "New tanks today");
        activity.GalrovelGGInit();
        // With an announcement on the server, GG init answers "1"; closing the shown dialog sends
        // an empty close callback.
        assertEquals("1", Run.message("_cbGalrovelGGCallback"));
        activity.GalrovelGGShow();
        view(ShadowDialog.getLatestDialog(), "galrovel_announce_close").performClick();
        assertEquals("", Run.message("_cbGalrovelGGCallbackClose"));
    }
}
