package br.com.quadevo.mdm.libs.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Map;

import replacement.ReplacementServer;
import replacement.VendorServer;

/** Test support: the running vendor replacement, and waiting until the SDK's own threads are done. */
public final class SdkRun {

    private SdkRun() {
    }

    public static VendorServer vendor() {
        ReplacementServer.start();
        return ReplacementServer.vendor();
    }

    /** Runs the main looper until no thread of the SDK is alive or running SDK code, a few times in a row. */
    public static void awaitIdle() throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        for (int quiet = 0; quiet < 3; ) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("the SDK's threads did not finish");
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = false;
            for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                busy |= thread.getKey() != Thread.currentThread() && thread.getKey().getClass().getName().startsWith("br.com.quadevo.");
                for (StackTraceElement frame : thread.getValue())
                    busy |= thread.getKey() != Thread.currentThread() && frame.getClassName().startsWith("br.com.quadevo.");
            }
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(busy ? 50 : 20);
        }
    }
}
