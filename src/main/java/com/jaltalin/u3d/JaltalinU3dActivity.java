/*
 * Hosts the Unity player and forwards the activity's lifecycle, input, result and permission
 * callbacks to the static SdkManager. SdkManager is given this activity at the start of onCreate,
 * before any of those forwards run. Creation also makes the window fullscreen, lets content extend
 * into any display notch, logs the notch rectangles and asks for write-storage permission. Most
 * forwards call SdkManager before the superclass method, so the SDK layer sees each event first;
 * focus changes are the exception and reach it after the superclass. The remaining public methods
 * log a crash report with a screenshot or build a device description string.
 */
package com.jaltalin.u3d;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.WindowManager;

import com.jaltalin.base.DynamicPermissionEmitter;
import com.jaltalin.base.DynamicPermissionEntity;
import com.jaltalin.base.SCCrashHandler1;
import com.jaltalin.notchlib.INotchScreen;
import com.jaltalin.notchlib.NotchScreenManager;
import com.jaltalin.unityPlayer.UnityPlayerActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class JaltalinU3dActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Runs right after super.onCreate so that SdkManager holds this activity before anything
        // else in onCreate, or any later forward, uses it.
        SdkManager.init(this);
        // A transparent navigation bar needs API 21 (Lollipop); older versions skip the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置headbar
        NotchScreenManager.getInstance().setDisplayInNotch(this);

        // The callback only logs whether there is a notch and each cut-out rectangle; nothing in
        // the layout depends on the result.
        NotchScreenManager.getInstance().getNotchInfo(this, new INotchScreen.NotchScreenCallback() {
            @Override
            public void onResult(INotchScreen.NotchScreenInfo notchScreenInfo) {
                // 回调刘海屏信息类
                Log.i("jaltalin", "Is this screen notch? "+notchScreenInfo.hasNotch);
                if (notchScreenInfo.hasNotch) {
                    for (Rect rect : notchScreenInfo.notchRects) {
                        Log.i("jaltalin", "notch screen Rect =  " + rect.toShortString());
                    }
                }
            }
        });
        // The emitter is bound to this activity before any permission request is made through it.
        DynamicPermissionEmitter.getInstance().init(this);
        try {
            DynamicPermissionEmitter.getInstance().emitterPermission(new DynamicPermissionEmitter.ApplyPermissionsCallback() {
                @Override
                public void applyPermissionResult(Map<String,DynamicPermissionEntity> result) {
                    // The result map is keyed by permission name, so only the write-storage entry
                    // is read.
                    DynamicPermissionEntity entity = result.get(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    // A denied permission shows the dialog only when the rationale flag is set; a
                    // denial without that flag leaves the game running with no prompt.
                    if(!entity.isGranted()){
                        if(entity.shouldShowRequestPermissionRational()){
                            try {
                                AlertDialog.Builder builder = new AlertDialog.Builder(JaltalinU3dActivity.this);
                                builder.setMessage("程序需要写入SDK权限，以保存游戏数据，请前往设置里面允许请求权限！");
                                builder.setTitle("提示");
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Confirming closes the activity, so once this dialog
                                        // appears the game cannot continue without the permission.
                                        JaltalinU3dActivity.this.finish();
                                    }
                                });
                                final AlertDialog alertDialog = builder.create();
                                alertDialog.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called last, after the window, notch and permission setup above.
        SdkManager.onCreate();

    }
    @Override
    protected void onStart() {
        SdkManager.onStart();
        super.onStart();
    }
    @Override
    protected void onPause(){
        SdkManager.onPause();
        super.onPause();
    }
    @Override
    protected void onResume(){
        SdkManager.onResume();
        super.onResume();
    }
    @Override
    protected void onStop(){
        SdkManager.onStop();
        super.onStop();
    }
    @Override
    protected void onDestroy(){
        SdkManager.onDestroy();
        super.onDestroy();
    }
    @Override
    protected void onRestart() {
        SdkManager.onRestart();
        super.onRestart();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState){
        SdkManager.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }
    @Override
    public void onBackPressed() {
        // When the SDK layer reports that it handled back, the default back action of the
        // superclass is skipped.
        if(SdkManager.onBackPressed()) {
            return;
        }else {
            super.onBackPressed();
        }
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        // Unlike the other forwards, the superclass handles focus first and the SDK layer second.
        super.onWindowFocusChanged(hasFocus);
        SdkManager.onWindowFocusChanged(hasFocus);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        SdkManager.onNewIntent(intent);
        super.onNewIntent(intent);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        SdkManager.onActivityResult(requestCode,resultCode,data);
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SdkManager.onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        SdkManager.onRequestPermissionsResult(requestCode,permissions,grantResults);

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    /**
     * The superclass still runs, but its return value is not used; the SDK layer alone decides
     * whether the key counts as consumed.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event){
        super.onKeyUp(keyCode, event);
        return SdkManager.onKeyUp(keyCode, event);
    }
    /**
     * The superclass onKeyDown is never called here. For the back key, the exit flow in
     * OnBackProcess runs first, and then the SDK layer supplies the return value.
     */
    public boolean onKeyDown(int keyCode,KeyEvent event){
        if(keyCode == KeyEvent.KEYCODE_BACK){
            SdkManager.OnBackProcess();
        }
        return SdkManager.onKeyDown(keyCode,event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
    /**
     * Only logs; the exception text passed in is not used.
     */
    public void registerException(String exception){
        Log.i("Jaltalin","registerException");
    }

    public void unityBugAlert(String errorMsg){
        Log.i("Jaltalin","unityBugAlert");
        Log.e("Jaltalin","msg:"+errorMsg);
        // Local time to the second, passed to saveBug together with the screenshot and the
        // message.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String date = formatter.format(curDate);
        // The screenshot is taken before the storage check, so it is captured even when no report
        // ends up saved.
        Bitmap bmp = SCCrashHandler1.takeScreenShot(this);
        // With no external cache directory (storage unavailable) no report is saved.
        File cacheDir = getExternalCacheDir();
        if (cacheDir != null)
            SCCrashHandler1.saveBug(bmp,errorMsg,getApplicationContext(),cacheDir.toString(),date);
    }

    public String getDeviceInfo(){
        // Joins the model, OS release and app version name, e.g. "Device:X OS Version:13
        // AppVersion:1.2"; the version part is empty when it cannot be read.
        return "Device:"+ Build.MODEL+" OS Version:"+ Build.VERSION.RELEASE+" AppVersion:"+getAppVersionName(this);
    }

    private String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            // Flags of 0 request only the basic package info; a lookup failure throws and is
            // caught below.
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            versionName = pi.versionName;
            // A null or empty versionName becomes "", so callers never receive null.
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            // Any failure leaves versionName at its initial "".
            e.printStackTrace();
        }
        return versionName;
    }
}
