/*
 * Wraps one Google Mobile Ads rewarded ad. loadAd requests the ad and keeps the loaded instance;
 * showAd presents it and turns the SDK's reward and full-screen callbacks into MyAdListener calls.
 * A load must succeed before showAd, otherwise showAd reports a load error. The listener from the
 * latest loadAd is shared by the callbacks of both methods.
 */
package com.sc.rewardedvideo;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class RewardAd {
    /**
     * Set only from onAdLoaded, so a failed load leaves any earlier ad in place.
     */
    private RewardedAd mRewardedAd;
    private MyAdListener mMyListener;

    public void loadAd(Context context, String id, final MyAdListener listener) {
        // Stored in a field before the request, because the async callbacks and a later showAd
        // report through this field; a second loadAd also redirects callbacks still pending from
        // the first.
        mMyListener=listener;
        listener.AdLoading(id);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading is asynchronous, and the outcome arrives only through the callback below.
        RewardedAd.load(context, id,
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        super.onAdLoaded(rewardedAd);
                        mRewardedAd = rewardedAd;
                        mMyListener.AdLoaded();
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        mMyListener.AdLoadError(loadAdError.getMessage());
                    }
            });
    }

    public void showAd(Activity activity) {
        try {
            if(mRewardedAd!=null&&mMyListener!=null){
                // Fires when the user earns the reward, not when the ad appears, and that event is
                // reported as AdLoadedShow.
                mRewardedAd.show(activity, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {
                        // Handle the reward.
                        Log.i("juhua",rewardItem.getType());
                        Log.i("juhua",rewardItem.getAmount()+"");
                        mMyListener.AdLoadedShow();
                    }
                });
                // Set after show is called. A failure to show maps to AdShowError and a dismissal
                // maps to AdLoadedClose; the showed and impression events only call super.
                mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                                mMyListener.AdShowError(adError.getMessage());
                            }
                            @Override
                            public void onAdShowedFullScreenContent() {
                                super.onAdShowedFullScreenContent();
                            }
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                mMyListener.AdLoadedClose();
                            }
                            @Override
                            public void onAdImpression() {
                                super.onAdImpression();
                            }
                        });
            }
            else{
                // Reached when no ad has loaded. If loadAd has never run, mMyListener is null
                // here, and the resulting exception is caught below.
                mMyListener.AdLoadError("other 错误");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
