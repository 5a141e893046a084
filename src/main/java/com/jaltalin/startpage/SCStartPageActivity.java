/*
 * Shows a splash screen whose layout, image and container are looked up by name at runtime and
 * filled from the SCStartpage singleton. After the first layout pass it scales the container to
 * fit a design size, then finishes itself two seconds later. SCStartpage.init must run first, or
 * the image is null and the background stays opaque white.
 */
package com.jaltalin.startpage;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

//启动页主界面
public class SCStartPageActivity extends Activity {
    private RelativeLayout reLayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("启动页", "SCStartPageActivity1");

        // The layout and ids are resolved by name in the host package, so they need no compiled R
        // class here; a missing name resolves to 0.
        this.setContentView(this.getResources().getIdentifier("scstartpage_layout", "layout", getPackageName()));
        final ImageView img = this.findViewById(this.getResources().getIdentifier("scstartpage_imageview", "id", getPackageName()));
        img.setImageDrawable(SCStartpage.sharedInstance().StartPage);
        reLayer = this.findViewById(this.getResources().getIdentifier("scstartpage_relative_layout", "id", getPackageName()));

        reLayer.setBackgroundColor(SCStartpage.sharedInstance().BackgroundColor);

        // post delays this until after layout, because getWidth and getHeight are still 0 inside
        // onCreate.
        reLayer.post(new Runnable() {
            public void run() {
                float width = reLayer.getWidth();
                float height = reLayer.getHeight();
                // The smaller ratio keeps the whole design on screen, e.g. a 1920x1080 container
                // gives min(1920/1280, 1080/800) = min(1.5, 1.35) = 1.35.
                float scale = Math.min(width / SCStartpage.sharedInstance().DESIGNWIDTH, height / SCStartpage.sharedInstance().DESIGNHEITHT);
                SCScalingUtil.scaleViewAndChildren(reLayer, scale);

                Log.i("SCStartPageActivity", "scale = " + scale);
                Log.i("SCStartPageActivity", "width = " + width);
                Log.i("SCStartPageActivity", "height = " + height);

                Log.i("SCStartPageActivity", "img.Width = " + img.getWidth());
                Log.i("SCStartPageActivity", "img.Height = " + img.getHeight());

                // The Handler binds to the UI thread's looper, since this runnable runs there, so
                // finish is called on the UI thread after 2000 ms.
                new Handler().postDelayed(new Runnable() {
                    public void run()
                    {
                        Log.i("启动页", "SCStartPageActivity2");
                        SCStartPageActivity.this.finish();
                        Log.i("启动页", "SCStartPageActivity3");
                    }
                }, 2000);

            }});
    }
}
