/*
 * Base for activities shown as dialogs. onCreate sets the subclass layout, sizes the window to the
 * screen width, lets an outside touch close it, and then calls the hooks initView, initData and
 * initViewEvent in that order. One LoadingDialog is created by showLoading, dropped by hideLoading
 * and dismissed in onDestroy if still open.
 */
package com.jaltalin.u3d;

import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseDialogThemeActivity extends AppCompatActivity {
    private static final String TAG = "BaseDialogThemeActivity";

    protected abstract void initView();
    protected abstract void initData();
    protected abstract void initViewEvent();
    protected abstract int getContentViewID();
    private LoadingDialog loadingDialog;

    /**
     * Reuses the kept dialog if one exists; does nothing while the activity is finishing.
     */
    public void showLoading() {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
        } else {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (isFinishing()) {
            return;
        }
        if(loadingDialog != null ){
            loadingDialog.dismiss();
            // Clearing the field makes the next showLoading build a new dialog.
            loadingDialog = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getContentViewID());

        Display d = this.getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = this.getWindow().getAttributes();
        int width = d.getWidth();
        int height = d.getHeight();
        Log.i(TAG, "width:"+width + "height:"+height);
        // In landscape the window takes 70% of the width, e.g. 1920 px gives 1344; in portrait it
        // takes the full width.
        if (width > height) {
            p.width = (int) (d.getWidth() * 0.7);
            this.getWindow().setAttributes(p);
        }else{
            p.width = d.getWidth();
            this.getWindow().setAttributes(p);
        }
        this.setFinishOnTouchOutside(true);
        // initView runs before initData so views found there are ready, for example the TextView
        // that PrivacyPolicyActivity fills in initData.
        initView();//初始化view
        initData();//初始化数值
        initViewEvent();//初始化事件
    }

    @Override
    protected void onDestroy() {
        // hideLoading does nothing once finishing, so a dialog still showing is dismissed here.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
