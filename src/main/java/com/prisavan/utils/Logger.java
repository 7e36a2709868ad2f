/*
 * Sends tagged messages to logcat and keeps warnings and errors in daily text files. verbose,
 * debug and info write to logcat only, and only while enabled is true. warn and error write to
 * logcat when enabled, and always append a timestamped line to a file named after the current day.
 * Each file write first sets the shared logDir from the application id, then prunes old files, so
 * deleteOldLogs relies on writeToFile having set logDir.
 */
package com.prisavan.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.tfking_institute.BuildConfig;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.xutils.x;

public class Logger {
    /**
     * False by default; it gates logcat output only, never the file writes.
     */
    public static boolean enabled;
    /**
     * Multiplied by 3 in deleteOldLogs, so up to 15 ".txt" files are kept.
     */
    private static int maxLogFiles = 5;
    private static String fileSuffix = ".txt"; // 日志文件的后缀
    /**
     * Static and reassigned on every write; deleteOldLogs reads whatever value the last write
     * left.
     */
    private static String logDir;
    @SuppressLint({"SdCardPath", "SimpleDateFormat"})
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Names the daily file, so all writes made on the same day append to one file.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

    /**
     * A null or empty message is replaced with a placeholder; nothing goes to the file.
     */
    public static void verbose(String tag, String msg) {
        if (enabled)
            Log.v(tag, TextUtils.isEmpty(msg) ? "msg is null" : msg);
    }

    public static void debug(String tag, String msg) {
        if (enabled)
            Log.d(tag, TextUtils.isEmpty(msg) ? "msg is null" : msg);
    }

    public static void info(String tag, String msg) {
        if (enabled)
            Log.i(tag, TextUtils.isEmpty(msg) ? "msg is null" : msg);
    }

    /**
     * The placeholder replaces an empty message only while enabled is true; when disabled, the
     * message goes to the file as given.
     */
    public static void warn(String tag, String msg) {
        if (enabled) {
            if (TextUtils.isEmpty(msg))
                msg = "msg is null";
            Log.w(tag, msg);
        }
        writeToFile("warn的日志", tag, msg);
    }

    /**
     * Same rules as warn, with a different label in the file line.
     */
    public static void error(String tag, String msg) {
        if (enabled) {
            if (TextUtils.isEmpty(msg))
                msg = "msg is null";
            Log.e(tag, msg);
        }
        writeToFile("error的日志", tag, msg);
    }

    private static void writeToFile(String logtype, String tag, String msg) {
        // 将日志写入文件
        Date now = new Date();
        String date = dateFormat.format(now);
        // 在日志前面加上时间和日志类型
        String text = timeFormat.format(now) + " " + logtype + " " + tag + " " + msg;
        // Chooses a subdirectory per application id; any id not listed falls back to "/ytklog/".
        switch (BuildConfig.APPLICATION_ID) {
            case "bcom.prisavan_health":
                logDir = "/healthlog/";
                break;
            case "com.prisavan_fire":
                logDir = "/firelog/";
                break;
            case "com.prisavan_institute":
                logDir = "/institutelog/";
                break;
            case "com.prisavan_security":
                logDir = "/securitylog/";
                break;
            case "com.prisavan_meconomist":
                logDir = "/meconomistlog/";
                break;
            case "com.prisavan_bank":
                logDir = "/banklog/";
                break;
            case "com.prisavan_bankrecruit":
                logDir = "/bankrecruitlog/";
                break;
            case "com.prisavan_registaccountant":
                logDir = "/registaccountantlog/";
                break;
            case "com.prisavan_abuilding":
                logDir = "/abuildinglog/";
                break;
            case "com.prisavan_junioraccountant":
                logDir = "/junioraccountantlog/";
                break;
            case "com.prisavan_erjian":
                logDir = "/erjianlog/";
                break;
            case "com.prisavan_teacher":
                logDir = "/teacherlog/";
                break;
            case "com.prisavan_maccounting":
                logDir = "/maccountinglog/";
                break;
            case "com.prisavan_futures":
                logDir = "/futureslog/";
                break;
            case "cn.manufacturing_cost":
                logDir = "/costlog/";
                break;
            case "bkw_fire_control":
                logDir = "/controllog/";
                break;
            case "com.bkquestionbank_abuilding":
                logDir = "/bktkabuilding/";
                break;
            case "cn.bkw_cpa":
                logDir = "/bktkcpa/";
                break;
            case "cn.bkw_fire_control":
                logDir = "/bkcontrol/";
                break;
            case "com.prisavan_abuildingtfw":
                logDir = "/abuildingtfw/";
                break;
            case "com.cqwgquestionbank_firetfw":
                logDir = "/firetfw/";
                break;
            case "com.prisavan_registaccountanttfw":
                logDir = "/registaccountanttfw/";
                break;
            default:
                logDir = "/ytklog/";
                break;
        }
        // 日志文件
        File pathFile = new File(x.app().getExternalFilesDir("") + logDir);
        if (!pathFile.exists()) {
            pathFile.mkdirs();
        }
        File logFile = new File(x.app().getExternalFilesDir("") + logDir, date + fileSuffix);
        try {
            // The second argument, true, opens the file in append mode, so earlier lines of the
            // day are kept.
            FileWriter fw = new FileWriter(logFile, true); // 每次在文件尾追加
            BufferedWriter bw = new BufferedWriter(fw);
            try {
                // 记录
                bw.write(text);
                bw.newLine();
            } finally {
                // 关闭，写入失败时也关闭
                bw.close();
                fw.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs after every write attempt, whether or not the write succeeded.
        deleteOldLogs();
    }

    /**
     * 删除旧的日志文件
     */
    private static void deleteOldLogs() {
        File pathFile = new File(x.app().getExternalFilesDir("") + logDir);
        if (pathFile.isDirectory()) {
            // listFiles returns null on an I/O error, which the check below covers.
            File[] files = pathFile.listFiles();
            ArrayList<String> logs = new ArrayList<String>();
            // 过滤出所有日志
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    String fileName = files[i].getName();
                    if (fileName != null && fileName.length() > 0 &&
                            fileName.endsWith(fileSuffix)) {
                        logs.add(fileName);
                    }
                }
            }
            // 超出 maxLogFiles * 3 个日志文件就删除旧的
            if (logs.size() > 0) {
                // Day names in yyyyMMdd order sort as plain strings from oldest to newest, so the
                // lowest indexes are the oldest. For example, 17 files give a loop bound of 17 -
                // 15 = 2, deleting the first two; with 15 files or fewer the bound is zero or less
                // and nothing is deleted.
                Collections.sort(logs);
                for (int i = 0; i < logs.size() - maxLogFiles * 3; i++) {
                    String fileName = logs.get(i);
                    File file = new File(pathFile, fileName);
                    file.delete();
                }
            }
        }
    }
}
