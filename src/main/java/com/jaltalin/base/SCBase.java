package com.jaltalin.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.List;

/**
 * Device facts for the game: model, memory and storage sizes, CPU name, frequency and load, the
 * unique id and whether the app runs in the background. What the device does not expose reads as
 * empty or zero.
 */
public class SCBase {

    public static String getDeviceModel(Context context) {
        return Build.MODEL;
    }

    /** Total and available RAM in bytes. */
    public static long[] getRamMemorySize(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return new long[]{info.totalMem, info.availMem};
    }

    /** Total and available bytes of the internal data partition. */
    public static long[] getRomMemorySize() {
        return statFs(Environment.getDataDirectory().getPath());
    }

    /** Total and available bytes of the external card, zeros when none is mounted. */
    public static long[] getSDCardMemorySize() {
        String root = DeviceUtil.getSDCardRootPath();
        if (root == null) {
            return new long[]{0, 0};
        }
        return statFs(root);
    }

    private static long[] statFs(String path) {
        try {
            StatFs stat = new StatFs(path);
            return new long[]{stat.getTotalBytes(), stat.getAvailableBytes()};
        } catch (Exception e) {
            return new long[]{0, 0};
        }
    }

    /**
     * CPU load in percent over a short sample: [0] all processes, [1] this process. Zeros where
     * /proc/stat cannot be read.
     */
    public static float[] getCpuRate() {
        long[] first = readCpuTimes();
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        long[] second = readCpuTimes();
        long total = second[0] - first[0];
        if (total <= 0) {
            return new float[]{0, 0};
        }
        return new float[]{100f * (total - (second[1] - first[1])) / total, 100f * (second[2] - first[2]) / total};
    }

    /** Total and idle jiffies of all CPUs, and this process's jiffies. */
    private static long[] readCpuTimes() {
        long[] times = new long[3];
        String[] cpu = readLine("/proc/stat", "cpu ").trim().split("\\s+");
        for (int i = 1; i < cpu.length; i++) {
            times[0] += Long.parseLong(cpu[i]);
        }
        if (cpu.length > 5) {
            times[1] = Long.parseLong(cpu[4]) + Long.parseLong(cpu[5]);
        }
        String self = readLine("/proc/self/stat", "");
        String[] fields = self.substring(self.lastIndexOf(')') + 1).trim().split("\\s+");
        if (fields.length > 12) {
            times[2] = Long.parseLong(fields[11]) + Long.parseLong(fields[12]);
        }
        return times;
    }

    public static String getCpuName() {
        String line = readLine("/proc/cpuinfo", "Hardware");
        if (line.isEmpty()) {
            line = readLine("/proc/cpuinfo", "model name");
        }
        return line.isEmpty() ? "" : line.substring(line.indexOf(':') + 1).trim();
    }

    /** Current frequency of the first core in kHz, "" where the kernel does not expose it. */
    public static String getCurCpuFreq() {
        return readLine("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq", "").trim();
    }

    /** First line of the file that starts with prefix, or "" when there is none. */
    private static String readLine(String path, String prefix) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith(prefix)) {
                    return line;
                }
            }
        } catch (Exception e) {
            // unreadable: no value
        }
        return "";
    }

    public static String getUniqueID(Context context) {
        return DeviceUtil.getDeviceID(context);
    }

    /** True unless this app's process is the foreground one. */
    public static boolean isBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(context.getPackageName())) {
                    return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return true;
    }

    /** 1 keeps the screen on while the game shows, 0 lets it sleep again. */
    public static void setScreenUnlock(Activity activity, int keepOn) {
        if (keepOn == 1) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
