/*
 * Callback that receives the CanWatchSuperLikeVideoResponse after checking whether a super-like
 * reward video may be watched.
 */
package daniel.rocha.carnaval2015.listener;

import daniel.rocha.carnaval2015.api.model.CanWatchSuperLikeVideoResponse;

public interface VerifySuperLikeRewardedListener {
    void onVerifySuperLikeRewardedSuccess(CanWatchSuperLikeVideoResponse response);
}
