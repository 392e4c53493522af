/*
 * Callback that receives the WatchSuperLikeVideoResponse once a super-like reward is confirmed.
 */
package daniel.rocha.carnaval2015.listener;

import daniel.rocha.carnaval2015.api.model.WatchSuperLikeVideoResponse;

public interface ConfirmSuperLikeRewardedListener {
    void onConfirmSuperLikeRewardedSuccess(WatchSuperLikeVideoResponse response);
}
