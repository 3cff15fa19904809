package com.solteto.remindlib.utils;

import android.util.Log;

import java.util.Formatter;

/**
 * 日志工具类
 * <p>
 * 现有日志等级如下：
 * Log.VERBOSE = 2;
 * Log.DEBUG = 3;
 * Log.INFO = 4;
 * Log.WARN = 5;
 * Log.ERROR = 6;
 * Log.ASSERT = 7;
 */
public class LogUtils {

    /**
     * 每行日志的最大字符数,超过就分段打印
     */
    private static final int MAX_BYTES_PER_LINE = 3000;

    /**
     * 默认的日志等级，日志等级是一系列允许记录的最小日志等级
     */
    private static int minLevel = Log.VERBOSE;

    /**
     * 打印日志时记录的堆栈行，表明具体哪个类的哪个方法调用的打印日志方法
     */
    private static int stackDepth = 1;                           // 打印日志时记录一行堆栈

    /**
     * 系统默认的换行符
     */
    private static final String lineSeparator = System.getProperty("line.separator");

    /**
     * 默认日志标签
     */
    private static final String TAG_DEFAULT = "freecleaner";

    /**
     * 日志开关
     * true 打印日志
     * false 不打印日志
     */
    private static boolean enabled = true;

    /**
     * ERROR
     */
    public static void error(Object... toLog) {
        // This must call log directly, because buildCallerInfo reads the caller at a fixed stack
        // index of 3.
        log(Log.ERROR, TAG_DEFAULT, toLog);
    }

    /**
     * 日志总接口，所有日志都会经过这儿
     *
     * @param flags 日志工具和可选的参数
     * @param tag   日志标签
     * @param toLog 日志内容对象
     */
    private static void log(int flags, String tag, Object... toLog) {

        // 用来判断该条消息是否能进到日志结果
        int level = flags & 0x0F;                                                // level 日志等级,由参数 flags 低4bit 获取


        // The switch is checked first, so a disabled logger skips the level test and all
        // formatting.
        if (!enabled) {
            // 当日志开关 = false 时，直接 return 不执行后续代码
            return;
        } else if (level < LogUtils.minLevel) {
            return;
        }


        // Called straight from log so that the fixed stack offsets in buildCallerInfo stay
        // correct.
        LogRecord logRecord = buildCallerInfo(tag);

        // Only the high nibble is passed on, and formatMessage does not use it.
        String logText = formatMessage(flags & 0xF0, toLog);

        printWithStack(level, logRecord.tag, logRecord.stackLines, logText);


    }

    /**
     * 将日志内容转换为字符串，日志内容可以是对象，也可以是基本数据类型
     *
     * @param flags 日志工具和可选的参数
     * @param toLog 日志内容对象
     * @return result 转换后的字符串
     */
    private static String formatMessage(int flags, Object... toLog) {

        String result = "";

        if (toLog == null) {

            result = "null";

        } else if (toLog.length == 1) {

            Object toLogObject = toLog[0];

            if (toLogObject == null) {
                result = "null";
            } else {        // 正常的，直接将该对象直接转换为字符串
                result = toLogObject.toString();
            }

        } else {            // 日志内容对象有好多个

            StringBuilder sb = new StringBuilder();
            for (int i = 0, l = toLog.length; i < l; i++) {

                Object toLogObject = toLog[i];
                // One numbered line per argument; for example, error("a", null) gives "[0] = a"
                // and "[1] = null".
                sb.append("[").append(i).append("]").append(" = ").append((toLogObject == null ? "null" : toLogObject.toString())).append(lineSeparator);

            }
            result = sb.toString();

        }

        // A call to error() with no arguments builds an empty string, which is printed as "empty
        // log".
        String res = (result.length() != 0 ? result : "empty log");
        return res;

    }

    /**
     * 为调用者构造实际用于日志的标签。
     * 为什么要生成新的标签，因为有时你需要打印出类的名字 [类名 + 方法名 + 日志内容]
     *
     * @param tag 日志标签
     * @return 实际用于日志的标签
     */
    private static LogRecord buildCallerInfo(String tag) {

        // 0: buildCallerInfo --> 1: log --> 2: error --> 3: 调用方法
        StackTraceElement[] thrElements = (new Throwable()).getStackTrace();

        // Frame 3 is the code that called error(). Adding another wrapper layer would report the
        // wrong caller.
        StackTraceElement origCaller = thrElements[3];

        String fileName = LogUtils.getSourceFileName(origCaller);
        String threadName = Thread.currentThread().getName();
        String newTag = new Formatter().format("%s, %s.%s(%s:%d)", threadName, origCaller.getClassName(), origCaller.getMethodName(), fileName, origCaller.getLineNumber()).toString();

        String tagHeader = " [" + newTag + "]: ";

        // With the default depth of 1, only the caller line is kept and the loop below is skipped.
        if (LogUtils.stackDepth <= 1) {
            return new LogRecord(tag, new String[]{newTag}, tagHeader);
        }
        // Capped by the frames left above the caller; for example, depth 5 with 6 frames gives 3
        // lines.
        String[] stackLines = new String[Math.min(LogUtils.stackDepth, thrElements.length - 3)];
        stackLines[0] = newTag;
        // 打印调用堆栈
        for (int i = 1, l = stackLines.length, tabLen = threadName.length() + 2; i < l; i++) {

            // 利用空格制作缩进，与首行的线程名对齐
            String tabs = new Formatter().format("%" + tabLen + "s", "").toString();

            // The offset of 3 skips LogUtils' own frames, as with origCaller.
            StackTraceElement elem = thrElements[i + 3];
            fileName = LogUtils.getSourceFileName(elem);
            stackLines[i] = new Formatter().format("%s%s.%s(%s:%d)", tabs, elem.getClassName(), elem.getMethodName(), fileName, elem.getLineNumber()).toString();

        }

        return new LogRecord(tag, stackLines, tagHeader);

    }

