package lk.bhasha.hirunews.config;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import lk.bhasha.hirunews.R;

/**
 * Universal Image Loader settings: the loader's global configuration and the display options of
 * the thumbnails. Images are kept in memory and on disk.
 */
public class ImageConfigs {

    public static ImageLoaderConfiguration getGlobalConfig(Context context) {
        return new ImageLoaderConfiguration.Builder(context).build();
    }

    /**
     * Square thumbnails, as in the tiles.
     */
    public static DisplayImageOptions getImageThumbNoRoundConfigs() {
        return thumbOptions().build();
    }

    /**
     * Thumbnails with rounded corners, as in the lists.
     */
    public static DisplayImageOptions getImageThumbConfigs() {
        return thumbOptions().displayer(new RoundedBitmapDisplayer(10)).build();
    }

    private static DisplayImageOptions.Builder thumbOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.defaultimg)
                .showImageForEmptyUri(R.drawable.defaultimg)
                .cacheInMemory(true)
                .cacheOnDisk(true);
    }

    /**
     * Deletes every image the loader has saved on disk.
     */
    public static void clearDiskCache() {
        ImageLoader.getInstance().clearDiskCache();
    }
}
