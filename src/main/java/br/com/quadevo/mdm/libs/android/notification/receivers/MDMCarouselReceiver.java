package br.com.quadevo.mdm.libs.android.notification.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import br.com.quadevo.mdm.libs.android.notification.MDMCarouselNotification;
import br.com.quadevo.mdm.libs.android.notification.models.MDMCarousel;

/**
 * Receives the clicks on a carousel notification (arrows, items, body) and hands them, with the
 * carousel they came from, to MDMCarouselNotification.
 */
public class MDMCarouselReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getExtras() == null) {
            return;
        }
        int event = intent.getIntExtra(MDMCarouselNotification.EVENT_CAROUSEL_ITEM_CLICKED_KEY, 0);
        MDMCarousel carousel = (MDMCarousel) intent.getSerializableExtra(MDMCarouselNotification.CAROUSEL_SET_UP_KEY);
        if (carousel != null) {
            new MDMCarouselNotification().handleClickEvent(event, carousel, context);
        }
    }
}
