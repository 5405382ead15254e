/*
 * Shows remote images through the Universal Image Loader singleton, caching each one in memory and
 * on disk. The head-image variant passes the default head drawable as its placeholder.
 */
package cn.teltaren.android.qtapplib.utils.image;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import cn.teltaren.qfdapp.setting.R;

/**
 * 图片加载 (Universal Image Loader, set up by the application).
 */
public class ImageLoaderTools {

    public static void displayUserHeadImage(String url, ImageView imageView) {
        displayImage(url, imageView, R.drawable.default_head);
    }

    public static void displayImage(String url, ImageView imageView) {
        // Unlike the three-argument overload, this one sets no loading, empty-address or failure
        // image, only the two caches.
        ImageLoader.getInstance().displayImage(url, imageView, new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build());
    }

    /**
     * defRes is shown while loading, for an empty address and on failure.
     */
    public static void displayImage(String url, ImageView imageView, int defRes) {
        ImageLoader.getInstance().displayImage(url, imageView, new DisplayImageOptions.Builder()
                .showImageOnLoading(defRes)
                .showImageForEmptyUri(defRes)
                .showImageOnFail(defRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build());
    }
}
