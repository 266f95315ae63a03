/*
 * Static logger over android.util.Log that prefixes each message with the calling thread, method,
 * class and source line. Public helpers such as debug and error pass a level to log, which returns
 * at once while enabled is false, then asks buildLogMessage for a tag and text and prints through
 * printLog if the level passes logLevel. JSON and XML types are pretty-printed and split by
 * printChunked into 4000-character pieces at debug level. All settings are static, so
 * LoggerBuilder.setEnabled changes logging for the whole process.
 */
package com.common.util;

import android.os.Environment;
import android.util.Log;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Formatter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Logger {
    /**
     * Checked first in log, so when false no stack walk or formatting happens.
     */
    private static boolean enabled = true;

    /**
     * Holds no state of its own; setEnabled writes straight to the static flag and returns itself
     * for chaining, and the constructor only reads the storage state.
     */
    public static class LoggerBuilder {
        public LoggerBuilder() {
            String state;
            state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
            }
        }

        public LoggerBuilder setEnabled(boolean enabled) {
            Logger.enabled = enabled;
            return this;
        }
    }

    /**
     * When false, every message uses the static tag below instead of the tag passed in.
     */
    private static boolean useClassNameTag = true;

    private static String tag = null;

    // 1 prints every level; otherwise only levels >= logLevel are printed
    private static int logLevel = 1;

    private static boolean writeToFileEnabled = false;

    private static final int JSON_INDENT = 4;

    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * Levels rise with severity, so the >= check against logLevel keeps a level and everything
     * above: with logLevel WARN, DEBUG and INFO are dropped while ERROR and WTF print.
     */
    public static final int DEBUG = 0x02;

    public static final int INFO = 0x04;

    public static final int WARN = 0x08;

    public static final int ERROR = 0x10;

    public static final int WTF = 0x20;

    /**
     * These three sit outside the level scale; log routes them to chunked debug output or file
     * writing instead of the level check.
     */
    private static final int JSON = 0xf2;

    private static final int XML = 0xf3;

    private static final int WRITE_FILE = 0xf1;

    public static void debug(Object content) {
        log(DEBUG, tag, content);
    }

    public static void debugTagged(String newTag, Object content) {
        log(DEBUG, newTag, content);
    }

    public static void info(Object content) {
        log(INFO, tag, content);
    }

    public static void logEmptyError() {
        log(ERROR, tag, "");
    }

    public static void error(Object content) {
        log(ERROR, tag, content);
    }

    public static void errorTagged(String newTag, Object content) {
        log(ERROR, newTag, content);
    }
    
    private static String[] buildLogMessage(int type, String tag, Object... args) {
        // Index 5 skips the stack-walk frames, this method, log and the public wrapper such as
        // debug, landing on the wrapper's caller; reaching log through a different call depth
        // would name the wrong method and line.
        StackTraceElement targetStackTraceElement = Thread.currentThread().getStackTrace()[5];

        String targetTag = targetStackTraceElement.getClassName();
        String[] classNameInfo = targetTag.split("\\.");
        if (classNameInfo.length > 0) {
            targetTag = classNameInfo[classNameInfo.length - 1];
        }

        // Inner and anonymous classes are reduced to their outer class, e.g.
        // com.app.MainActivity$1 becomes MainActivity.
        if (targetTag.contains("$")) {
            targetTag = targetTag.split("\\$")[0];
        }

        // With class-name tagging off the static tag always wins; with it on, a blank passed tag
        // is replaced by the caller's class name.
        if (!useClassNameTag) {
            tag = Logger.tag;
        } else if (isBlank(tag)) {
            tag = targetTag;
        }

        // Header line such as "Thread: main ==> onCreate(MainActivity.java:42)", which assumes the
        // class sits in a file of the same name.
        String msg = new Formatter()
                .format("Thread: %s ==> %s(%s.java:%d)" + LINE_SEPARATOR,
                        Thread.currentThread().getName(), targetStackTraceElement.getMethodName(),
                        targetTag, targetStackTraceElement.getLineNumber())
                .toString();

        // A null array means no arguments at all; a single null argument prints "null" instead.
        if (args == null) {
            msg += ("Log with null object.");
        } else if (args.length == 1) {
            Object object = args[0];
            String content = object == null ? "null" : object.toString();
            if (type == JSON) {
                content = formatJson(content);
            } else if (type == XML) {
                content = formatXml(content);
            }
            msg += content;
        } else {
            // Several arguments are listed one per line as args[0] = ..., args[1] = ..., without
            // JSON or XML formatting.
            StringBuffer sb = new StringBuffer();
            int index = 0;
            for (Object object : args) {
                sb.append("args").append("[").append(index).append("]").append(" = ").append(
                        object == null ? "null" : object.toString()).append(LINE_SEPARATOR);
                index++;
            }
            msg += sb.toString();
        }

        return new String[]{tag, msg};
    }

    /**
     * Re-indents XML by JSON_INDENT spaces; on any failure the message is returned unchanged.
     */
    private static String formatXml(String msg) {
        try {
            Source xmlInput = new StreamSource(new StringReader(msg));
            StreamResult xmlOutput = new StreamResult(new StringWriter());
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount",
                    String.valueOf(JSON_INDENT));
            transformer.transform(xmlInput, xmlOutput);
            // Adds a line break after the first >, typically ending the XML declaration the
            // transformer writes, so the root element starts on its own line.
            msg = xmlOutput.getWriter().toString().replaceFirst(">", ">" + LINE_SEPARATOR);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return msg;
    }

    /**
     * Only text starting with { or [ is parsed; anything else, or invalid JSON, comes back
     * unchanged.
     */
    private static String formatJson(String msg) {
        try {
            if (msg.startsWith("{")) {
                msg = new JSONObject(msg).toString(JSON_INDENT);
            } else if (msg.startsWith("[")) {
                msg = new JSONArray(msg).toString(JSON_INDENT);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return msg;
    }

    private static void writeToFile(String tag, String msg) {
    }

    /**
     * Splits long messages for logcat. Example: 9000 characters give count 2, printing 0-4000 and
     * 4000-8000, then the remaining 1000; under 4000 prints once.
     */
    private static void printChunked(int level, String tag, String msg) {
        int max = 4000;
        int length = msg.length();
        int count = length / max;// 消息长度/4000

        int start = 0;// 从第一个字符开始
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                String part = msg.substring(start, start + max);
                // 打印日志：4000个字符
                printLog(level, tag, part);
                // 从上一个位置开始的下一个字符开始。
                start += max;
            }
            // 打印余数
            printLog(level, tag, msg.substring(start, length));

        } else {
            printLog(level, tag, msg);
        }
    }
    /**
     * Log.v
     * Log.d
     * Log.i
     * Log.w
     * Log.e
     * Log.wtf
     */
    private static void printLog(int type, String tag, String msg) {
        // Types other than the six levels, including JSON and XML, fall to default and print
        // nothing, which is why log maps them to DEBUG first.
        switch (type) {
            case 1:
                Log.v(tag, msg);
                break;
            case DEBUG:
                Log.d(tag, msg);
                break;
            case INFO:
                Log.i(tag, msg);
                break;
            case WARN:
                Log.w(tag, msg);
                break;
            case ERROR:
                Log.e(tag, msg);
                break;
            case WTF:
                Log.wtf(tag, msg);
                break;
            default:
                break;
        }
    }

    /**
     * Null, empty and all-whitespace strings all count as blank.
     */
    private static boolean isBlank(String str) {
        if (str == null) {
            return true;
        }
        final int length = str.length();
        for (int i = 0; i < length; i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    private static void log(int type, String callerTag, Object... args) {
        if (!enabled) {
            return;
        }
        String[] logInfo = buildLogMessage(type, callerTag, args);
        String tag = logInfo[0];
        String msg = logInfo[1];

        // Only the level types face the logLevel check; JSON and XML always print at debug level,
        // and any other type value does nothing.
        switch (type) {
            case 1:
            case ERROR:
            case WARN:
            case DEBUG:
            case INFO:
            case WTF:
                if (1 == logLevel || type >= logLevel) {
                    printLog(type, tag, msg);
                }
                if (writeToFileEnabled) {
                    writeToFile(tag, msg);
                }
                break;
            case JSON:
                printChunked(DEBUG, tag, msg);
                break;
            case XML:
                printChunked(DEBUG, tag, msg);
                break;
            case WRITE_FILE:
                writeToFile(tag, msg);
                break;
        }
    }
}
