// Stand-in for the Facebook SDK, a sign-in service that cannot sign in here. Login asks
// for the sign-in screen with startActivityForResult; its answer comes back through the
// activity's onActivityResult into CallbackManager: RESULT_OK carrying EXTRA_TOKEN and
// EXTRA_USER_ID is a success (EXTRA_EXPIRED, EXTRA_NAME and EXTRA_EMAIL optional),
// RESULT_CANCELED a cancel, anything else an error.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final int REQUEST_CODE = 64206;
    public static final String EXTRA_TOKEN = "access_token";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_EXPIRED = "expired";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_EMAIL = "email";
    private static LoginManager s_instance;

    public static LoginManager getInstance() {
        if (s_instance == null) {
            s_instance = new LoginManager();
        }
        return s_instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Impl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                String token = data == null ? null : data.getStringExtra(EXTRA_TOKEN);
                String userId = data == null ? null : data.getStringExtra(EXTRA_USER_ID);
                if (resultCode == Activity.RESULT_OK && token != null && userId != null) {
                    AccessToken accessToken = new AccessToken(token, userId, data.getBooleanExtra(EXTRA_EXPIRED, false),
                            data.getStringExtra(EXTRA_NAME), data.getStringExtra(EXTRA_EMAIL));
                    AccessToken.setCurrentAccessToken(accessToken);
                    callback.onSuccess(new LoginResult(accessToken));
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else {
                    callback.onError(new FacebookException("Facebook sign-in failed: result " + resultCode));
                }
            }
        });
    }

    /**
     * Unlike the Facebook SDK, which opens its own login screen, this only sends an ACTION_LOGIN
     * intent for a result.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Unlike the Facebook SDK, whose logOut also clears the current Profile, this only clears the
     * access token.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
