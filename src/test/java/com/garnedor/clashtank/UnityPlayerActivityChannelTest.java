/*
 * Checks that UnityPlayerActivityChannel puts a UnityPlayer first in its content view and forwards
 * lifecycle and key events to it. It also checks that _IsOnline follows the active network and
 * that Helper.GetMainActivityName returns the launcher's full class name. The UnityPlayer here
 * logs each call under the tag "Unity", so Run.unity reads back the order in which they arrived.
 */
package com.garnedor.clashtank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.galrovel.ClashTank.main.Helper;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.Run;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityChannelTest {
    @Test
    public void startHostsUnityAndForwardsLifecycleAndInput() {
        ActivityController<UnityPlayerActivityChannel> controller = Robolectric.buildActivity(UnityPlayerActivityChannel.class).setup();
        UnityPlayerActivityChannel activity = controller.get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        // The UnityPlayer constructor stores the activity that created it in currentActivity.
        assertSame(activity, UnityPlayer.currentActivity);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        controller.pause().stop().destroy();
        String log = Run.unity().toString();
        // The regex requires this order: resume, the back key (keyCode 4) injected, pause, then
        // quit on destroy.
        assertTrue(log, log.matches(".*resume.*injectEvent KeyEvent \\{ action=ACTION_DOWN, keyCode=4,.*pause.*quit.*"));
        // The back key goes to the player, and the activity is expected not to finish itself.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void isOnlineFollowsTheActiveNetwork() {
        UnityPlayerActivityChannel activity = Robolectric.buildActivity(UnityPlayerActivityChannel.class).setup().get();
        // Robolectric starts with a connected active network; once the network is set to null, the
        // same call is expected to return false.
        assertTrue(activity._IsOnline(""));
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(activity._IsOnline(""));
    }

    @Test
    public void mainActivityNameIsTheLaunchersFullName() {
        Robolectric.buildActivity(UnityPlayerActivityChannel.class).setup();
        assertEquals("com.garnedor.clashtank.UnityPlayerActivityChannel", Helper.GetMainActivityName());
    }
}
