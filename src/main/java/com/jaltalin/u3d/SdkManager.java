/*
 * Bridges the Unity game and native services through static state. init stores the host activity
 * and its application context and registers a delegate; the delegate's callbacks, like the
 * lifecycle forwards here, become named messages to the Unity object "SdkManagerRoot". Until
 * initStatistics sets canSendUnityMsg, those messages are held in a map keyed by method name, and
 * initStatistics replays them. The other public static methods show toasts and dialogs, run ads,
 * report statistics, read device data, open URLs or the image picker, and drive login and payment,
 * mostly by forwarding to ThirdSdkManager. Every method that touches unityActivity needs init to
 * have run first, and picker results come back through onActivityResult as a "SelectPictureCall"
 * message.
 */
package com.jaltalin.u3d;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.sc.rewardedvideo.RewardedVideo;
import com.jaltalin.H5Web.Html5Activity;
import com.jaltalin.SCStsSdk.SCStatistics;
import com.jaltalin.SCStsSdk.SCStsDelegate;
import com.jaltalin.base.OpenUDID_manager;
import com.jaltalin.base.SCBase;
import com.jaltalin.base.scUpdateApk;
import com.jaltalin.base.scWebwiew;
import com.u776.poke.android.samsung.sdk.ThirSdkDelegate;
import com.u776.poke.android.samsung.sdk.ThirdSdkManager;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkManager {
    /**
     * Application context from init, used where no activity is needed, such as toasts and the
     * background check.
     */
    private static Context unityContext = null;
    /**
     * Host activity from init; it stays null until then, so methods that use it fail with a
     * NullPointerException if called earlier.
     */
    private static FragmentActivity unityActivity = null;
    /**
     * Set only by initStatistics and never reset here; while it is false, outgoing messages go
     * into cacheSendMsg.
     */
    private static boolean canSendUnityMsg = false;
    /**
     * Pending messages keyed by Unity method name, so a later message for the same method takes
     * the place of an earlier one.
     */
    private static HashMap<String, String> cacheSendMsg = new HashMap<String, String>();
    /**
     * Filled on the first getOpenUDID call and reused for the life of the process.
     */
    private static String openUDID = null;
    // Until Unity is ready, only the latest message per method is kept
    private static void SendMessageToUnity(String Method, String Message) {
        if (canSendUnityMsg) {
            // Delivered by name to the object "SdkManagerRoot"; the Method string must match a
            // method on the Unity side.
            UnityPlayer.UnitySendMessage("SdkManagerRoot", Method, Message);
        } else {
            // E.g. queuing "onStart" twice leaves one entry holding the second message, while
            // "onStart" and "onPause" each keep an entry of their own.
            if (cacheSendMsg.containsKey(Method)) {
                cacheSendMsg.remove(Method);
            }
            cacheSendMsg.put(Method, Message);
        }
    }

    /**
     * Exit dialog texts used by OnBackProcess; exitTxt starts empty, which keeps that dialog off
     * until SetExitShowText supplies a message.
     */
    private static String exitTitle = "提示";
    private static String exitTxt = "";
    private static String exitSureButtonTxt = "确定";
    private static String exitCancelButtonTxt = "取消";

    /**
     * Request code that ties the picker intent from SelectPicture to its result in
     * onActivityResult.
     */
    private static int RESULT_LOAD_IMAGE = 5910;
    public static void init(Context activity) {
        unityContext = activity.getApplicationContext();
        // The cast requires a FragmentActivity; any other Context throws a ClassCastException
        // here.
        unityActivity = (FragmentActivity) activity;
        ThirdSdkManager.init(unityActivity,new ThirSdkDelegate(){
            @Override
            public void onInitResult(int result){
                SdkManager.SendMessageToUnity("onInitResult",result+"");
            }
            @Override
            public void onLoginResult(int errorCode, String openId, String accountToken){
                // Fields are joined with "|split|", e.g. errorCode 0, openId "abc" and token "t1"
                // give "0|split|abc|split|t1".
                SdkManager.SendMessageToUnity("onLoginResult",errorCode+"|split|"+ openId + "|split|" + accountToken);
            }
            @Override
            public void onSdkCheckoutResult(String result){
                SdkManager.SendMessageToUnity("onSdkCheckoutResult",result);
            }
            @Override
            public void onLogoutResult(int errorCode){
                SdkManager.SendMessageToUnity("onLogoutResult",errorCode+"");
            }
            @Override
            public void onSdkLoginInfo(String loginInfo){
                SdkManager.SendMessageToUnity("onSdkLoginInfo",loginInfo);
            }
            @Override
            public void onLoginResult(int errorCode, String openId, String accountToken,String sign){
                // This overload adds the sign as a fourth field on the same "onLoginResult"
                // message, so the receiver gets either three or four fields under one name.
                SdkManager.SendMessageToUnity("onLoginResult",errorCode+"|split|"+ openId + "|split|" + accountToken+"|split|"+sign);

            }
            @Override
            public void officialQuietLogin() {
                SdkManager.SendMessageToUnity("OfficialQuietLogin", "");
            }
            @Override
            public void showHWLoginSelection(){
                SdkManager.SendMessageToUnity("ShowHWLoginSelection","");
            }
        });
        // Starts OpenUDID_manager syncing; getOpenUDID later checks isInitialized to decide
        // whether that value can be used.
        OpenUDID_manager.sync(unityActivity);
    }

    public static void initStatistics(String appID,String appKey,String chID,String swVersion,String appName){


        SCStatistics.sharedInstance().init(unityActivity, appID,  appKey,  chID,  swVersion,  appName, new SCStsDelegate() {
                    @Override
                    public void SCStsInitResult(int i) {

                        // Code 0 logs success; 1 falls through to default, so every non-zero code
                        // logs an error. The result changes no state.
                        switch (i) {
                            case 0:
                                System.out.println("scsts init success ");
                                break;
                            case 1:

                            default:
                                System.out.println("gb________ scsts init error");
                                break;
                        }

                    }

                    @Override
                    public void SCStsSendResult(int i) {

                    }
                }
        );
        // Setting the flag first makes the replay below send straight to Unity, instead of queuing
        // again into the map being iterated.
        canSendUnityMsg = true;
        // Replay order follows HashMap iteration order, not the order in which the messages
        // arrived.
        for(Map.Entry<String, String> entry : cacheSendMsg.entrySet()){
            SdkManager.SendMessageToUnity(entry.getKey(),entry.getValue());
        }

    }

    /**
     * The values are only stored here; OnBackProcess builds its dialog from them, and an empty msg
     * keeps that dialog from appearing.
     */
    public static void SetExitShowText(String title,String msg,String sureTxt,String cancelTxt){
        exitTitle = title;
        exitTxt = msg;
        exitSureButtonTxt = sureTxt;
        exitCancelButtonTxt = cancelTxt;
    }

    public static void initAD(final String appId,final String adUnitId,final String userId){
        // Every ad result from the listener reaches Unity as "onAdsResult".
        RewardedVideo.initRewardedVideo(unityActivity, new RewardedVideo.VideoResultListener() {
            @Override
            public void onADResult(String result) {
                SdkManager.SendMessageToUnity("onAdsResult",result);
            }
        });
    }

    public static void startLoadAD(final String adUnitId){
        // Posted to the UI thread, so the ad SDK is driven from there whatever thread the caller
        // is on.
        unityActivity.runOnUiThread(new Runnable(){
            @Override
            public void run(){
                RewardedVideo.loadRewardedAd(adUnitId);
            }
        });
    }
    public static void startPlayAD(final String adUnitId){
        unityActivity.runOnUiThread(new Runnable(){
            @Override
            public void run(){
                RewardedVideo.showRewardedVideo(adUnitId);
            }
        });
    }
    public static boolean isCachedAD(final String adUnitId){
        return RewardedVideo.isCached();
    }

    public static void ShowToastMsg(final String showMsg) {
        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the application context and LENGTH_LONG; posting to the UI thread lets
                // callers on other threads show the toast.
                Toast.makeText(unityContext, showMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * btns is a JSON object mapping keys to button labels; the first key from keys() becomes the
     * positive button and later keys the negative one, and a click sends its key back as
     * "SystemMessageCall". E.g. if keys() yields "ok" then "no" for {"ok":"OK","no":"Cancel"},
     * tapping Cancel sends "no".
     */
    public static void ShowSystemMessage(final String title,final String msg,final String btns){
        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    AlertDialog.Builder builder = new AlertDialog.Builder(unityActivity);
                    builder.setMessage(msg);
                    builder.setTitle(title);
                    boolean isFirst = true;
                    JSONObject job = new JSONObject(btns);
                    Iterator<String> it = job.keys();
                    while(it.hasNext()){
                        final String key = it.next();
                        String value = job.getString(key);
                        if(isFirst){
                            isFirst = false;
                            builder.setPositiveButton(value, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    SdkManager.SendMessageToUnity("SystemMessageCall",key);
                                }
                            });
                        }else{
                            // AlertDialog.Builder holds one negative button, so with three or more
                            // keys each later key replaces the previous negative button and only
                            // the last remains.
                            builder.setNegativeButton(value, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    SdkManager.SendMessageToUnity("SystemMessageCall",key);
                                }
                            });
                        }
                    }
                    final AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }catch(JSONException e){
                    // Malformed btns JSON is only logged, and no dialog appears.
                    e.printStackTrace();
                }
            }
        });
    }


    public static void scStatistics(String eventId,String json,boolean netFirst,boolean onlySend3rd){
        // Both branches report to ThirdSdkManager; onlySend3rd only decides whether SCStatistics
        // receives the event as well.
        if(onlySend3rd)
            ThirdSdkManager.Statistics(eventId,json,netFirst);
        else{
            ThirdSdkManager.Statistics(eventId,json,netFirst);
            SCStatistics.sharedInstance().submitStatistics(eventId,json,netFirst);
        }
    }

    public static String getDeviceModel(){
        return SCBase.getDeviceModel(unityActivity);
    }

    public static String getPerformsInfo() {
        long[] ramInfo = SCBase.getRamMemorySize(unityActivity);
        long[] romInfo = SCBase.getRomMemorySize();
        long[] sdCardInfo = SCBase.getSDCardMemorySize();
        float[] cpuRate = SCBase.getCpuRate();
        String cpuName = SCBase.getCpuName();
        String cpuMHz = SCBase.getCurCpuFreq();
        // Ten fields joined by "|split|" in a fixed order: the two RAM values, the two ROM values,
        // the two SD card values, the CPU name, the current CPU frequency and the two CPU rate
        // values.
        return ramInfo[0]+"|split|"+ramInfo[1]+"|split|"+romInfo[0]+"|split|"+romInfo[1]+"|split|"+sdCardInfo[0]+"|split|"+sdCardInfo[1]+"|split|"+cpuName+"|split|"+cpuMHz+"|split|"+cpuRate[0]+"|split|"+cpuRate[1];
    }

    public static String getOpenUDID(){
        // The id is computed once per process; later calls return the cached value even if
        // OpenUDID_manager becomes ready afterwards.
        if (openUDID == null )
        {
            if(OpenUDID_manager.isInitialized()){
                openUDID = OpenUDID_manager.getOpenUDID();
                Log.i("Jaltalin", "OpenUDID_manager:"+openUDID);
            }else{
                // Fallback id from SCBase, written to the "openudid_prefs" preferences under
                // "openudid"; commit writes synchronously on the calling thread.
                openUDID = SCBase.getUniqueID(unityActivity);
                SharedPreferences.Editor editor = unityActivity.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE).edit();
                editor.putString("openudid", openUDID);
                editor.commit();
                Log.i("Jaltalin", "getUniqueID:"+openUDID);
            }
        }
        return  openUDID;
    }

    public static void InstallApk(String apkPath){
       scUpdateApk.upDateApk(unityActivity,apkPath);
    }

    public static void OpenUrl(String url){
        scWebwiew.scOpenWebwiew(unityActivity,url);
    }

    public static void OpenUrlWithWebview(String url){
        // The url and the backClose flag travel in a nested Bundle under the "bundle" extra, not
        // as top-level extras.
        Intent intent = new Intent(unityActivity,Html5Activity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url",url);
        bundle.putBoolean("backClose",true);
        intent.putExtra("bundle",bundle);
        unityActivity.startActivity(intent);
    }

    public static void SelectPicture(){
        // ACTION_PICK on external images; the chosen image comes back through onActivityResult
        // under RESULT_LOAD_IMAGE.
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        unityActivity.startActivityForResult(intent, RESULT_LOAD_IMAGE);
    }

    public static boolean IsRunBackground(){
        return SCBase.isBackground(unityContext);
    }
    public static String CallPlatformMethod(String methodName,String args){
        try{
            // If the linked ThirdSdkManager lacks this method, the NoSuchMethodError becomes ""
            // instead of a crash. The optional forwards below use the same catch-and-default
            // pattern: false for the back and key handlers, and nothing for the rest.
            return ThirdSdkManager.CallPlatformMethod(methodName,args);
        }catch (NoSuchMethodError e){
            return "";
        }
    }
    public static void onCreate(){
        ThirdSdkManager.onCreate();
    }
    public static void onStart(){
        ThirdSdkManager.onStart();
        SdkManager.SendMessageToUnity("onStart","");
        // Set to 1 here and to 0 in onStop, bracketing the time the activity is started.
        SCBase.setScreenUnlock(unityActivity,1);
    }
    public static void onPause(){
        // Statistics hear pause and resume before Unity and ThirdSdkManager do.
        SCStatistics.sharedInstance().onPause();
        SdkManager.SendMessageToUnity("onPause","");
        ThirdSdkManager.onPause();
    }
    public static void onResume(){
        SCStatistics.sharedInstance().onResume();
        SdkManager.SendMessageToUnity("onResume","");
        ThirdSdkManager.onResume();
    }
    public static void onStop(){
        // Unity hears stop before ThirdSdkManager, the reverse of the order in onStart.
        SdkManager.SendMessageToUnity("onStop","");
        ThirdSdkManager.onStop();
        SCBase.setScreenUnlock(unityActivity,0);
    }
    public static void onRestart(){
        SdkManager.SendMessageToUnity("onRestart","");
        ThirdSdkManager.onRestart();
    }
    public static void onDestroy(){
        SdkManager.SendMessageToUnity("onDestroy","");
        ThirdSdkManager.onDestroy();
    }
    public static void onSaveInstanceState(Bundle outState){
        try{
            ThirdSdkManager.onSaveInstanceState(outState);
        }catch (NoSuchMethodError e){

        }
    }
    public static boolean onBackPressed(){
        try{
            return ThirdSdkManager.onBackPressed();
        }catch (NoSuchMethodError e){
            return false;
        }
    }
    public static void onWindowFocusChanged(boolean hasFocus){
        try{
            ThirdSdkManager.onWindowFocusChanged(hasFocus);
        }catch (NoSuchMethodError e){

        }
    }
    public static boolean onKeyUp(int keyCode, KeyEvent event){
        try{
            return ThirdSdkManager.onKeyUp(keyCode,event);
        }catch (NoSuchMethodError e){
            return false;
        }
    }
    public static boolean onKeyDown(int keyCode, KeyEvent event){
        try{
            return ThirdSdkManager.onKeyDown(keyCode,event);
        }catch (NoSuchMethodError e){
            return false;
        }
    }
    public static void onNewIntent(Intent intent){
        ThirdSdkManager.onNewIntent(intent);
    }
    public static void onActivityResult(int requestCode, int resultCode, Intent data){
        // Only a successful pick from SelectPicture that carries data is handled; other request
        // codes go straight on to ThirdSdkManager.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            // The MediaStore DATA column holds the image's file path, which is sent to Unity as
            // "SelectPictureCall".
            String[] filePathColumn = { MediaStore.Images.Media.DATA };

            Cursor cursor = unityActivity.getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            // No cursor or no row sends nothing.
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        String picturePath = cursor.getString(columnIndex);
                        SdkManager.SendMessageToUnity("SelectPictureCall", picturePath);
                    }
                } finally {
                    // The finally block closes the cursor even if reading the row throws.
                    cursor.close();
                }
            }
        }
        // Runs for every result, the picker's included, so the third-party SDK sees each one.
        ThirdSdkManager.onActivityResult(requestCode,resultCode,data);
    }
    public static void onConfigurationChanged(Configuration newConfig){
        ThirdSdkManager.onConfigurationChanged(newConfig);
    }
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        try{
            ThirdSdkManager.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }catch (NoSuchMethodError e){

        }
    }
    public static void OnBackProcess(){
        // ThirdSdkManager decides first; the confirm dialog appears only when it returns false and
        // an exit message has been set.
        if(!ThirdSdkManager.OnBackProcess()){
            if(!exitTxt.isEmpty()){
                unityActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(unityActivity);
                        builder.setMessage(exitTxt);
                        builder.setTitle(exitTitle);
                        builder.setPositiveButton(exitSureButtonTxt, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Confirming finishes the activity and then kills this process, so
                                // the app ends outright rather than staying alive in the
                                // background.
                                unityActivity.finish();
                                System.gc();
                                int pid = android.os.Process.myPid();
                                android.os.Process.killProcess(pid);
                            }
                        });
                        builder.setNegativeButton(exitCancelButtonTxt, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        final AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }
                });
            }
        }
    }
    public static void LoginSuccess(){
        ThirdSdkManager.LoginSuccess();
    }


    public static void initSdk(){
        ThirdSdkManager.initSdk();
    }
    public static void login(){
        ThirdSdkManager.login();
    }
    public static void switchAccount(){
        ThirdSdkManager.switchAccount();
    }
    public static void logout(){
        ThirdSdkManager.logout();
    }
    public static void charge(float price,String orderId){
        ThirdSdkManager.charge(price,orderId);
    }
    public static void switchAccountWithParam(String account){
        ThirdSdkManager.switchAccountWithParam(account);
    }
    public static void checkoutSdkAccount(String uid){
        ThirdSdkManager.checkoutSdkAccount(uid);
    }
    public static void initShare(String ShareInfo) {
    }
    public static void doShare(String ShareInfo) {
    }

    public static void OnLoginAccServerSuccess(String openId, String accountToken) {
    }
}
