/*
 * Callback that receives the WatchSendMessageVideoResponse once a send-message reward is
 * confirmed.
 */
package daniel.rocha.carnaval2015.listener;

import daniel.rocha.carnaval2015.api.model.WatchSendMessageVideoResponse;

public interface ConfirmSendMessageRewardedListener {
    void onConfirmSendMessageRewardedSuccess(WatchSendMessageVideoResponse response);
}
