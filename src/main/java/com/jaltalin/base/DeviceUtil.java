/*
 * Produces a stable 32-character lowercase hex device ID and keeps copies in a static field, in
 * SharedPreferences and in a file on external storage. getDeviceID checks these in that order. A
 * disk copy is accepted only when verifiedIDGenCodeUpdated finds 32 hex digits followed by a
 * '#'-delimited version tag no older than DeviceIDVersion, and it is then copied into
 * SharedPreferences. With nothing stored, getDeviceIDRaw picks a source: the Wi-Fi interface MAC,
 * the Android ID, the WifiManager MAC, then a random UUID. getDeviceID then reshapes that value
 * into 32 hex characters and saves it to all three places.
 */
package com.jaltalin.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * 取设备ID类
 */
public class DeviceUtil {
        // 设备ID格式化 输出32位HEX字符串 若少于32在最后补0 最后内存和sharedpre会各缓存一份
        private static final int DeviceIDVersion = 20180209;
        /**
         * In-memory cache, reused only while it holds exactly 32 characters; set to null when no
         * raw source yields a value.
         */
        private static String DeviceID = null;
        /**
         * Parses the text between the first two '#' characters as an integer and accepts it when
         * it is at least DeviceIDVersion. Input shorter than 10 characters, with fewer than two
         * '#', or with a non-numeric tag gives false, since the parse error is swallowed by the
         * catch. The suffix written by savedDeviceID is '#' + DeviceIDVersion + '#', exactly 10
         * characters, so it passes both checks.
         */
        private static boolean verifiedDeviceIDVersion(String dv) {
                boolean vaild = false;
                try {
                        if(!TextUtils.isEmpty(dv) && dv.length()>=10) {
                                int index1 = dv.indexOf('#');
                                if(index1!=-1) {
                                        int index2 = dv.indexOf('#', index1 + 1);
                                        if (index2 != -1) {
                                                String v = dv.substring(index1 + 1, index2).trim();
                                                int vo = Integer.valueOf(v);
                                                if (vo >= DeviceIDVersion) {
                                                        vaild = true;
                                                }

                                        }
                                }
                        }
                } catch (Throwable e) {

                }
                return vaild;
        }
        /**
         * Returns the Settings.Secure ANDROID_ID string, which can be null.
         */
        public static String getAndroidID(Context context) {
                return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        public static String getDeviceID(Context context) {//根据系统获取的MAC地址或者AndroidID生成一个序列号

                if (!TextUtils.isEmpty(DeviceID) && DeviceID.length() == 32) {
                        return DeviceID;
                }

                // SharedPreferences gives an empty string when nothing is saved, which sends the
                // lookup on to the disk file; a non-empty preference is used without the version
                // and hex checks that the disk copy gets.
                String stored_did = getSavedDeviceIDSharedPre(context);
                boolean finished = true;
                if (TextUtils.isEmpty(stored_did)) {
                        stored_did = getSavedDeviceIDDisk(context);
                        // Strips the version suffix; a disk value without a valid tag, or with a
                        // non-hex character in its first 32, becomes null, so a new ID is derived.
                        stored_did = verifiedIDGenCodeUpdated(stored_did);
                        if (TextUtils.isEmpty(stored_did)) {
                                finished = false;
                        } else {
                                // Copies the validated disk ID into SharedPreferences so later
                                // calls do not read the file.
                                savedDeviceIDSharedPre(context, stored_did);
                        }
                }
                if(finished){
                        DeviceID = stored_did;
                        return stored_did;
                }
                String dvid = getDeviceIDRaw(context);
                if (TextUtils.isEmpty(dvid)) {
                        // Clearing the cache makes the next call try every source again; this
                        // caller gets an empty string.
                        DeviceID = null;
                        return "";
                }
                final int len = dvid.length();
                final int maxlen = 32;
                StringBuilder dvid_fint = new StringBuilder();
                int zeronum = 0;
                // Emits exactly 32 characters, reading past the end of the raw value as char 0.
                // Example: 'AA:BB:CC:DD:EE:FF' gives 'aa', then ':' (58 % 16 = 10) gives 'a', and
                // so on to 17 characters 'aaabbaccaddaeeaff', followed by 15 padding zeros, so
                // zeronum is 15.
                for (int i = 0; dvid_fint.length() < maxlen; i++) {
                        char dvid_char = 0;
                        if (i < len) {
                                dvid_char = dvid.charAt(i);
                        } else {
                                dvid_char = 0;
                        }

                        // Char 0 becomes padding '0' and is counted; '-' is skipped without
                        // output, so the loop reads further; any other non-hex character is
                        // replaced by its code modulo 16 as a hex digit.
                        if (notHexNumber(dvid_char)) {
                                if (dvid_char == 0) {
                                        dvid_fint.append('0');
                                        zeronum++;
                                } else if (dvid_char != '-') {
                                        dvid_fint.append(toHexNumber(Math.abs(dvid_char) % 16));
                                }
                        } else {
                                // Uppercase hex letters are lowercased; digits and a-f pass
                                // through unchanged.
                                if (dvid_char >= 'A' && dvid_char <= 'Z') {
                                        dvid_char = (char) ('a' + (dvid_char - 'A'));
                                }
                                dvid_fint.append(dvid_char);
                        }
                }
                final String id = dvid_fint.toString();
                // An ID made only of padding (zeronum of 32) is returned but never saved or
                // cached.
                if (zeronum < 32) {
                        // Saved to the file first, then SharedPreferences, then memory, matching
                        // the order getDeviceID reads them back in reverse.
                        savedDeviceID(context, id);
                        savedDeviceIDSharedPre(context, id);
                    DeviceID=id;
                }
                return id;
    }
    /**
     * Accepts only values longer than 32 characters after trimming: the part after the first 32
     * must carry a valid version tag and the first 32 must all be hex digits. It returns those 32
     * characters, otherwise null. Example: 32 hex digits plus '#' + DeviceIDVersion + '#' returns
     * the 32 digits; a bare 32-character value returns null because it has no tag.
     */
    private static String verifiedIDGenCodeUpdated(String dv){
        String dvid = null;
        try {
            if(!TextUtils.isEmpty(dv)) {
                dv = dv.trim();
                int len=dv.length();
                final int dv_codelen = 32;
                if(len>=dv_codelen){
                    if(len>dv_codelen){
                        if(verifiedDeviceIDVersion(dv.substring(dv_codelen,len))) {
                            dvid = dv.substring(0, dv_codelen);
                            len=dvid.length();
                            for (int i = 0; i < len; i++) {
                                if(notHexNumber(dvid.charAt(i))){
                                    dvid=null;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dvid;
    }
        /**
         * Tries sources in order, each one used only when the previous result is empty or
         * rejected.
         */
        private static String getDeviceIDRaw(Context context) {
                String dvid = null;
                try {
                        dvid = getMACWithSystem();
                        // A MAC equal to this fixed string counts as absent and falls through to
                        // the Android ID.
                        if (TextUtils.isEmpty(dvid) || "02:00:00:00:00:00".equals(dvid)) {
                                dvid = getAndroidID(context);
                        }
                        // This fixed Android ID value, compared case-insensitively, is rejected in
                        // favour of the WifiManager MAC.
                        if (TextUtils.isEmpty(dvid) || "9774d56d682e549c".equalsIgnoreCase(dvid)) {
                                dvid = getMAC(context);
                        }
                } catch (Throwable e) {
                        e.printStackTrace();
                }
                // Any value with fifteen zeros in a row, or none at all, is replaced by a random
                // UUID, so a failure in the steps above still yields an ID.
                if (TextUtils.isEmpty(dvid) || dvid.contains("000000000000000")) {
                        dvid = getDeviceUUID();
                }
                return dvid;
        }
        /**
         * Reads the MAC that WifiManager reports for the current connection; any exception,
         * including a missing service, gives an empty string, while a null from getMacAddress is
         * returned as null.
         */
        public static String getMAC(Context mContext) {
                String mac = null;
                try {
                        WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

                    WifiInfo wi = wm.getConnectionInfo();
                    mac = wi.getMacAddress();
                } catch (Throwable e) {
                        e.printStackTrace();
                        return "";
                }
                return mac;


        }
        /**
         * Uses the wifi.interface system property as the interface name when it starts with
         * 'wlan', otherwise wlan0. It returns the formatted hardware address of the first
         * interface whose name matches case-insensitively or is null. An exception or no match
         * gives null.
         */
        public static String getMACWithSystem() {
                try {
            String ifName = "wlan0";
                        String rawName = SystemPropertiesInvoke.getString("wifi.interface", ifName);
                    if (rawName.startsWith("wlan")) {
                ifName = rawName;
            }
                        List<NetworkInterface> nil = Collections.list(NetworkInterface.getNetworkInterfaces());
                        for (NetworkInterface iface : nil) {
                                String name = iface.getName();
                                if (name == null || name.equalsIgnoreCase(ifName)) {
                                        String address = getMacAddressString(iface);
                                        if (address == null) {
                                                return null;
                                        } else {
                                                return address;
                                        }
                                }
                        }
                } catch (Throwable e) {
                }
                return null;
        }
        /**
         * Formats the bytes as uppercase two-digit hex pairs joined by colons, e.g. {0x1A, 0x2B}
         * gives '1A:2B'.
         */
        private static String getMacAddressString(NetworkInterface iface) throws SocketException {
                byte[] bytes = iface.getHardwareAddress();
                if (bytes == null) return null;
                StringBuilder buf = new StringBuilder();
        int mac_sum = 0;
                for (byte b : bytes) {
            mac_sum+=b;
                        buf.append(String.format(Locale.US, "%02X:", b));
                }
        // The signed byte values sum to zero for an all-zero address, which is then reported as
        // null.
        if(mac_sum==0){
            return null;
        }
                // Drops the trailing colon left by the last pair.
                if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                return buf.toString();
        }

        /**
         * True unless c is 0-9, A-F or a-f.
         */
        private static boolean notHexNumber(char c) {
                return ('0' > c || '9' < c) && ('A' > c || 'F' < c) && ('a' > c || 'f' < c);
        }
        /**
         * Maps 0-9 to '0'-'9' and 10-15 to 'a'-'f', any other value to 'f'; getDeviceID passes
         * only values taken modulo 16, so they stay in 0-15.
         */
        private static char toHexNumber(int i) {
                if (i >= 0 && i <= 9)
                        return (char) ('0' + i);
                else if (i >= 10 && i <= 15)
                        return (char) ('a' + i - 10);
                return 'f';
        }
        /**
         * A null context reads as no saved ID.
         */
        private static String getSavedDeviceIDSharedPre(Context context) {
                if (context == null) {
                        return "";
                }

                SharedPreferences sharedPre = context.getSharedPreferences("DeviceID", Context.MODE_PRIVATE);
                return sharedPre.getString("DeviceID", "");
        }
        /**
         * Empty IDs are never written; apply() writes to disk asynchronously.
         */
        private static void savedDeviceIDSharedPre(Context context, String _UUID) {
                if (TextUtils.isEmpty(_UUID)) {
                        return;
                }
                SharedPreferences.Editor mShare = context.getSharedPreferences("DeviceID", Context.MODE_PRIVATE).edit();
                mShare.putString("DeviceID", _UUID);
                mShare.apply();
        }
        /**
         * Writes nothing when external storage is unavailable; write errors are only printed.
         */
        private static void savedDeviceID(Context context, String device_uuid) {
                File registerFile = getSavedDeviceIDFile();
                if (registerFile != null) {
                        // Overwrites the file with the 32-character id and the version tag that
                        // verifiedIDGenCodeUpdated requires when reading it back.
                        try (BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(registerFile, false), "UTF-8"))) {
                                out.write(device_uuid + "#" + DeviceIDVersion + "#");
                        } catch (Throwable e) {
                                e.printStackTrace();
                        }
                }
        }
        /**
         * Returns only the first line of the file, or null when storage is unavailable, the file
         * is missing or reading fails.
         */
        private static String getSavedDeviceIDDisk(Context context) {
                String result = null;
                File registerFile = getSavedDeviceIDFile();
                if (registerFile != null) {
                        try {
                                if (registerFile.isFile() && registerFile.exists()) {
                                        try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(registerFile), "UTF-8"))) {
                                                String line = null;
                                                while ((line = br.readLine()) != null) {
                                                        result = line;
                                                        break;
                                                }
                                        }
                                }
                        } catch (Throwable e) {
                                e.printStackTrace();
                        }
                }
                return result;
        }
        /**
         * The file sits in the external storage root; null when storage is not mounted.
         */
        private static File getSavedDeviceIDFile() {
                File f = null;
                try {
                        String rootPath = getSDCardRootPath();
                        if (!TextUtils.isEmpty(rootPath)) {
                                f = new File(rootPath, "IGG_UUID8");
                        }
                } catch (Throwable e) {
                        e.printStackTrace();
                }
                return f;
        }
        /**
         * Random fallback; its 36-character text has four hyphens that getDeviceID drops, leaving
         * exactly 32 hex digits.
         */
        private static String getDeviceUUID() {
                String dvid = null;
                try {
                        dvid = UUID.randomUUID().toString();
                } catch (Throwable e) {
                        e.printStackTrace();
                }
                return dvid;
        }
        /**
         * External storage counts as usable only in the MEDIA_MOUNTED state.
         */
        public static boolean isSDcardEnabel() {
                boolean result = false;
                String state = Environment.getExternalStorageState();
                if (Environment.MEDIA_MOUNTED.equals(state)) {
                        result = true;
                }
                return result;
        }
        /**
         * Root path of external storage, or null when it is not mounted.
         */
        public static String getSDCardRootPath() {
                String result = null;
                if (isSDcardEnabel()) {
                        File sdcardDir = Environment.getExternalStorageDirectory();
                        if (sdcardDir != null) {
                                result = sdcardDir.toString();
                        }
                }
                return result;
        }
}
