package standin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLog;

/** What the tests share: the stand-in server behind the code's hosts, and what Unity received. */
public class Run {
    /**
     * Robolectric makes a new application for each test but keeps static fields: forget the
     * singletons that hold the previous test's application.
     */
    public static void fresh() throws Exception {
        for (String[] f : new String[][] {{"com.galrovel.android.sdk.notify.uils.DBHelper", "instance"},
                {"com.billing.iab.BillingManager", "instance"}, {"com.billing.iab.BillingManager", "unityChannel"},
                {"com.galrovel.android.sdk.share.overseas.facebook.GalrovelShareApiBuild", "suid"}}) {
            Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, field.getType() == String.class ? "" : null);
        }
    }

    public static BackendServer server() throws Exception {
        fresh();
        BackendServer server = new BackendServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    /** Each line that the Unity stand-in logged: "_AndroidCallback.method(payload)", "pause", ... */
    public static List<String> unity() {
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out; Unity got " + unity());
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for the first Unity message to method and returns its payload. */
    public static String message(String method) {
        return message(method, 1);
    }

    /** Waits until Unity got nth messages to method and returns the payload of the nth. */
    public static String message(String method, int nth) {
        String prefix = "_AndroidCallback." + method + "(";
        until(() -> count(prefix) >= nth);
        int left = nth;
        for (String line : unity()) {
            if (line.startsWith(prefix) && --left == 0) {
                return line.substring(prefix.length(), line.length() - 1);
            }
        }
        return null;
    }

    public static int count(String prefix) {
        int n = 0;
        for (String line : unity()) {
            n += line.startsWith(prefix) ? 1 : 0;
        }
        return n;
    }
}
