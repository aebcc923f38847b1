/*
 * Appends timestamped lines, prefixed with the app version, to named .log files under the local
 * log directory. The public write overloads all funnel into the three-argument write. That method
 * builds the line and either queues it on a single background worker or runs it on the caller's
 * thread. The private path-based write then creates the file if needed and appends the UTF-8
 * bytes. The static executor is created by the singleton's constructor, so every asynchronous
 * write from any caller queues on one worker in submission order.
 */
package com.xh.common.manager;

import android.text.TextUtils;

import com.xh.common.utils.FileUtils;
import com.xh.xhcore.common.util.XHAppUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * <p>Title: LocalLogManager</p>
 * <p>Description: 本地日志管理、单例模式</p>
 *
 */
public class LocalLogManager {
    /**
     * 答题日志文件名
     */
    private static final String LOG_DO_QUESTION_NAME = "do_question_log";
    /**
     * 耗时日志文件名
     */
    private static final String LOG_USE_TIME = "log_use_time";
    /**
     * app运行日志
     */
    private static final String LOG_APP = "app_log";

    /**
     * 单线程池工具类
     */
    private static ExecutorService executor;
    /**
     * 时间格式
     */
    private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    /**
     * 单线程池，防止日志因为并发操作，导致日志错乱
     */
    public static ExecutorService newSingleThreadExecutor() {
        // With one core and one maximum thread, queued writes run strictly one after another. The
        // queue holds 1024 tasks, and DiscardPolicy silently drops any write submitted while it is
        // full. The one-minute keep-alive has no effect because core and maximum sizes are equal.
        return new ThreadPoolExecutor(1, 1, 1, TimeUnit.MINUTES, new ArrayBlockingQueue<>(1024), new ThreadPoolExecutor.DiscardPolicy());
    }


    /**
     * 私有默认构造子
     */
    private LocalLogManager() {
        // The executor is static, so this check keeps an existing worker from being replaced if
        // another instance were constructed.
        if (executor == null) {
            executor = newSingleThreadExecutor();
        }
    }

    /**
     * 静态内部类
     */
    public static class HolderClass {
        /**
         * The JVM initializes HolderClass once, on first access, so the constructor and its
         * executor creation run lazily, on the first getInstance call.
         */
        public static LocalLogManager sInstance = new LocalLogManager();
    }

    /**
     * 返回单例
     *
     * @return 单例对象
     */
    public static LocalLogManager getInstance() {
        return HolderClass.sInstance;
    }

    /**
     * <p>Description: 写入答题日志.</p>
     * <p>
     *
     * @param content
     */
    public void doQuestionLog(String content) {
        write(LOG_DO_QUESTION_NAME, content);
    }

    /**
     * <p>Description: 写入耗时日志.</p>
     *
     * @param content
     */
    public void doUseTimeLog(String content) {
        write(LOG_USE_TIME, content);
    }

    /**
     * <p>Description: 写入日志.</p>
     *
     * @param logName 写入日志文件名字
     * @param content 日志内容
     */
    public void write(String logName, String content) {
        write(logName, content, true);
    }

    /**
     * <p>Description: 写入app运行日志.</p>
     *
     * @param content 日志内容
     */
    public void write(String content) {
        write(LOG_APP, content, true);
    }

    /**
     * <p>Description: 把日志内容追加写入到本地文件.</p>
     *
     * @param path         本地路径
     * @param name         文件名字
     * @param writeContent 写入内容
     */
    private void write(String path, String name, String writeContent) {
        try {
            // The file name is the log name plus .log; for example, do_question_log becomes
            // do_question_log.log inside path.
            File logfile = FileUtils.createFile(path, String.format("%s.log", name));
            if (!logfile.exists()) {
                // 获取目录
                logfile.getParentFile().mkdirs();
            }
            // Append mode adds each line to the end instead of truncating earlier entries.
            FileOutputStream fos = new FileOutputStream(logfile, true);
            try {
                fos.write(writeContent.getBytes("UTF-8"));
            } finally {
                // Closing in finally releases the file handle even when the write throws.
                fos.close();
            }
        } catch (Exception e) {
            // Failures are printed and swallowed, so neither the synchronous nor the queued caller
            // learns that a line was lost.
            e.printStackTrace();
        }

    }

    /**
     * <p>Description: 写入带版本号和时间的日志.</p>
     *
     * @param LogName          写入日志文件名字
     * @param content          日志内容
     * @param async            是否异步写入
     */
    public void write(String LogName, String content, boolean async) {
        try {
            String path = FileUtils.getLocalLogPath();
            // Returns without writing or queueing when the log directory is unavailable, or when
            // the name or content is empty.
            if (TextUtils.isEmpty(path) || TextUtils.isEmpty(LogName) || TextUtils.isEmpty(content)) {
                return;
            }
            String time;
            // The static SimpleDateFormat is shared by all threads and is not safe for concurrent
            // formatting, so each use is locked on it.
            synchronized (format) {
                time = format.format(new Date());
            }
            // For content "start" and version V, the line is "V_yyyy-MM-dd HH:mm:ss -->>> start ",
            // followed by CRLF.
            String line = String.format("%s_%s -->>> %s \r\n", XHAppUtil.getVersionName(), time, content);
            // The write runs on the caller's thread when async is false or no executor exists.
            if (async && executor != null) { //异步
                // The time was captured before queueing, so the line records when write was
                // called, not when the worker ran it.
                executor.execute(() -> write(path, LogName, line));
            } else {
                write(path, LogName, line);//同步
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
