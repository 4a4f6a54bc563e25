/*
 * Loads an image from a url into an ImageView with the shared Universal Image Loader, using one
 * placeholder for loading, an empty url and failure.
 */
package br.com.calvaria.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageUtils {

    /**
     * Shows the placeholder while loading, and keeps it when the url is empty or fails.
     */
    public static void load(Context context, String url, int placeholderRes, ImageView imageView) {
        // A new options object on each call; results are cached in memory and on disk, and
        // ImageLoader must already be initialised, as MyApplication.onCreate does.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderRes)
                .showImageForEmptyUri(placeholderRes)
                .showImageOnFail(placeholderRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }
}
