/*
 * Static facade that sets up the Mobile Ads SDK muted and stores the activity and result listener.
 * It then loads one rewarded ad through a shared RewardAd and shows it. Two flags gate the calls:
 * a load needs init and no cached ad, and a show needs init and a cached ad. Outcomes reach the
 * listener as "Name|code|0" strings, for example "LoadAdsSuccess|3|0".
 */
package com.sc.rewardedvideo;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;

public class RewardedVideo {
    private static boolean mIsInit =false;
    /**
     * True from a successful load until the next show; while true it blocks further loads, and
     * isCached returns it.
     */
    private static boolean mIsLoad =false;
    private static RewardAd rewardedAd=null;
    static String respondJson = "";
    private static Activity gameActivety;
    static VideoResultListener videoResultListener;
    public static void initRewardedVideo(Activity activity,VideoResultListener listener) {
        gameActivety=activity;
        videoResultListener=listener;
        MobileAds.initialize(activity);
        MobileAds.setAppVolume(0);
        MobileAds.setAppMuted(true);
        videoResultListener.onADResult("InitSuccess|0|0");
        mIsInit=true;
    }

    public static void loadRewardedAd(final String id) {
        // A call made before initRewardedVideo, or while an ad is cached, is dropped with no
        // callback. A failed load leaves mIsLoad false, so a retry is allowed.
        if(!mIsInit||mIsLoad){
            return;
        }
        Log.i("juhua","id is "+id);
        if(rewardedAd==null){
            rewardedAd=new RewardAd();
        }
        rewardedAd.loadAd(gameActivety, id, new MyAdListener() {
            @Override
            public void AdLoaded() {

                mIsLoad=true;
                videoResultListener.onADResult("LoadAdsSuccess|3|0");
            }
            @Override
            public void AdLoadError(String s) {
                Log.i("juhua",s);
                videoResultListener.onADResult("LoadAdsFail|4|0");
            }

            @Override
            public void AdLoadedShow() {
                videoResultListener.onADResult("RewardSuccess|5|0");
            }

            @Override
            public void AdLoadedClose() {
                videoResultListener.onADResult("AdsClose|7|0");
            }

            @Override
            public void AdLoading(String s) {

            }

            @Override
            public void AdShowError(String s) {

            }
        });
    }

    public static void showRewardedVideo(String json) {
        Log.i("videoonRewardedAdOpened",json);
        if(!mIsInit||!mIsLoad){
            return;
        }
        respondJson = json;
        videoResultListener.onADResult("AdsWillDisplay|9|0");
        rewardedAd.showAd(gameActivety);
        // Cleared right after showAd starts, so a second show is ignored until a new load
        // succeeds.
        mIsLoad =false;
    }

    public static boolean isCached() {
        Log.i("juhua","isCachedAD");
        return mIsLoad;
    }

    public static interface VideoResultListener {
        int PLAY_SUCCESS = 0;
        int PLAY_JUMP= 1;
        int PLAY_FAIL = 2;
        int PLAY_REWARD = 3;
        int PLAY_CLOSE = 4;
        int PLAY_CLICK = 5;
        int PLAY_INIT_SUCCESS = 6;
        int PLAY_INIT_FAIL = 7;
        int PLAY_LOAD_SUCCESS = 8;
        int PLAY_LOAD_FAIL = 9;

        void onADResult(String result);
    }
}
