// Stand-in for the Unity engine's player (the engine is not rebuilt here): a plain view in the
// game's place, and UnitySendMessage logging each message under the tag "Unity" so that a run can
// read what the game would receive.
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class UnityPlayer extends View {
    public static final String TAG = "Unity";

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(0xFF1B2838);
        setFocusable(true);
        setContentDescription("Unity player");
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + "." + method + "(" + message + ")");
    }
}
