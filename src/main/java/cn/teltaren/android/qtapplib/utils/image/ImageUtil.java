package cn.teltaren.android.qtapplib.utils.image;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.teltaren.android.qtapplib.utils.file.FileUtil;

public class ImageUtil {

    /**
     * The address of an image in a given size (1 small, 3 medium). The server keeps one size, so the address is
     * returned as is; "" for none.
     */
    public static String getImageUrl(String url, int size) {
        return url == null ? "" : url.trim();
    }

    /**
     * Saves the bitmap as a JPEG in the app's image directory; null when there is no bitmap.
     */
    public static File saveMyBitmap(Bitmap bitmap) throws IOException {
        if (bitmap == null) {
            return null;
        }
        FileUtil.checkAndMakeDir(FileUtil.getAppImageSaveDir());
        File file = new File(FileUtil.getAppImageSaveDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } finally {
            out.close();
        }
        return file;
    }
}
