package cn.teltaren.android.qtapplib.http.api.request;

/**
 * A request without parameters.
 */
public class BaseReq {
}
