package cn.teltaren.android.qtapplib.utils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 文件大小: a file's or a directory's size, and its text ("0.00B", "1.50KB"...).
 */
public class GetFileSizeUtil {

    private static final GetFileSizeUtil instance = new GetFileSizeUtil();

    public static GetFileSizeUtil getInstance() {
        return instance;
    }

    /**
     * Size in bytes of a file, or of everything under a directory; 0 if it does not exist.
     */
    public long getFileSize(File file) throws Exception {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    public String FormetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        if (size < 1024) {
            return df.format((double) size) + "B";
        } else if (size < 1048576) {
            return df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            return df.format((double) size / 1048576) + "MB";
        }
        return df.format((double) size / 1073741824) + "GB";
    }
}
