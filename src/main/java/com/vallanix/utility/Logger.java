package com.vallanix.utility;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 帮助类 用法如下：
 * 需要开启将Log写入sdcard功能需加入权限
 * <uses-permission android:name="android.permission.WRITE_EXTERNAL_STORAGE"/>
 * <pre>
 * 配置选项：
 * Logger.setLogTag(&quot;generalTag&quot;);//设置全局TAG
 * Logger.setLogLevel(Log.DEBUG);//设置日志等级，低于该等级的日志不输出
 * Logger.setShowFileName(true);//设置是否显示日志方法所在文件名
 * Logger.setShowLineNumber(true);//设置是否显示日志方法所在文件代码行数
 * Logger.setLogFileSavePath(&quot;/sdcard/log&quot;);//设置日志存储文件夹，创建成功后日志同时写入文件
 * <p>
 * =====================================
 * 调用方法相关：
 * Logger.v(&quot;msg&quot;);//采用全局TAG
 * Logger.d(&quot;msg&quot;);//采用全局TAG
 * Logger.i(&quot;msg&quot;);//采用全局TAG
 * Logger.w(&quot;msg&quot;);//采用全局TAG
 * Logger.e(&quot;msg&quot;);//采用全局TAG
 * <p>
 * Logger.v(&quot;\t&quot;,&quot;msg&quot;);//自定TAG名
 * Logger.d(&quot;\t&quot;,&quot;msg&quot;);//自定TAG名
 * Logger.i(&quot;\t&quot;,&quot;msg&quot;);//自定TAG名
 * Logger.w(&quot;\t&quot;,&quot;msg&quot;);//自定TAG名
 * Logger.e(&quot;\t&quot;,&quot;msg&quot;);//自定TAG名
 * </pre>
 */

public class Logger {

    // 全局变量
    private static String logTag = Logger.class.getSimpleName();//全局TAG
    /**
     * 0 is below every Android log priority, so by default no message is filtered.
     */
    private static int logLevel = 0;//日志等级
    private static boolean showFileName = false;//是否显示所在文件名
    private static boolean showLineNumber = false;//是否显示所在的代码行数
    private static boolean writeLogAble = false;//是否保存日志到文件
    private static PrintWriter writer = null;//保存日志到文件

    /**
     * 设置全局TAG
     *
     * @param globalTag
     */
    public static void setLogTag(String globalTag) {
        logTag = globalTag;
    }

    /**
     * 设置Log级别
     *
     * @param level
     */
    public static void setLogLevel(int level) {
        logLevel = level;
    }


    /**
     * 设置是否显示日志方法所在文件名
     *
     * @param showed
     */
    public static void setShowFileName(boolean showed) {
        showFileName = showed;
    }

    /**
     * 设置是否显示日志方法所在文件代码行数
     *
     * @param showed
     */
    public static void setShowLineNumber(boolean showed) {
        showLineNumber = showed;
    }


    /**
     * 设置日志存储文件夹
     * @param logFileSavePath 日志存储目录
     */
    public static void setLogFileSavePath(String logFileSavePath){
        if(null != logFileSavePath){
            // A failed call turns file writing off. A null path leaves the current setting as it
            // was. The previous log file is closed first.
            if (writer != null) {
                writer.close();
            }
            writeLogAble = createLogFile(logFileSavePath);
        }
    }
    /**
     * 创建日志文件
     * @param logFileSavePath 日志存储目录
     * @return 是否创建成功
     */
    private static boolean createLogFile(String logFileSavePath){
        boolean initSuccess = false;
        if(null == logFileSavePath){
            return false;
        }
        // 日志文件名
        String logName = logTag + ".log";
        // 日志所在目录
        File logPath = new File(logFileSavePath);
        if (!logPath.exists()) {
            // If the folder cannot be created, file writing stays off.
            if (!logPath.mkdirs()) {
                return initSuccess;
            }
        }
        // An existing folder without write permission also leaves file writing off.
        if (logPath.exists() && logPath.canWrite()) {
            String logFullPath = logFileSavePath + File.separator + logName;
            Log.i(logTag, "logFullPath: " + logFullPath);
            File logfile = new File(logFullPath);
            try {
                // A PrintWriter opened on a File truncates any existing file, so each successful
                // call starts an empty log.
                writer = new PrintWriter(logfile, "UTF-8");
                initSuccess = true;
            } catch (IOException e) {
                e.printStackTrace();
                if (writer != null) {
                    writer.flush();
                    writer.close();
                }
                initSuccess = false;
            }
        } else {
            initSuccess = false;
        }

        return initSuccess;
    }


    /* ***********************************************************************
     * (Public->Verbose,Debug,Warn,Info,Error)  进入方法一 采用默认TAG，VERBOSE级别-
     * @param msg 消息内容
     */
    public static void v(String msg) {
        v(logTag, msg);
    }

    /**
     * 调用Log.d，进入方法一 采用默认TAG
     *
     * @param msg 消息内容
     */
    public static void d(String msg) {
        d(logTag, msg);
    }

    /**
     * 调用Log.i，进入方法一 采用默认TAG
     *
     * @param msg 消息内容
     */
    public static void i(String msg) {
        i(logTag, msg);
    }

