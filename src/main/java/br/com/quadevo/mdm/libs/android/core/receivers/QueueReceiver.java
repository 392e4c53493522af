package br.com.quadevo.mdm.libs.android.core.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import br.com.quadevo.mdm.libs.android.core.MDMCore;
import br.com.quadevo.mdm.libs.android.core.MDMExecutorService;
import br.com.quadevo.mdm.libs.android.core.MDMRunnable;
import br.com.quadevo.mdm.libs.android.core.Queue;

/**
 * Drains the request queue off the main thread; broadcast after each enqueue and by the retry alarm.
 */
public class QueueReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final Context applicationContext = context.getApplicationContext();
        MDMExecutorService.getInstance().execute(new MDMRunnable(MDMCore.MODULE_NAME) {
            @Override
            public void run() {
                Queue.send(applicationContext);
            }
        });
    }
}
