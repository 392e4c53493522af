/*
 * Issues notification ids from a process-wide atomic counter: 1, 2, 3 and so on, without repeats.
 */
package br.com.quadevo.mdm.libs.android.notification;

import java.util.concurrent.atomic.AtomicInteger;

public class MDMNotificationID {

    private static final AtomicInteger counter = new AtomicInteger(0);
    public static int getID() {
        return counter.incrementAndGet();
    }
}
