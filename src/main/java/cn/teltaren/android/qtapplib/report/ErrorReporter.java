/*
 * Writes an exception and its numeric code as one error log line, nothing else.
 */
package cn.teltaren.android.qtapplib.report;

import cn.teltaren.android.qtapplib.utils.DebugUtils;

/**
 * 异常上报：记录到日志
 */
public class ErrorReporter {

    public static void reportException(Exception e, int code) {
        DebugUtils.printLogE("error " + code + ": " + e);
    }
}
