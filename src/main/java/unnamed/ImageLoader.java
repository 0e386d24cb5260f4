package unnamed;

import android.widget.ImageView;

import com.belnotra.blurimage.R;
import com.belnotra.blurimage.activity.MyApplication;

import java.lang.ref.WeakReference;

public class ImageLoader {


    /**
     * The three loaders differ only in the drawable resource and, in loadSizedImage, in the size
     * call and the ym constant.
     */
    public static void loadFigureImage(String imgUrl, ImageView imageView) {
        aem build = new aem().f()
                .a(R.drawable.in_figure).b(R.drawable.in_figure).a(wl.HIGH).d()
                .b(true).b(ym.a);
        // get() runs at once while the parameter still holds the view, so the view itself is
        // passed on, not the weak reference.
        WeakReference<ImageView> weakImageView = new WeakReference<>(imageView);
        wh.b(MyApplication.getAppContext()).a(imgUrl).a(build).a(weakImageView.get());
    }


    public static void loadAltFigureImage(String imgUrl, ImageView imageView) {
        aem build = new aem().f()
                .a(R.drawable.in_figure1).b(R.drawable.in_figure1).a(wl.HIGH).d()
                .b(true).b(ym.a);
        WeakReference<ImageView> weakImageView = new WeakReference<>(imageView);
        wh.b(MyApplication.getAppContext()).a(imgUrl).a(build).a(weakImageView.get());
    }

    public static void loadSizedImage(String imgUrl, ImageView imageView, int width, int height) {
        aem build = new aem().f()
                .a(R.drawable.place_holder_img).b(R.drawable.place_holder_img).a(wl.HIGH).d()
                .a(width, height).b(ym.b);
        WeakReference<ImageView> weakImageView = new WeakReference<>(imageView);
        wh.b(MyApplication.getAppContext()).a(imgUrl).a(build).a(weakImageView.get());
    }
}
