package cn.teltaren.android.qtapplib.http.api.request;

/**
 * The body of every server call: the request style and the request's data.
 */
public class BaseRequestT<T> {

    private String style;
    private T data;

    public BaseRequestT(String style, T data) {
        this.style = style;
        this.data = data;
    }

    public String getStyle() {
        return style;
    }

    public T getData() {
        return data;
    }
}
