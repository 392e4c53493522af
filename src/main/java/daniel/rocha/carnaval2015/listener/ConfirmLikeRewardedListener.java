/*
 * Callback that receives the WatchLikeVideoResponse once a like reward is confirmed.
 */
package daniel.rocha.carnaval2015.listener;

import daniel.rocha.carnaval2015.api.model.WatchLikeVideoResponse;

public interface ConfirmLikeRewardedListener {
    void onConfirmLikeRewardedSuccess(WatchLikeVideoResponse response);
}
