package com.garnedor.clashtank;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendServer;
import standin.Run;

/**
 * The start command of the README: launches the activity that the manifest's launcher intent names,
 * with the stand-in server behind the code's hosts, plays Unity's first call, and prints what Unity
 * gets back. mvn -q test -Dtest=StartExample -Duid=12345; with
 * -Dactivity=com.galrovel.ClashTank.main.UnityPlayerActivityDomestic it starts that activity instead.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        BackendServer server = Run.server();
        server.share.put("share_icon", "http://img.share-service.example/icon.png");
        server.share.put("share_title", "Clash Tank");
        server.share.put("share_text", "Come and play");
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        String name = System.getProperty("activity", launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launch.setClassName(context, name)).setup().get();
        System.out.println("started " + activity.getComponentName().getClassName());
        // Unity calls the activity's public methods by name
        activity.getClass().getMethod("GalrovelShareSDKInit", String.class).invoke(activity, System.getProperty("uid", "1"));
        Run.until(() -> Run.count("_AndroidCallback._cbGalrovelShareLinkCallback") + Run.count("_AndroidCallback._cbGalrovelInitCallbackFail") > 0);
        for (String line : Run.unity()) {
            System.out.println("Unity <- " + line);
        }
        server.stop();
    }
}
