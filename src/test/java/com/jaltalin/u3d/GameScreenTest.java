/*
 * Checks the game activity itself under Robolectric: its layout and window flags, the storage
 * permission request and the dialog shown on denial, the back-key exit dialog, toasts, the system
 * message dialog, and the lifecycle events forwarded to Unity. Dialogs are taken from
 * ShadowAlertDialog.getLatestAlertDialog and their buttons clicked directly; Game.idle then runs
 * the main looper so that work posted by a click has run before the assertions.
 */
package com.jaltalin.u3d;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

    /**
     * Reads FLAG_KEEP_SCREEN_ON from the current window attributes; it is expected set while
     * running and cleared after pause and stop.
     */
    private static boolean keepsScreenOn(JaltalinU3dActivity game) {
        return (game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void gameScreenShowsUnityFullScreenAsksStorageAndForwardsLifecycle() {
        // The controller is kept, unlike the Game.start callers, so the test can drive pause,
        // stop, restart and destroy itself.
        ActivityController<JaltalinU3dActivity> controller = Robolectric.buildActivity(JaltalinU3dActivity.class).setup();
        JaltalinU3dActivity game = controller.get();
        // Unity's player view must be the first child of the content frame.
        assertTrue(((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(keepsScreenOn(game));
        // The permission request is made during setup, and storage write is its first requested
        // permission.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
        // The notch check is logged under the tag jaltalin and reports false in this environment.
        assertTrue(Game.logs("jaltalin").contains("Is this screen notch? false"));

        controller.pause().stop();
        assertFalse(keepsScreenOn(game));
        // Runs a full second cycle through to destroy so that every lifecycle callback has fired
        // at least once.
        controller.restart().start().resume().pause().stop().destroy();
        // Statistics are initialised only after the lifecycle has run, yet every lifecycle message
        // is still expected in the Unity log, together with onInitResult(0).
        SdkManager.initStatistics("1001", "secret", "http://127.0.0.1:9/sts/", "", "");
        // Each message is checked for presence only, not order or count; the method text is the
        // assertion message so a failure names the missing event.
        for (String method : new String[]{"onInitResult(0)", "onStart()", "onPause()", "onResume()", "onStop()", "onRestart()", "onDestroy()"}) {
            assertTrue(method, Game.unity().contains("SdkManagerRoot." + method));
        }
    }

    @Test
    public void storageDeniedWithRationaleShowsDialogThatClosesTheGame() {
        // Set before the activity starts, so that denial takes the rationale path that shows a
        // dialog.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        JaltalinU3dActivity game = Game.start().get();
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        // The denial is delivered by calling the result handler directly with the request's own
        // code and permissions.
        game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The dialog alone does not end the game; only its positive button does, once the looper
        // has run.
        assertFalse(game.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Game.idle();
        assertTrue(game.isFinishing());
    }

    @Test
    public void backKeyShowsExitDialogOnlyWithExitText() {
        JaltalinU3dActivity game = Game.start().get();
        // Without exit texts, back shows no dialog.
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Once the exit texts are set, back shows a dialog whose message is the second argument.
        SdkManager.SetExitShowText("退出", "确定退出游戏？", "退出", "继续");
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出游戏？", shadowOf(dialog).getMessage().toString());
        // The negative button closes the dialog and leaves the game running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Game.idle();
        assertFalse(dialog.isShowing());
        assertFalse(game.isFinishing());

        // Back works again after the dialog closed, and this time the positive button finishes the
        // game.
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Game.idle();
        assertTrue(game.isFinishing());
    }

    @Test
    public void toastShowsTheGameText() {
        Game.start();
        // The text reaches the toast unchanged.
        SdkManager.ShowToastMsg("金币 +100");
        assertEquals("金币 +100", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void systemMessageSendsClickedKeyAndBadJsonShowsNothing() {
        Game.start();
        SdkManager.initStatistics("1001", "secret", "http://127.0.0.1:9/sts/", "", "");
        // The third argument is a JSON object of buttons; if it fails to parse, no dialog is shown
        // at all.
        SdkManager.ShowSystemMessage("T", "M", "{bad json");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Each entry becomes a button whose key goes back to Unity; here the negative button
        // carries the key later, which is what SystemMessageCall reports.
        SdkManager.ShowSystemMessage("标题", "内容", "{\"ok\":\"好\",\"later\":\"稍后\"}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("标题", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Game.idle();
        assertTrue(Game.unity().contains("SdkManagerRoot.SystemMessageCall(later)"));
    }
}
