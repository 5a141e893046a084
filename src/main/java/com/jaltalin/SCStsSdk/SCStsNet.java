/*
 * Keeps an in-memory FIFO of StrMessageData and drains it on one background thread. The thread
 * peeks at the head, signs its payload with an access token and posts it through SCHttp; the
 * response callbacks then either drop the head or rotate it to the tail for a retry. All queue
 * access goes through synchronized helpers on this instance. pause stops the loop and writes the
 * queue to the scCach file; resume clears the pause flag and reloads that file into the queue.
 */
package com.jaltalin.SCStsSdk;

import com.jaltalin.base.SCFileManager;
import com.jaltalin.base.SCHttp;
import com.jaltalin.base.SCHttpDelegate;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.json.JSONObject;

public class SCStsNet {

    private static SCStsNet s_instance = null;

    public static SCStsNet sharedInstance() {
        if (s_instance == null)
            s_instance = new SCStsNet();
        return s_instance;
    }

    private volatile boolean isThreadStart = false;//只能开启一次消息队列线程

    private volatile boolean m_bMsgListState = true;//允许访问消息队列
    private volatile boolean IsOnPause = false;//应用状态

    /**
     * Guarded by this object's monitor; touch it only through the synchronized helpers below.
     */
    private ArrayList<StrMessageData> m_msgList = new ArrayList<StrMessageData>();

    private synchronized int getMsgCacheSize() {
        return m_msgList.size();
    }

    private synchronized void pushBackMsgCache(StrMessageData msgData) {
        if (msgData == null)
            return;

        m_msgList.add(msgData);
    }

    private synchronized StrMessageData popTopMsgCache() {

        if (m_msgList.size() <= 0)
            return null;

        StrMessageData msgData = m_msgList.get(0);
        m_msgList.remove(0);
        return msgData;
    }

    /**
     * Peeks without removing, so a message stays at the head while it is being sent and only a
     * response callback removes it.
     */
    private synchronized StrMessageData getTopMsgCache() {

        if (m_msgList.size() > 0)
            return m_msgList.get(0);
        else
            return null;
    }

    private void sendStsMsg(String head, String msg, String url) {
        SCStsGlobal.printDebug("head " + head);
        SCStsGlobal.printDebug("url " + url);
        SCStsGlobal.printDebug("msg " + msg);

        SCHttp.sharedInstance().HttpPost(url, msg, new SCHttpDelegate() {
            @Override
            public void Success(int responseCode, InputStream ins) {
                if (responseCode == 200) {
                    String result = convertToString(ins);
                    SCStsGlobal.printDebug("-------------Success send msg=" + result);

                    try {
                        JSONObject json = new JSONObject(result);
                        int errcode = json.getInt("errcode");
                        // An errcode of 0 drops the head. Any other code, or a body without
                        // errcode (which makes getInt throw), rotates the head to the tail only
                        // while tryCount is at most 3. The loop raises tryCount before each post,
                        // so a message rejected this way is posted at most four times.
                        if (errcode == 0) {
                            popTopMsgCache();
                            SCStsGlobal.printDebug("-------------Success send msg1");
                        } else {
                            SCStsGlobal.printDebug("-------------Success send msg2");
                            StrMessageData msgData = popTopMsgCache();
                            if (msgData != null && msgData.tryCount <= 3) {
                                SCStsGlobal.printDebug("-------------Success send msg3");
                                pushBackMsgCache(msgData);
                            }
                        }
                    } catch (Exception e) {
                        SCStsGlobal.printDebug("-------------Success send msg4");
                        StrMessageData msgData = popTopMsgCache();
                        if (msgData != null && msgData.tryCount <= 3) {
                            SCStsGlobal.printDebug("-------------Success send msg5");
                            pushBackMsgCache(msgData);
                        }
                        e.printStackTrace();
                    }
                } else {
                    SCStsGlobal.printDebug("-------------error send msg response Code=" + responseCode);

                    // HTTP errors here and transport errors in Error both rotate the head to the
                    // tail, with no attempt limit.
                    StrMessageData msgData = popTopMsgCache();
                    pushBackMsgCache(msgData);
                }
            }

            @Override
            public void Error(Exception ex) {
                SCStsGlobal.printDebug("-------------Exception =" + ex.getMessage());

                StrMessageData msgData = popTopMsgCache();
                pushBackMsgCache(msgData);
            }
        });
    }


