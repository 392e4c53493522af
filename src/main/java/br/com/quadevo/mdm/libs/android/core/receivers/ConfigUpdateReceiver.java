package br.com.quadevo.mdm.libs.android.core.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import br.com.quadevo.mdm.libs.android.core.MDMConfig;

/**
 * Target of the alarm that MDMConfig.scheduleConfigUpdate sets: reloads the remote config, which schedules the next update.
 */
public class ConfigUpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MDMConfig.loadRemoteConfig(context);
    }
}
