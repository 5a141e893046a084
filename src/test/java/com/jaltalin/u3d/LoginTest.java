/*
 * Drives the login, logout, account switch and account checkout calls of SdkManager and compares
 * the exact list of messages each one sends to Unity. Each test starts a game, initialises
 * statistics, then clears the log and the started-activity queue, so Game.unity holds only that
 * test's messages. Facebook sign-in is simulated by taking the started login intent and feeding a
 * result back through signInAnswers. The letter prefixes fix the run order under NAME_ASCENDING.
 */
package com.jaltalin.u3d;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.u776.poke.android.samsung.sdk.MultiSdkMgr;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login and account flows; the saved auto-login only counts at app start, so that test runs first. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginTest {
    /**
     * A saved auto-login record in the JSON shape SCSaveAutoLoginToken stores; tok, ch, guest and
     * s1 reappear in the messages expected by the first test.
     */
    private static final String SAVED = "{\"SaveToken\":\"tok\",\"ChannelId\":\"ch\",\"SdkType\":\"1\",\"AccountName\":\"guest\",\"Server\":\"s1\"}";
    private JaltalinU3dActivity game;

    @Before
    public void startGame() {
        game = Game.start().get();
        SdkManager.initStatistics("1001", "secret", "http://127.0.0.1:9/sts/", "", "");
        // Clearing after initStatistics drops the setup messages, so each test can compare the
        // whole Unity list.
        ShadowLog.clear();
        shadowOf(game).clearNextStartedActivities();
    }

    /**
     * Builds the expected message text, for example unity("onLogoutResult", "0") gives
     * SdkManagerRoot.onLogoutResult(0).
     */
    private static String unity(String method, String message) {
        return "SdkManagerRoot." + method + "(" + message + ")";
    }

    /** The sign-in screen that the Facebook login asked for answers with this result. */
    private void signInAnswers(int resultCode, Intent data) {
        // The login request must be the next started activity; any other activity started before
        // it would fail this action check.
        Intent request = shadowOf(game).getNextStartedActivity();
        assertEquals(LoginManager.ACTION_LOGIN, request.getAction());
        shadowOf(game).receiveResult(request, resultCode, data);
        // Runs the main looper so callbacks posted by the sign-in result have sent their messages
        // before the caller reads the log.
        Game.idle();
    }

    private static Intent signedIn(String token, String name, String email, boolean expired) {
        // The user id is fixed at 42; only token, name, email and the expired flag vary between
        // tests.
        return new Intent().putExtra(LoginManager.EXTRA_TOKEN, token).putExtra(LoginManager.EXTRA_USER_ID, "42")
                .putExtra(LoginManager.EXTRA_NAME, name).putExtra(LoginManager.EXTRA_EMAIL, email)
                .putExtra(LoginManager.EXTRA_EXPIRED, expired);
    }

    @Test
    public void a_loginAnswersSavedAutoLoginAtOnceThenShowsSelection() {
        // initSdk sends onInitResult(0) first; the saved record then makes login answer at once
        // with the login result and login info, without a selection screen.
        SdkManager.initSdk();
        SdkManager.CallPlatformMethod("SCSaveAutoLoginToken", SAVED);
        SdkManager.login();
        assertEquals(Arrays.asList(unity("onInitResult", "0"), unity("onLoginResult", "0|split|tok|split|ch|split|701"),
                unity("onSdkLoginInfo", "{\"sdkType\":\"1\",\"account\":\"guest\",\"server\":\"s1\"}")), Game.unity());
        ShadowLog.clear();
        // A second login no longer uses the saved record and asks Unity to show the login
        // selection instead.
        SdkManager.login();
        assertEquals(Arrays.asList(unity("ShowHWLoginSelection", "")), Game.unity());
    }

    @Test
    public void b_logoutClearsSavedLogin() {
        SdkManager.CallPlatformMethod("SCSaveAutoLoginToken", SAVED);
        SdkManager.logout();
        assertEquals(Arrays.asList(unity("onLogoutResult", "0")), Game.unity());
        // The stored record must be an empty string, not removed: with the key gone, the null
        // default would be returned instead.
        assertEquals("", game.getSharedPreferences("SCAutoLogin_prefs", Context.MODE_PRIVATE).getString("autoLoginInfo", null));
    }

    @Test
    public void c_switchAccountToOfficialOrToFacebook() {
        // sdkType 1 logs out first, then asks Unity for a quiet official login.
        SdkManager.switchAccountWithParam("{\"sdkType\":\"1\"}");
        assertEquals(Arrays.asList(unity("onLogoutResult", "0"), unity("OfficialQuietLogin", "")), Game.unity());
        ShadowLog.clear();
        // sdkType 3 logs out and starts the Facebook sign-in; the account in the login info is the
        // email when one is given.
        SdkManager.switchAccountWithParam("{\"sdkType\":\"3\"}");
        signInAnswers(Activity.RESULT_OK, signedIn("fbtok", "Poke Fan", "fan@example.com", false));
        assertEquals(Arrays.asList(unity("onLogoutResult", "0"), unity("onLoginResult", "0|split|facebook|split|fbtok|split|100"),
                unity("onSdkLoginInfo", "{\"sdkType\":\"3\",\"account\":\"fan@example.com\",\"server\":\"\"}")), Game.unity());
    }

    @Test
    public void d_facebookLoginCancelSuccessAndFailure() {
        SdkManager.switchAccountWithParam("{\"sdkType\":\"3\"}");
        // Cancelling the sign-in sends nothing to Unity.
        signInAnswers(Activity.RESULT_CANCELED, null);
        assertEquals(new java.util.ArrayList<String>(), Game.unity());

        SdkManager.login();
        // With a null email the account falls back to the name.
        signInAnswers(Activity.RESULT_OK, signedIn("fbtok", "Poke Fan", null, false));
        assertEquals(Arrays.asList(unity("onLoginResult", "0|split|facebook|split|fbtok|split|100"),
                unity("onSdkLoginInfo", "{\"sdkType\":\"3\",\"account\":\"Poke Fan\",\"server\":\"\"}")), Game.unity());

        ShadowLog.clear();
        SdkManager.login();
        // RESULT_FIRST_USER counts as failure: a toast, plus a login result with status 1 and only
        // three fields, the last two empty.
        signInAnswers(Activity.RESULT_FIRST_USER, null);
        assertEquals("Facebook 登录失败", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(unity("onLoginResult", "1|split||split|")), Game.unity());
    }

    @Test
    public void e_expiredFacebookTokenIsRefreshedBeforeSuccess() {
        SdkManager.switchAccountWithParam("{\"sdkType\":\"3\"}");
        // The switch starts its own sign-in, which is cancelled here so that the next started
        // activity is the one from login.
        signInAnswers(Activity.RESULT_CANCELED, null);
        SdkManager.login();
        signInAnswers(Activity.RESULT_OK, signedIn("expired-token", "Poke Fan", "fan@example.com", true));
        // Exactly two messages are expected: the login result and the login info.
        assertEquals(2, Game.unity().size());
        String login = Game.unity().get(0);
        // The message keeps the success prefix but must differ from the one carrying
        // expired-token; the new token value itself is not checked.
        assertTrue(login.startsWith(unity("onLoginResult", "0|split|facebook|split|").replace(")", "")));
        assertNotEquals(unity("onLoginResult", "0|split|facebook|split|expired-token|split|100"), login);
    }

    @Test
    public void f_checkoutSdkAccountGivesFacebookAccountOrFailureToast() {
        // Checkout reports account, uid, token and country in one JSON message and sends no login
        // result.
        SdkManager.checkoutSdkAccount("{\"sdkType\":\"3\"}");
        signInAnswers(Activity.RESULT_OK, signedIn("fbtok", "Poke Fan", "fan@example.com", false));
        assertEquals(Arrays.asList(unity("onSdkCheckoutResult",
                "{\"sdkType\":\"3\",\"account\":\"fan@example.com\",\"uid\":\"42\",\"token\":\"fbtok\",\"country\":\"facebook\"}")), Game.unity());

        SdkManager.checkoutSdkAccount("{\"sdkType\":\"3\"}");
        signInAnswers(Activity.RESULT_FIRST_USER, null);
        // On failure only the bind-failure toast is checked, not the Unity messages.
        assertEquals("Facebook 绑定失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void g_loginSuccessWritesLastLoginTypeThatIsReadBack() {
        SdkManager.switchAccountWithParam("{\"sdkType\":\"3\"}");
        // After switching to sdkType 3, LoginSuccess writes sdkinfo.xml under multisdk in the
        // external cache dir, and getLastloginType reads 3 back from it.
        SdkManager.LoginSuccess();
        assertTrue(new File(game.getExternalCacheDir(), "multisdk/sdkinfo.xml").isFile());
        assertEquals(3, MultiSdkMgr.instance().getLastloginType());
    }

    @Test
    public void h_malformedSwitchSwitchesNothing() {
        // Truncated JSON makes the switch do nothing: no logout message and no sign-in screen.
        SdkManager.switchAccountWithParam("{\"sdkType\":");
        assertEquals(new java.util.ArrayList<String>(), Game.unity());
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
