/*
 * Callback that receives the CanWatchSendMessageVideoResponse after checking whether a
 * send-message reward video may be watched.
 */
package daniel.rocha.carnaval2015.listener;

import daniel.rocha.carnaval2015.api.model.CanWatchSendMessageVideoResponse;

public interface VerifyWatchSendMessageRewardedListener {
    void onVerifyWatchSendMessageRewardedSuccess(CanWatchSendMessageVideoResponse response);
}
