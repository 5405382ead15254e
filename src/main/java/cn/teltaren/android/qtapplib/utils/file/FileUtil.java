package cn.teltaren.android.qtapplib.utils.file;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.teltaren.android.qtapplib.utils.UserInfoHelper;

/**
 * 应用目录: everything lives under &lt;external storage&gt;/TeltarenPad/; account caches under a folder of the
 * current user. Directory paths end with "/".
 */
public class FileUtil {

    /** The last file made by createTmpFile (the camera or crop output). */
    public static File mTmpFile;

    private static String getAppRootDir() {
        return Environment.getExternalStorageDirectory().getPath() + "/TeltarenPad/";
    }

    private static String getAccountCacheDir() {
        String uid = UserInfoHelper.getUserInfo().getUid();
        return getAppRootDir() + "cache/account/" + (TextUtils.isEmpty(uid) ? "guest" : uid) + "/";
    }

    public static String getAppTempDir() {
        return getAppRootDir() + "temp/";
    }

    public static String getAppCrashLogDir() {
        return getAppRootDir() + "crash/";
    }

    public static String getAppDownloadDir() {
        return getAppRootDir() + "download/";
    }

    public static String getAppImageSaveDir() {
        return getAppRootDir() + "image/";
    }

    public static String getCacheImageDir() {
        return getAppRootDir() + "cache/image/";
    }

    public static String getAccountCacheImageDir() {
        return getAccountCacheDir() + "image/";
    }

    public static String getAccountCacheAudioDir() {
        return getAccountCacheDir() + "audio/";
    }

    public static String getAccountCacheCompleteMediaDir() {
        return getAccountCacheDir() + "media/";
    }

    /**
     * 课件目录 of a downloaded file: &lt;external storage&gt;/TeltarenPad/script/&lt;fileId&gt;/
     */
    public static String getScriptFilePath(String fileId) {
        return getAppRootDir() + "script/" + fileId + "/";
    }

    public static void checkAndMakeDir(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Deletes the directory with everything in it.
     */
    public static void deleteDir(String dir) {
        deleteRecursively(new File(dir));
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    public static void deleteFile(String path) {
        File file = new File(path);
        if (file.isFile()) {
            file.delete();
        }
    }

    /**
     * A new, empty image file in the temp directory (the app's cache when no external storage is mounted); it is
     * also kept in mTmpFile.
     */
    public static File createTmpFile(Context context) {
        File dir;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = new File(getAppTempDir());
        } else {
            dir = context.getCacheDir();
        }
        dir.mkdirs();
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA).format(new Date()) + ".jpg";
        mTmpFile = new File(dir, name);
        return mTmpFile;
    }
}
