package br.com.quadevo.mdm.libs.android.notification;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import br.com.quadevo.mdm.libs.android.SdkRun;
import br.com.quadevo.mdm.libs.android.core.MDMCore;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowNetworkInfo;

import replacement.ReplacementServer;
import replacement.VendorServer;

/**
 * Pushes in the SDK's payload form, the device states they arrive in (app in background or foreground,
 * on Wi-Fi), the handshake with the replacement vendor server and what reached it.
 */
public final class Pushes {

    private Pushes() {
    }

    public static Map<String, String> push(String campaign, String features, String content) {
        Map<String, String> data = new HashMap<>();
        data.put("sender", "mdm");
        data.put("campaign", campaign);
        data.put("pushset", "pushset-" + campaign);
        data.put("title", "Bloco " + campaign);
        data.put("body", "Concentração às 16h");
        data.put("iconSmall", "default");
        data.put("features", features);
        data.put("content", content);
        return data;
    }

    public static String webView(String title, String url) {
        return "\"webView\":{\"title\":\"" + title + "\",\"url\":\"" + url + "\"}";
    }

    /** Runs the main looper until the condition holds (the SDK works on its own threads). */
    public static <T> T await(Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value))
                return value;
            Thread.sleep(20);
        }
        fail("timed out");
        return null;
    }

    /** A fresh process: the app's state starts empty, and the device is on Wi-Fi with the app in the given state. */
    public static void device(Context context, int importance) throws Exception {
        SdkRun.awaitIdle(); // no thread of an earlier test still at work
        ReplacementServer.start();
        // MDMInApp keeps its lifecycle handler in a static field, which survives between tests in one JVM
        Field handler = MDMInApp.class.getDeclaredField("lifecycleHandler");
        handler.setAccessible(true);
        handler.set(null, null);

        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                context.getPackageName(), android.os.Process.myPid(), null);
        process.importance = importance;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));

        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The install's handshake with the vendor (MDMCore.start); gives its euid. */
    public static String handshake(Context context) throws Exception {
        MDMCore.start(context, null);
        return await(() -> MDMCore.getUser(context).getEuid());
    }

    /** The JSON bodies the install sent to a vendor route such as "report/open". */
    public static List<JSONObject> reports(Context context, String route) throws Exception {
        List<JSONObject> bodies = new ArrayList<>();
        for (VendorServer.Received received : ReplacementServer.vendor().received(MDMCore.getUser(context).getEuid(), route))
            bodies.add(new JSONObject(received.body));
        return bodies;
    }

    /** Waits for the count-th report on a route and gives it. */
    public static JSONObject report(Context context, String route, int count) throws Exception {
        return await(() -> {
            List<JSONObject> bodies = reports(context, route);
            return bodies.size() >= count ? bodies.get(count - 1) : null;
        });
    }
}
