/*
 * One queued message: its type, payload, target URL and number of send attempts.
 */
package com.jaltalin.SCStsSdk;

class StrMessageData {
    public String strType = "";//消息类型
    public String strMsg = "";//消息（json）
    public String strUrl = "";//发送Url
    public int tryCount = 0;
}
