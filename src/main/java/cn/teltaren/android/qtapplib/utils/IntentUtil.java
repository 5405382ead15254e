package cn.teltaren.android.qtapplib.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

public class IntentUtil {

    /**
     * 裁剪图片: the system crop screen for the image at uri, output w x h. From API 23 on the result is written to
     * the caller's MediaStore.EXTRA_OUTPUT; below it comes back as the "data" Bitmap extra.
     */
    public static Intent getCropImageIntent(Context context, Uri uri, int w, int h) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", w);
        intent.putExtra("aspectY", h);
        intent.putExtra("outputX", w);
        intent.putExtra("outputY", h);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", Build.VERSION.SDK_INT < Build.VERSION_CODES.M);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }
}
