/*
 * Sends statistics either straight to the SCStsNet send queue or into a local store file that is
 * flushed in batches. Stored lines keep the raw JSON as "type|split|json". checkSendMessage runs
 * on a ten-minute timer and whenever the store reaches the size threshold; it groups the lines by
 * type, clears the file, and queues one Base64 batch per type through packageMsg. Appends and
 * flushes are both static synchronized, so they share the class lock and a flush never interleaves
 * with an append.
 */
package com.jaltalin.SCStsSdk;

import android.util.Base64;
import android.util.Log;

import com.jaltalin.base.SCFileManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SCStatisticsHelp {

    private static SCStatistics s_scSts = null;

    /**
     * The first run fires at once (delay 0) and then every 600000 ms. Each call creates its own
     * Timer.
     */
    public static void init(SCStatistics mSTs) {
        s_scSts = mSTs;
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                checkSendMessage();
            }
        };
        Timer timer = new Timer();
        timer.schedule(task, 0, 10 * 60 * 1000);
    }

    public static void submitStatistics(String strType, Map<String, String> param, boolean isSaveStorage) {
        String msg = transformToJson(param);
        submitStatistics(strType, msg, isSaveStorage);
    }

    public static synchronized void submitStatistics(String strType, String msg, boolean isSaveStorage) {

        // Without a default URL nothing is stored or queued; the record is dropped after a log
        // line.
        if (SCStsGlobal.URL == null || SCStsGlobal.URL.length() <= 0) {
            Log.e("JaltalinBase", "SCStsGlobal.URL is null, sure you are init success!");
            return;
        }


        if (isSaveStorage) {
            SCStsGlobal.printDebug("save msg head=" + strType);
            SCStsGlobal.printDebug("save msg data=" + msg);

            // The raw text is stored here, not Base64; encoding happens later, when
            // checkSendMessage batches the lines.
            String strMsg = strType + "|split|" + msg;

            SCFileManager.sharedInstance().saveFile(SCStsGlobal.SAVE_FILE_PATH + SCStsGlobal.FILE_scStore, strMsg + "\r\n", true);
            double fileSize = SCFileManager.sharedInstance().GetFileSize(SCStsGlobal.SAVE_FILE_PATH + SCStsGlobal.FILE_scStore);
            SCStsGlobal.printDebug("file size = " + fileSize);

            // Flushes once GetFileSize returns 1024 or more; for example, 1500 gives 1.46, which
            // passes the check.
            if (fileSize / 1024 >= 1)
                checkSendMessage();
        } else {
            StrMessageData newdata = packageMsg(strType, msg);
            SCStsNet.sharedInstance().send(newdata);
        }
    }

    // 组包参数
    public static StrMessageData packageMsg(String strType, Map<String, String> param) {
        String msg = transformToJson(param);
        return packageMsg(strType, msg);
    }

    /**
     * The target URL is the per-type override if one was configured, else the default URL, with
     * the type appended: base "B" and type "pay" give "Bpay". An empty message returns an object
     * with empty fields, which the send loop discards because its type is shorter than three
     * characters.
     */
    public static StrMessageData packageMsg(String strType, String msg) {

        String strUrl = SCStsGlobal.URL;
        if (SCStsGlobal.interfaceUrl.containsKey(strType)) {
            strUrl = SCStsGlobal.interfaceUrl.get(strType);
        }


        StrMessageData newdata = new StrMessageData();

        SCStsGlobal.printDebug("send message Date = " + msg);
        if (msg.length() == 0)
            return newdata;

        byte[] result = Base64.encode(msg.getBytes(), Base64.NO_WRAP);
        msg = new String(result);
        if (msg.length() == 0)
            return newdata;

        strUrl += strType;

        newdata.strType = strType;
        newdata.strUrl = strUrl;
        newdata.strMsg = msg;

        return newdata;
    }

    /**
     * Reads the store, groups lines by type, clears the file, then queues one batch per type. It
     * runs on the timer thread and on submitting threads, holding the same lock as the appends.
     */
    static synchronized void checkSendMessage() {
        Map<String, ArrayList<StrMessageData>> typeMap = new HashMap<>();

        ArrayList<String> strList = SCFileManager.sharedInstance().readFile(SCStsGlobal.SAVE_FILE_PATH + SCStsGlobal.FILE_scStore);

        SCStsGlobal.printDebug("storeList size = " + strList.size());

        for (String msg : strList) {

            // Lines without exactly one separator, including empty lines, are skipped. The file is
            // cleared below regardless, so these lines are not read again.
            String[] strData = msg.split("\\|split\\|");


            SCStsGlobal.printDebug("strData lenght = " + strData.length);

            StrMessageData msgData = new StrMessageData();
            if (strData.length == 2) {

                msgData.strType = strData[0];
                msgData.strMsg = strData[1];

                if (SCStsGlobal.interfaceUrl.containsKey(msgData.strType)) {
                    msgData.strUrl = SCStsGlobal.interfaceUrl.get(msgData.strType) + msgData.strType;
                } else {
                    msgData.strUrl = SCStsGlobal.URL + msgData.strType;
                }


                if (typeMap.containsKey(msgData.strType)) {
                    ArrayList<StrMessageData> typeList = typeMap.get(msgData.strType);
                    typeList.add(msgData);
                    continue;
                }

                ArrayList<StrMessageData> typeList = new ArrayList<>();
                typeList.add(msgData);

                typeMap.put(msgData.strType, typeList);
            }
        }

        strList.clear();

        SCFileManager.sharedInstance().clearFile(SCStsGlobal.SAVE_FILE_PATH + SCStsGlobal.FILE_scStore);


        for (Map.Entry<String, ArrayList<StrMessageData>> entry : typeMap.entrySet()) {

            ArrayList<StrMessageData> typeList = entry.getValue();

            ArrayList<String> strs = new ArrayList<>();

            for (StrMessageData msgData : typeList) {
                strs.add(msgData.strMsg);
            }

            // ArrayList.toString joins the stored JSON strings as "[m1, m2]", so each type is sent
            // as one bracketed text that is then Base64-encoded.
            StrMessageData newData = packageMsg(entry.getKey(), strs.toString());
            SCStsNet.sharedInstance().send(newData);

            SCStsGlobal.printDebug("store head " + newData.strType);
            SCStsGlobal.printDebug("store msg " + newData.strMsg);
        }
    }

    // 将Map信息处理成Json字符串
    private static String transformToJson(Map<String, String> map) {

        // If any put throws JSONException, the whole result is "", and packageMsg turns that into
        // an empty message.
        JSONObject jsonObject = new JSONObject();
        Set<Map.Entry<String, String>> entrySet = map.entrySet();

        for (Map.Entry<String, String> entry : entrySet)
            try {
                jsonObject.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }

        return jsonObject.toString();
    }

    public static void tokenReceiveCallback(int sts) {

        // Forwards the status only after SCStatistics.init has registered itself and supplied a
        // non-null delegate.
        if (s_scSts != null && s_scSts.objectCall != null)
            s_scSts.objectCall.SCStsInitResult(sts);
    }

    /**
     * Returns the first of GB2312, ISO-8859-1, UTF-8 and GBK whose encode/decode round trip leaves
     * str unchanged, or "" if none does. The order matters: plain ASCII text reports GB2312.
     */
    public static String getEncoding(String str) {
        String encode = "GB2312";
        try {
            if (str.equals(new String(str.getBytes(encode), encode))) {
                return encode;
            }
        } catch (Exception exception) {
        }
        encode = "ISO-8859-1";
        try {
            if (str.equals(new String(str.getBytes(encode), encode))) {
                return encode;
            }
        } catch (Exception exception) {
        }
        encode = "UTF-8";
        try {
            if (str.equals(new String(str.getBytes(encode), encode))) {
                return encode;
            }
        } catch (Exception exception) {
        }
        encode = "GBK";
        try {
            if (str.equals(new String(str.getBytes(encode), encode))) {
                return encode;
            }
        } catch (Exception exception) {
        }
        return "";
    }

    /**
     * Returns the UTF-8 form-urlencoded version of s, so "a b" becomes "a+b"; returns "" if the
     * charset is unsupported.
     */
    public static String gb2312ToUtf8(String s) {

        String strRet = "";

        try {
            strRet = URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return strRet;
    }

    /**
     * Affects only the SCStsNet queue, not the local store or its timer.
     */
    public static void onPause() {
        SCStsNet.sharedInstance().pause();
    }

    public static void onResume() {
        SCStsNet.sharedInstance().resume();
    }

}