    /**
     * 获取源文件名
     *
     * @param elem 栈帧
     * @return fileName
     */
    private static String getSourceFileName(StackTraceElement elem) {

        String fileName = elem.getFileName();

        // The file name can be null when the frame has no source information. In that case it is
        // derived from the class name.
        if (fileName != null) return fileName;

        // Try to infer a name from the class name (works for regular Java):
        String fqClassName = elem.getClassName();
        String[] parts = fqClassName.split("\\.");
        String className = ((parts != null && parts.length > 0) ? parts[parts.length - 1] : fqClassName);

        // Nested class names contain "$":
        int idxDollar = className.indexOf('$');
        // Keeps only the outer class; for example, com.a.Outer$Inner gives Outer.java.
        if (idxDollar != -1) className = className.substring(0, idxDollar);

        return className + ".java";

    }

    /**
     * 切分日志并打印
     *
     * @param logLevel 日志等级
     * @param tag2work 实际用于日志的标签
     * @param msg      实际日志内容
     */
    private static void printChunked(int logLevel, String tag2work, String msg) {

        // The limit counts chars, not bytes, so multibyte text can put more bytes in one chunk.
        int maxBPL = LogUtils.MAX_BYTES_PER_LINE;  // 3000

        int msgLen = msg.length();          // 计算日志的长度
        // Counts whole chunks; for example, 7000 chars gives 2 full chunks plus a 1000-char
        // remainder.
        int nb_lines = msgLen / maxBPL;     // 计算需要打印的日志的行数

        if (nb_lines > 0) {                 // 如果日志需要分行打印

            int offset = 0;                 // 从第 0 个字符开始截取 3000
            Log.println(logLevel, tag2work, msg.substring(offset, offset + maxBPL) + LogUtils.lineSeparator); // 打印第一行日志
            offset += maxBPL;               // 截取完第一行日志，偏移位移变为 3000

            for (int i = 1; i < nb_lines; i++) {

                // Every later chunk starts with a space and a line break so it reads as a
                // continuation under the same tag.
                Log.println(logLevel, tag2work, " " + LogUtils.lineSeparator + msg.substring(offset, offset + maxBPL) + LogUtils.lineSeparator);
                offset += maxBPL;
            }

            // Skipped when the length is an exact multiple, such as 6000, so no empty chunk is
            // printed.
            if (offset != msgLen) {         // Print last line

                Log.println(logLevel, tag2work, " " + LogUtils.lineSeparator + msg.substring(offset, msgLen));
            }

        } else {
            Log.println(logLevel, tag2work, msg);
        }
    }

    /**
     * 格式化堆栈跟踪
     *
     * @param logLevel   日志等级
     * @param tagPrefix  实际用于日志的标签
     * @param stackLines 日志堆栈内容
     * @param message    实际日志内容
     */
    private static void printWithStack(int logLevel, String tagPrefix, String[] stackLines, String message) {

        StringBuilder tag2work = new StringBuilder(" ");       // Space added in front of message, to make it appear more clearly after tag header
        // The stack lines and the message are joined into one string, so they are chunked
        // together.
        for (String stackLine : stackLines) {
            tag2work.append("| ").append(stackLine).append(":").append(LogUtils.lineSeparator);
        }

        // 切割日志内容
        String[] msgLines = message.split(LogUtils.lineSeparator);
        // split drops trailing empty strings, so trailing blank lines are lost. Each kept line
        // gets its separator back.
        for (String msgLine : msgLines) {
            tag2work.append(msgLine).append(LogUtils.lineSeparator);
        }

        // The caller's plain tag is used as the log tag, and the caller location goes into the
        // body.
        printChunked(logLevel, tagPrefix, tag2work.toString());

    }

    /**
     * 日志记录
     */
    private static class LogRecord {
        String tag;
        String[] stackLines;

        LogRecord(String tag, String[] stackLines, String tagPrefix) {
            this.tag = tag;
            this.stackLines = stackLines;
        }
    }

}
