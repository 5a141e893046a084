/*
 * Keeps splash settings in one lazily created instance that SCStartPageActivity reads when it is
 * created. Call init with the launching activity, image and background color, then showStartPage
 * to start SCStartPageActivity. Before init, showStartPage returns without doing anything.
 */
package com.jaltalin.startpage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;

//构建启动页任务
public class SCStartpage {
    private static SCStartpage s_instance = null;

    private Activity s_mainActivity = null;

    public int BackgroundColor = 0xFFFFFFFF;
    public Drawable StartPage = null;
    /**
     * Reference size the splash container is divided by to get its scale factor.
     */
    public int DESIGNWIDTH = 1280;
    public int DESIGNHEITHT = 800;

    public static SCStartpage sharedInstance() {
        if (s_instance == null) {
            s_instance = new SCStartpage();
        }

        return s_instance;
    }

    public SCStartpage() {
    }

    public void init(Activity activity, Drawable startpage, int background) {
        s_mainActivity = activity;
        StartPage = startpage;
        BackgroundColor = background;
    }

    public void showStartPage() {
        if (s_mainActivity == null)
        {
            return;
        }

        Intent intent = new Intent();
        intent.setClass(s_mainActivity, SCStartPageActivity.class);
        s_mainActivity.startActivity(intent);
    }
}
