/*
 * Drives the app's first screens under Robolectric and prints each one's visible text to standard
 * output. launch resolves and builds the manifest's launcher activity, show builds whichever
 * activity an intent names, and print walks that activity's view tree. Every activity is fully set
 * up before it is read, so the launcher's next started intent is the one it fired during its own
 * startup.
 */
package com.jaltalin.u3d;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, its host here (README: mvn -q test -Dtest=StartApp): starts
 * the launcher activity from the manifest on a fresh install and prints each screen it shows.
 * With -Daccept=true it taps the privacy dialog's accept button, then starts the launcher again.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity launcher = launch();
        // The launcher must have started another activity during setup; this is the intent it
        // recorded.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        Activity screen = show(next);
        // Boolean.getBoolean reads the JVM system property accept, which counts as true only when
        // it is "true", ignoring case.
        if (screen instanceof PrivacyPolicyActivity && Boolean.getBoolean("accept")) {
            System.out.println("-- tapping accept");
            screen.findViewById(com.u776.poke.android.R.id.guest_just_beging_game).performClick();
            // Passes the privacy screen's result code and data to the launcher's onActivityResult,
            // as if that screen had finished.
            shadowOf(launcher).receiveResult(next, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            show(shadowOf(launcher).getNextStartedActivity());
            System.out.println("-- starting the app again");
            // A new launcher in the same test keeps any app state the accept stored, so this shows
            // where a second start leads.
            show(shadowOf(launch()).getNextStartedActivity());
        }
    }

    private Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first activity matching MAIN and LAUNCHER in this package; if nothing matches,
        // get(0) throws.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        return Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), main).setup().get();
    }

    private Activity show(Intent intent) throws Exception {
        // The intent must name its component explicitly, because its class name is read from
        // getComponent.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        System.out.println("== screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
        return activity;
    }

    private void print(View view) {
        // An invisible view skips its whole subtree, so a GONE layout hides all of its children
        // from the dump.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A Button is a TextView, so it prints as [Button] with its label; a TextView with empty
        // text prints its content description instead.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("[" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        } else if (view.getContentDescription() != null) {
            System.out.println("[" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
