/*
 * Loads an image URL into an ImageView through Glide. Every request center-crops the image, shows
 * the same drawable while loading and on error, runs at high priority, and has no crossfade.
 */
package unnamed;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import com.belnotra.blurimage.R;
import com.belnotra.blurimage.activity.MyApplication;

import java.lang.ref.WeakReference;

public class ImageLoader {


    /**
     * The three loaders differ only in the drawable resource and, in loadSizedImage, in the size
     * and the disk cache strategy.
     */
    public static void loadFigureImage(String imgUrl, ImageView imageView) {
        // Skipping the memory cache while caching ALL on disk means each load decodes again from
        // the disk cache instead of reusing a decoded bitmap.
        RequestOptions build = new RequestOptions().centerCrop()
                .placeholder(R.drawable.in_figure).error(R.drawable.in_figure).priority(Priority.HIGH).dontAnimate()
                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL);
        WeakReference<ImageView> weakImageView = new WeakReference<>(imageView);
        // Glide is given the application context, so the request follows the app's lifecycle
        // rather than any screen's. The WeakReference is read straight back, so into() receives
        // the view that was passed in.
        Glide.with(MyApplication.getAppContext()).load(imgUrl).apply(build).into(weakImageView.get());
    }


    public static void loadAltFigureImage(String imgUrl, ImageView imageView) {
        RequestOptions build = new RequestOptions().centerCrop()
                .placeholder(R.drawable.in_figure1).error(R.drawable.in_figure1).priority(Priority.HIGH).dontAnimate()
                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL);
        WeakReference<ImageView> weakImageView = new WeakReference<>(imageView);
        Glide.with(MyApplication.getAppContext()).load(imgUrl).apply(build).into(weakImageView.get());
    }

    public static void loadSizedImage(String imgUrl, ImageView imageView, int width, int height) {
        RequestOptions build = new RequestOptions().centerCrop()
                .placeholder(R.drawable.place_holder_img).error(R.drawable.place_holder_img).priority(Priority.HIGH).dontAnimate()
                .override(width, height).diskCacheStrategy(DiskCacheStrategy.NONE);
        WeakReference<ImageView> weakImageView = new WeakReference<>(imageView);
        Glide.with(MyApplication.getAppContext()).load(imgUrl).apply(build).into(weakImageView.get());
    }
}
