/*
 * Callback contract for one rewarded ad: RewardAd calls AdLoading first, then AdLoaded or
 * AdLoadError; while showing it calls AdLoadedShow on reward, AdShowError or AdLoadedClose.
 */
package com.sc.rewardedvideo;

public interface MyAdListener {
    int PLAY_SUCCESS = 0;
    int PLAY_JUMP = 1;
    int PLAY_FAIL = 2;
    int PLAY_REWARD = 3;
    int PLAY_CLOSE = 4;
    int PLAY_CLICK = 5;
    int PLAY_INIT_SUCCESS = 6;
    int PLAY_INIT_FAIL = 7;
    int PLAY_LOAD_SUCCESS = 8;
    int PLAY_LOAD_FAIL = 9;

    void AdLoading(String unitId);

    void AdLoaded();

    void AdShowError(String message);

    void AdLoadError(String message);

    void AdLoadedShow();

    void AdLoadedClose();
}
