/*
 * Starts the app-behavior module on every broadcast it receives, whatever the intent's action or
 * extras, passing on the receiver's context.
 */
package br.com.quadevo.mdm.libs.android.appbehavior.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import br.com.quadevo.mdm.libs.android.appbehavior.MDMAppBehavior;

public class MDMAppBehaviorReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        MDMAppBehavior.start(context);
    }
}