    /**
     * 调用Log.w，进入方法一 采用默认TAG
     *
     * @param msg 消息内容
     */
    public static void w(String msg) {
        w(logTag, msg);
    }

    /**
     * 调用Log.e，进入方法一 采用默认TAG
     *
     * @param msg 消息内容
     */
    public static void e(String msg) {
        e(logTag, msg);
    }

    /* ***********************************************************************
     * 公开函数Public->Verbose,Debug,Warn,Info,Error日志 进入方法二 直接传进去TAG名 V级别
     *
     * @param tag
     * @param msg
     */
    public static void v(String tag, String msg) {
        baseLog(Log.VERBOSE, tag, msg);
    }

    /**
     * 调用Log.d，进入方法二 直接传进去TAG名
     *
     * @param tag 标记
     * @param msg 消息内容
     */
    public static void d(String tag, String msg) {
        baseLog(Log.DEBUG, tag, msg);
    }

    /**
     * 调用Log.i，进入方法二 直接传进去TAG名
     *
     * @param tag 标记
     * @param msg 消息内容
     */
    public static void i(String tag, String msg) {
        baseLog(Log.INFO, tag, msg);
    }

    /**
     * 调用Log.w，进入方法二 直接传进去TAG名
     *
     * @param tag 标记
     * @param msg 消息内容
     */
    public static void w(String tag, String msg) {
        baseLog(Log.WARN, tag, msg);
    }


    /**
     * 调用Log.e，进入方法二 直接传进去TAG名
     *
     * @param tag 标记
     * @param msg 消息内容
     */
    public static void e(String tag, String msg) {
        baseLog(Log.ERROR, tag, msg);
    }

    /* ***********************************************************************
     * 管理所有日志的地方，无论从哪个调试口进来，都发送到系统Log，开启写文件时同时保存到文件
     *
     * @param tag 标记
     * @param msg 消息内容
     */
    private static void baseLog(int type, String tag, String msg) {
        String fileNameString = null;
        String lineNumberString = null;
        // Android priorities run from VERBOSE=2 to ERROR=6. The default level 0 lets everything
        // through, while Log.WARN (5) drops V, D and I.
        if (type < logLevel) {
            return;
        }

        // The stack walk runs for every call that passes the level check, even when neither file
        // name nor line number is shown.
        StackTraceElement stackTraceElement = getTargetStackTraceElement();
        if (showFileName) {
            fileNameString = stackTraceElement.getFileName();
        }
        if (showLineNumber) {
            // With both flags on, the prefix reads like "MainActivity.java(57):" directly before
            // msg, with no separator.
            lineNumberString = "(" + stackTraceElement.getLineNumber() + ")" + ":";
        }

        // 发送给系统Log中心
        Log.println(type, tag, ((fileNameString == null) ? "" : fileNameString)
                + ((lineNumberString == null) ? "" : lineNumberString)
                + msg);

        // 保存到文件
        if (writeLogAble) {
            // 格式：时间 进程ID 等级 文件名 行号 msg
            final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd:HH-mm-sss", Locale.getDefault());
            String time = formatter.format(new Date());
            String typeString = null;
            // This maps the five priorities used by the public methods to one-letter marks. Any
            // other value is written as V.
            switch (type) {
                case Log.VERBOSE:
                    typeString = " V ";
                    break;
                case Log.DEBUG:
                    typeString = " D ";
                    break;
                case Log.INFO:
                    typeString = " I ";
                    break;
                case Log.WARN:
                    typeString = " W ";
                    break;
                case Log.ERROR:
                    typeString = " E ";
                    break;
                default:
                    typeString = " V ";
                    break;
            }
            try {
                // A file line looks like "<time>: 1234 D MainActivity.java(57):msg", where 1234 is
                // the process id.
                String printMessage = ((time == null) ? "" : time)
                        + ": " + android.os.Process.myPid()
                        + typeString
                        + ((fileNameString == null) ? "" : fileNameString)
                        + ((lineNumberString == null) ? "" : lineNumberString)
                        + msg;
                writer.write(printMessage + "\r\n");
                // Each line is flushed at once, so the file has everything written up to the
                // moment the process stops.
                writer.flush();
            } catch (Exception e) {
                e.printStackTrace();
                if (writer != null) {
                    writer.flush();
                    writer.close();
                }
            }
        }
    }

    /**
     * 查找调用Logger的第一个栈帧
     */
    private static StackTraceElement getTargetStackTraceElement() {
        boolean shouldTrace = false;
        StackTraceElement targetStackTrace = null;
        final StackTraceElement[] stackTraces = Thread.currentThread().getStackTrace();
        for (StackTraceElement stackTraceElement : stackTraces) {
            // The frame is the caller only if the frame just before it belongs to Logger. This
            // skips the getStackTrace frames above Logger and returns the first frame after the
            // Logger frames.
            boolean isLogMethod = stackTraceElement.getClassName().equals(Logger.class.getName());
            if (shouldTrace && !isLogMethod) {
                targetStackTrace = stackTraceElement;
                break;
            }
            // This resets to false at the first frame outside Logger, so only a run of Logger
            // frames arms the match.
            shouldTrace = isLogMethod;
        }
        return targetStackTrace;
    }


}
