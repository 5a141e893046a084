// Stand-in for the Facebook SDK, a sign-in service that cannot sign in here. A token
// carries the user id, and the name and email that the sign-in answer gave, for the "me" request.
// Refreshing gives the trackers a new token for the same user.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.UUID;

public class AccessToken {
    private static AccessToken current;
    static final ArrayList<AccessTokenTracker> trackers = new ArrayList<>();

    private final String token;
    private final String userId;
    private final boolean expired;
    final String name;
    final String email;

    public AccessToken(String token, String userId, boolean expired, String name, String email) {
        this.token = token;
        this.userId = userId;
        this.expired = expired;
        this.name = name;
        this.email = email;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return expired;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        AccessToken old = current;
        current = accessToken;
        if (old != accessToken) {
            for (AccessTokenTracker tracker : new ArrayList<>(trackers)) {
                tracker.onCurrentAccessTokenChanged(old, accessToken);
            }
        }
    }

    public static void refreshCurrentAccessTokenAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AccessToken old = current;
                if (old != null) {
                    setCurrentAccessToken(new AccessToken(UUID.randomUUID().toString(), old.userId, false, old.name, old.email));
                }
            }
        });
    }
}
