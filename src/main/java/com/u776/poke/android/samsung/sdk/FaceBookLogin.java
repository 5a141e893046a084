/*
 * Wraps Facebook SDK login for an activity and reports the outcome through a FacebookListener. The
 * constructor creates a CallbackManager and registers a result callback with the shared
 * LoginManager, so the activity must pass its activity results to getCallbackManager() for any
 * callback to fire. login() then asks for the public_profile and email read permissions. A
 * successful login with an expired token is refreshed first, and the listener hears about it only
 * after the refresh.
 */
package com.u776.poke.android.samsung.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class FaceBookLogin {
    private FacebookListener facebookListener;
    private LoginManager loginManager;
    private AccessTokenTracker mAccessTokenTracker;
    /**
     * Starts empty and is replaced in the constructor, so login() always asks for the two
     * permissions set there.
     */
    private List<String> permissions = Collections.emptyList();

    private Activity activity;
    private CallbackManager callbackManager;

    /**
     * Success and failure are the only outcomes reported; a cancelled login calls neither method.
     */
    public interface FacebookListener {
        void facebookLoginSuccess(AccessToken accessToken);
        void facebookLoginFail();
    }
    public String cmpType = "100";
    public FaceBookLogin(Activity parentActivity) {

        this.activity = parentActivity;
        callbackManager = CallbackManager.Factory.create();

        getLoginManager().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(final LoginResult loginResult) {
                        AccessToken accessToken = loginResult.getAccessToken();
                        // An expired token is not passed on; a one-shot tracker waits for the
                        // asynchronous refresh below and reports that result instead.
                        if (accessToken.isExpired()) {
                            mAccessTokenTracker = new AccessTokenTracker() {
                                @Override
                                protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken,
                                                                           AccessToken newAccessToken) {
                                    // Tracking stops on the first change, so each refresh produces
                                    // exactly one listener call.
                                    mAccessTokenTracker.stopTracking();
                                    // A null new token means no valid token after the refresh,
                                    // which is reported as a failed login.
                                    if (newAccessToken == null){
                                        facebookListener.facebookLoginFail();
                                        return;
                                    }
                                    AccessToken.setCurrentAccessToken(newAccessToken);
                                    facebookListener.facebookLoginSuccess(newAccessToken);
                                }
                            };
                            mAccessTokenTracker.startTracking();
                            // 手动刷新当前AccessToken
                            AccessToken.refreshCurrentAccessTokenAsync();
                        } else {
                            facebookListener.facebookLoginSuccess(accessToken);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException e) {
                        // Errors are logged and then reported as failure; onSuccess and onError
                        // both call facebookListener without a null check, so setFacebookListener
                        // must run before any result arrives.
                        Log.e("jaltalin", e.toString());
                        facebookListener.facebookLoginFail();
                    }
                });

        permissions = Arrays.asList("public_profile", "email");
    }



    public void login() {

         // Returns at once; the result comes back later through the callback registered in the
         // constructor.
         getLoginManager().logInWithReadPermissions(activity, permissions);

    }



    public  void logout() {
        // Clears the SDK's current login, so the next login() starts a fresh login flow.
        getLoginManager().logOut();
    }

    public  void getLoginInfo(AccessToken accessToken) {
        // Sends an asynchronous Graph "me" request for the token's user, asking for the fields
        // listed below.
        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(
                            JSONObject object,
                            GraphResponse response) {
                    }
                });

        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,link,gender,birthday,email,picture,locale,updated_time,timezone,age_range,first_name,last_name");
        request.setParameters(parameters);
        request.executeAsync();
    }
    /**
     * Caches the LoginManager singleton on first use so every call here works with the same
     * instance.
     */
    private LoginManager getLoginManager(){

        if(loginManager == null){
            loginManager = LoginManager.getInstance();
        }
        return loginManager;
    }

    public CallbackManager getCallbackManager() {

        return callbackManager;
    }
    public void setFacebookListener(FacebookListener listener) {
        this.facebookListener = listener;
    }

}
