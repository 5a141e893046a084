/*
 * Checks the rewarded-video calls of SdkManager by the onAdsResult messages they send to Unity.
 * Each test starts a game and initialises statistics; Game.idle runs the main looper after each
 * load or play so results posted back have arrived before the checks.
 */
package com.jaltalin.u3d;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Rewarded video through SdkManager; the before-init test must run first (name order). */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RewardedVideoTest {

    @Before
    public void startGame() {
        Game.start();
        SdkManager.initStatistics("1001", "secret", "http://127.0.0.1:9/sts/", "", "");
    }

    private static List<String> adResults() {
        // Keeps only ad results, in sending order, so other Unity messages do not affect the list
        // comparisons.
        return Game.unity().stream().filter(m -> m.startsWith("SdkManagerRoot.onAdsResult")).toList();
    }

    private static String result(String value) {
        return "SdkManagerRoot.onAdsResult(" + value + ")";
    }

    @Test
    public void a_nothingLoadsBeforeInitAndNothingShowsBeforeLoad() {
        // A load before initAD caches nothing and reports nothing.
        SdkManager.startLoadAD("ca-app-pub-unit");
        Game.idle();
        assertFalse(SdkManager.isCachedAD("ca-app-pub-unit"));
        SdkManager.initAD("app", "ca-app-pub-unit", "user");
        // Playing with nothing loaded sends no result, so only InitSuccess appears.
        SdkManager.startPlayAD("ca-app-pub-unit");
        Game.idle();
        assertEquals(Arrays.asList(result("InitSuccess|0|0")), adResults());
    }

    @Test
    public void b_initLoadAndPlayGiveTheResultsInOrder() {
        SdkManager.initAD("app", "ca-app-pub-unit", "user");
        SdkManager.startLoadAD("ca-app-pub-unit");
        Game.idle();
        assertTrue(SdkManager.isCachedAD("ca-app-pub-unit"));
        SdkManager.startPlayAD("ca-app-pub-unit");
        Game.idle();
        // A played ad is no longer cached, so each play needs a fresh load.
        assertFalse(SdkManager.isCachedAD("ca-app-pub-unit"));
        // One full cycle in order: init, load success, display, reward, close.
        assertEquals(Arrays.asList(result("InitSuccess|0|0"), result("LoadAdsSuccess|3|0"), result("AdsWillDisplay|9|0"),
                result("RewardSuccess|5|0"), result("AdsClose|7|0")), adResults());
    }

    @Test
    public void c_emptyUnitFailsAndNoSecondLoadWhileCached() {
        SdkManager.initAD("app", "", "user");
        // An empty unit id fails to load with LoadAdsFail and caches nothing.
        SdkManager.startLoadAD("");
        Game.idle();
        assertFalse(SdkManager.isCachedAD(""));
        SdkManager.startLoadAD("ca-app-pub-unit");
        Game.idle();
        // A second load while the first ad is still cached sends no second LoadAdsSuccess.
        SdkManager.startLoadAD("ca-app-pub-unit");
        Game.idle();
        assertEquals(Arrays.asList(result("InitSuccess|0|0"), result("LoadAdsFail|4|0"), result("LoadAdsSuccess|3|0")), adResults());
    }
}
