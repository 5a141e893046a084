/*
 * Public entry point of the statistics SDK: init stores the app id, secret, default URL and
 * per-type URL overrides in SCStsGlobal, then starts the periodic flush timer and the network send
 * thread. Submit, pause and resume calls are forwarded to SCStatisticsHelp, which routes them to
 * local storage or to the SCStsNet queue. init must run first, because a submit without a
 * configured URL only logs an error and drops the record.
 */
package com.jaltalin.SCStsSdk;

import android.content.Context;

import java.util.Map;

public class SCStatistics {

    boolean isInit = false;

    SCStsDelegate objectCall = null;
    Context mContext = null;

    private static SCStatistics s_instance = null;

    public static SCStatistics sharedInstance() {
        if (s_instance == null)
            s_instance = new SCStatistics();
        return s_instance;
    }

    /**
     * 初始化统计
     *
     * @param appid            游戏App id
     * @param key              云后台加秘钥
     * @param strUrl           默认发送Url
     * @param strInterfaceUrls 接口自定义Url（以"_"分隔）
     * @param defIface         各自定义Url对应的接口（组间以"_"分隔，组内以","分隔）
     * @param objectCall       回调接口
     */
    public void init(Context context, String appid, String key, String strUrl, String strInterfaceUrls, String defIface, SCStsDelegate objectCall) {

        // Only the first init takes effect; later calls are ignored, even if they pass other URLs
        // or a new delegate.
        if (isInit) return;

        context.getExternalCacheDir();

        mContext = context.getApplicationContext();

        // Must be set before the timer starts at the end of init, because its first check runs
        // immediately and reads the store file in this directory.
        SCStsGlobal.SAVE_FILE_PATH = context.getApplicationContext().getFilesDir().getAbsolutePath() + "/";

        this.isInit = true;

        SCStsGlobal.URL = strUrl;
        SCStsGlobal.strAppid = appid;
        SCStsGlobal.strSecret = key;
        this.objectCall = objectCall;

        // *********************************** 配置接口 ***********************************
        // 接口Url处理
        String[] urls = strInterfaceUrls.split("_");
        // Groups are paired by position. With strInterfaceUrls "U1_U2" and defIface "a,b_c", types
        // a and b map to U1 and type c maps to U2. If the group counts differ, no override is
        // stored.
        String[] interfaces = defIface.split("_");
        if (urls.length > 0 && urls.length == interfaces.length) {
            for (int i = 0; i < urls.length; i++) {
                String[] arr = interfaces[i].split(",");
                for (int j = 0; j < arr.length; j++) {
                    SCStsGlobal.interfaceUrl.put(arr[j], urls[i]);
                }
            }
        }
        // *********************************** 设置定时器(每十分钟检查一次) ***********************************
        SCStatisticsHelp.init(this);
        SCStsNet.sharedInstance().startSendMsgThread();
    }

    /**
     * 提交统计
     *
     * @param strType       所属统计类型
     * @param map           由 Map 组成的统计内容
     * @param isSaveStorage 是否优先保存在本地存储
     */
    public void submitStatistics(String strType, Map<String, String> map, boolean isSaveStorage) {
        SCStatisticsHelp.submitStatistics(strType, map, isSaveStorage);
    }

    /**
     * 提交统计
     *
     * @param strType       所属统计类型
     * @param message       json形式的统计内容
     * @param isSaveStorage 是否优先保存在本地存储
     */
    public void submitStatistics(String strType, String message, boolean isSaveStorage) {
        SCStatisticsHelp.submitStatistics(strType, message, isSaveStorage);
    }

    public void onPause() {
        SCStatisticsHelp.onPause();
    }

    public void onResume() {
        SCStatisticsHelp.onResume();
    }

}
