/*
 * Loads images into ImageViews through the Universal Image Loader singleton. The loader is
 * initialized lazily with a small memory cache, a two-thread FIFO queue and, when a cache
 * directory is available, an unlimited disk cache there. Each setImage call builds display options
 * from one placeholder resource and makes sure the loader is configured. It then starts an
 * asynchronous load whose progress a shared listener logs.
 */
package com.mivenia.common.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LargestLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.mivenia.http.utils.StringUtil;
import com.mivenia.myproject.app.AppUtil;

import java.io.File;

public class MImageUtil {

    /**
     * 初始化ImageLoader
     */
    private static void config() {
        ImageLoader imageLoader = ImageLoader.getInstance();

        // The singleton can be initialized only once, so later calls return here and keep the
        // first configuration.
        if (imageLoader.isInited()) {
            return;
        }

        // The memory cache limit is 1024 * 256 bytes, that is 256 KB; past it the largest bitmaps
        // are evicted first, and each image is kept in memory at one size only.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(AppUtil.ApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2).threadPoolSize(2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LargestLimitedMemoryCache(1024 * 256))
                .tasksProcessingOrder(QueueProcessingType.FIFO);

        File cache = AppUtil.getImageCacheFile();
        // Without a cache directory, no disk cache is set here.
        if (cache != null) {
            // 设置为sd卡缓存
            config.discCache(new UnlimitedDiskCache(cache));
        }
        // Initialize ImageLoader with configuration.
        imageLoader.init(config.build());
    }

    /**
     * 显示图片，目前为空实现
     *
     * @param imageView
     * @param imageUrl
     */
    public static void displayImage(final ImageView imageView, String imageUrl) {
    }

    /**
     * 为图片显示配置加载过程的显示图片
     *
     * @return 图片显示选项
     */
    private static DisplayImageOptions getCustomOption(int loadingImage) {
        // One resource serves as the placeholder while loading, for an empty URI and on failure.
        // EXACTLY scales the decoded bitmap down to the target size, and RGB_565 uses two bytes
        // per pixel with no alpha.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .showImageOnLoading(loadingImage).showImageForEmptyUri(loadingImage) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(loadingImage) // 设置图片加载/解码过程中错误时候显示的图片
                .imageScaleType(ImageScaleType.EXACTLY).considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .bitmapConfig(Bitmap.Config.RGB_565).build(); // 设置图片的解码类型

        return options;
    }

    /**
     * Shared by setImage calls that pass no listener of their own. It logs start, failure and
     * completion at DEBUG level and ignores cancellation.
     */
    private static ImageLoadingListener loadingListener = new ImageLoadingListener() {

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            MLog.Info(MLog.MIdentification.DEBUG, "lsh", ">> START loading image >> ", imageUri);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            MLog.Info(MLog.MIdentification.DEBUG, "lsh", ">> FAILED loading image >> ", imageUri);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            MLog.Info(MLog.MIdentification.DEBUG, "lsh", ">> COMPLETE load image >> ", imageUri);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    };

    public static void setImage(ImageView imageView, String imageUrl, int loadingImage) {
        setImage(imageView, imageUrl, loadingImage, loadingListener);
    }

    /**
     * 加载图片，均依赖于ImageLoader
     *
     * @param imageView
     * @param imageUrl
     * @param loadingImage 加载过程中显示的图片
     * @param listener
     */
    public static void setImage(ImageView imageView, String imageUrl, int loadingImage,
                                ImageLoadingListener listener) {
        // The request is logged before validation, so rejected calls still leave a trace.
        MLog.Info(MLog.MIdentification.DEBUG, "lsh", ">> PREPARE for loading image >> ",
                imageUrl);
        // An invalid URL or a null view returns without touching the loader, so the view keeps
        // whatever it showed.
        if (!StringUtil.IsValid(imageUrl) || imageView == null)
            return;

        DisplayImageOptions options = getCustomOption(loadingImage);

        // This must run before displayImage, which needs an initialized loader.
        config();
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The flag is global on the singleton, so this call re-enables network downloads even
        // after an earlier denyNetworkDownloads(true) elsewhere.
        imageLoader.denyNetworkDownloads(false);
        imageLoader.displayImage(imageUrl, imageView, options, listener);
    }

}
