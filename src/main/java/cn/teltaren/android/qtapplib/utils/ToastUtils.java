/*
 * Thin wrappers over Toast.makeText. String and resource messages, short or long, all go through
 * toast. One variant adds an image in front of the text.
 */
package cn.teltaren.android.qtapplib.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void toastShort(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * Resource overloads resolve the text with context.getString, so the id must name a string
     * resource.
     */
    public static void toastShort(Context context, int msgRes) {
        toast(context, context.getString(msgRes), Toast.LENGTH_SHORT);
    }

    public static void toastLong(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_LONG);
    }

    public static void toastLong(Context context, int msgRes) {
        toast(context, context.getString(msgRes), Toast.LENGTH_LONG);
    }

    public static void toast(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }

    /**
     * Behaves the same as toastShort with a string message.
     */
    public static void showShortToast(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * A short toast with an image left of the text; 0 means no image.
     */
    public static void showImageShortToast(Context context, int imageRes, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        // The image is inserted at index 0 of the toast's default view, ahead of the text; when
        // imageRes is 0 or that view is not a ViewGroup, a plain text toast is shown.
        if (imageRes != 0 && toast.getView() instanceof android.view.ViewGroup) {
            android.widget.ImageView image = new android.widget.ImageView(context);
            image.setImageResource(imageRes);
            ((android.view.ViewGroup) toast.getView()).addView(image, 0);
        }
        toast.show();
    }
}
