package cn.teltaren.android.qtapplib.http;

import android.os.Handler;
import android.os.Looper;

/**
 * Receives the result of an upload on the main thread: what 3 = success, what 2 = failure; obj is a HandlerPara.
 */
public class HttpHandler extends Handler {

    public static final int MSG_FAILED = 2;
    public static final int MSG_SUCCEED = 3;

    public HttpHandler() {
        super(Looper.getMainLooper());
    }

    /**
     * The result object on success, the message on failure.
     */
    public static class HandlerPara {

        private final Object resultObj;
        private final String msg;

        public HandlerPara(Object resultObj, String msg) {
            this.resultObj = resultObj;
            this.msg = msg;
        }

        public Object getResultObj() {
            return resultObj;
        }

        public String getMsg() {
            return msg;
        }
    }
}