    /**
     * Each line gets a trailing newline. On IOException, the text read so far is returned.
     */
    private String convertToString(InputStream ins) {

        StringBuffer sb = new StringBuffer();
        BufferedReader br = new BufferedReader(new InputStreamReader(ins));
        String line = null;
        try {
            while ((line = br.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            // 读取失败时返回已读到的内容
        }

        return sb.toString();
    }


    /**
     * 字符串的md5校验值
     */
    private String getMD5(String info) {
        try {
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            md5.update(info.getBytes("UTF-8"));
            // 获得摘要
            byte[] md5Array = md5.digest();
            // 把摘要转换成十六进制的字符串形式
            StringBuffer hexValue = new StringBuffer();
            for (int i = 0; i < md5Array.length; i++) {
                // Masking maps a negative byte into 0..255, so -1 becomes 255 ("ff"). Values below
                // 16 get a leading zero, so the 16-byte digest always yields 32 hex characters.
                int val = md5Array[i] & 0xff;// 遇到负数的时候
                if (Integer.toHexString(val).length() == 1) {
                    hexValue.append("0").append(Integer.toHexString(val));
                } else {
                    hexValue.append(Integer.toHexString(val));
                }
            }
            return hexValue.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }


    /**
     * The token is appid + "_" + MD5(secret + payload), all lowercased. For example, appid "Ab"
     * yields "ab_" followed by the hex digest; if the digest is unavailable, the token is just
     * "ab_".
     */
    private String GetAccessToken(String msg) {

        String strToken = SCStsGlobal.strAppid + "_";

        String strMD5 = getMD5(SCStsGlobal.strSecret + msg);

        return (strToken + strMD5).toLowerCase();
    }


    void startSendMsgThread() {
        // Later calls do nothing while a loop thread is marked as started.
        if (isThreadStart)
            return;

        isThreadStart = true;

        Thread t = new Thread() {
            @Override
            public void run() {

                try {

                    while (true) {

                        // The loop sleeps one second when paused or when the queue is empty. After
                        // a post or a discard it runs again at once.
                        boolean sleep = true;

                        if (IsOnPause) {
                            sleep = true;
                        } else {
                            if (m_bMsgListState) {
                                if (getMsgCacheSize() > 0) {
                                    StrMessageData msgData = getTopMsgCache();

                                    // A head whose type is shorter than 3 characters, or whose URL
                                    // or payload is shorter than 5, is popped unsent; the empty
                                    // result of packageMsg ends up here.
                                    if (msgData != null && msgData.strType.length() >= 3 && msgData.strUrl.length() >= 5 && msgData.strMsg.length() >= 5) {
                                        m_bMsgListState = false;

                                        msgData.tryCount += 1;

                                        SCStsGlobal.printDebug("get m_msgList msg msgData.strType = " + msgData.strType + "msgData.strUrl = " + msgData.strUrl + "msgData.strMsg = " + msgData.strMsg);
                                        SCStsGlobal.printDebug("SCStsNet.sendStsMsg");
                                        // The Base64 payload goes into the body as is, next to the
                                        // token computed over that same payload.
                                        String msg = "access_token=" + GetAccessToken(msgData.strMsg) + "&data=" + msgData.strMsg;
                                        sendStsMsg(msgData.strType, msg, msgData.strUrl);
                                        sleep = false;
                                        m_bMsgListState = true;
                                    } else {
                                        SCStsGlobal.printDebug("get m_msgList msg error");
                                        popTopMsgCache();
                                        sleep = false;
                                    }
                                }
                            }
                        }

                        if (sleep) {
                            Thread.sleep(1000);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    // Any exception rotates the head to the tail, clears the start flag and
                    // launches a replacement thread, so the loop keeps running.
                    StrMessageData msgData = popTopMsgCache();
                    pushBackMsgCache(msgData);


                    isThreadStart = false;

                    startSendMsgThread();
                }

            }
        };
        t.start();
    }

    void send(StrMessageData newData) {
        pushBackMsgCache(newData);
    }

    /**
     * The paused flag is set first so the loop stops taking new heads. Each queued item is then
     * appended as "type|split|payload|split|url" and removed, until the queue is empty.
     */
    synchronized void pause() {
        IsOnPause = true;
        SCStsGlobal.printDebug("onPause size = " + getMsgCacheSize());

        while (getMsgCacheSize() > 0) {
            StrMessageData msgData = getTopMsgCache();

            if (msgData != null) {
                String data = msgData.strType + "|split|" + msgData.strMsg + "|split|" + msgData.strUrl;
                SCStsGlobal.printDebug("onPause data + " + data);
                SCFileManager.sharedInstance().saveFile(SCStsGlobal.SAVE_FILE_PATH + "scCach", data + "\r\n", true);
            }
            popTopMsgCache();

        }
    }

    /**
     * Only lines with exactly three parts are re-queued. tryCount is not stored, so reloaded
     * messages restart at zero. The file is cleared after reading, whether or not every line
     * parsed.
     */
    void resume() {
        IsOnPause = false;

        ArrayList<String> list = SCFileManager.sharedInstance().readFile(SCStsGlobal.SAVE_FILE_PATH + "scCach");

        if (list != null) {

            SCStsGlobal.printDebug("onResume size = " + list.size());

            while (list.size() > 0) {
                String msg = list.get(0);

                SCStsGlobal.printDebug("onResume data + " + msg);

                String[] data = msg.split("\\|split\\|");

                StrMessageData msgData = new StrMessageData();

                if (data.length == 3) {
                    msgData.strType = data[0];
                    msgData.strMsg = data[1];
                    msgData.strUrl = data[2];

                    pushBackMsgCache(msgData);
                }
                list.remove(0);
            }

            SCFileManager.sharedInstance().clearFile(SCStsGlobal.SAVE_FILE_PATH + "scCach");
        }

    }

}
