/*
 * Opens the share screen the way the editor does after saving: a real PNG is written to external
 * storage, and its path, size and source go in the Intent. The tests then check the preview, the
 * full-size overlay, sharing, and the bar buttons. Native graphics mode is used so that decoded
 * pixels can be compared. Clicks idle the main looper, and previews are polled because the image
 * reaches the ImageView only after several looper turns.
 */
package com.belnotra.blurimage.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;


import com.belnotra.blurimage.R;
import com.belnotra.blurimage.activity.ShareDrinkActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import unnamed.Urls;

/** The share screen, opened as the editor opens it after a save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareScreenTest {

    private ShareDrinkActivity openAfterSave() throws Exception {
        // Writes a 300x200 solid green PNG under Pictures/Blur Image and passes the same width and
        // height as extras; "ShareSingle" names the entry point.
        File dir = new File(Environment.getExternalStorageDirectory(), "Pictures/Blur Image");
        dir.mkdirs();
        File png = new File(dir, "saved.png");
        Bitmap bmp = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.rgb(20, 160, 60));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareDrinkActivity.class)
                .putExtra("image_save_path", png.getAbsolutePath())
                .putExtra("image_save_width", 300)
                .putExtra("image_save_height", 200)
                .putExtra("from", "ShareSingle");
        return Robolectric.buildActivity(ShareDrinkActivity.class, intent).setup().get();
    }

    private static void click(ShareDrinkActivity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int centrePixel(ImageView view) throws InterruptedException {
        // Polls up to 200 times at 50 ms, about 10 s, until the drawable is a BitmapDrawable,
        // idling the looper each time. The image is one colour, so the centre pixel alone proves
        // it loaded.
        for (int i = 0; i < 200 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    @Test
    public void previewFullSizeShareAndHome() throws Exception {
        ShareDrinkActivity a = openAfterSave();
        assertEquals(Color.rgb(20, 160, 60), centrePixel((ImageView) a.findViewById(R.id.share_iv_small)));

        View big = a.findViewById(R.id.share_ll_big);
        // Tapping the small preview shows the full-size overlay, and tapping the overlay hides it
        // again.
        click(a, R.id.share_iv_small);
        assertEquals(View.VISIBLE, big.getVisibility());
        assertEquals(Color.rgb(20, 160, 60), centrePixel((ImageView) a.findViewById(R.id.share_iv_big)));
        click(a, R.id.share_ll_big);
        assertEquals(View.GONE, big.getVisibility());

        click(a, R.id.share_tv_more);
        Intent send = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(image);
        assertNull(send.getPackage());

        // Registering a package under the target's name makes that target count as installed, so
        // its button sends to that package with the same image Uri.
        PackageInfo instagram = new PackageInfo();
        instagram.packageName = Urls.INSTAGRAM;
        shadowOf(a.getPackageManager()).installPackage(instagram);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the double-tap guard
        click(a, R.id.share_tv_instagram);
        send = shadowOf(a).getNextStartedActivity();
        assertEquals(Urls.INSTAGRAM, send.getPackage());
        assertEquals(image, send.getParcelableExtra(Intent.EXTRA_STREAM));

        // The right bar button starts MainActivity, and back finishes the share screen.
        click(a, R.id.bar_iv_right);
        assertEquals("com.belnotra.blurimage.activity.MainActivity",
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        click(a, R.id.bar_iv_back);
        assertTrue(a.isFinishing());
    }

    @Test
    public void aShareTargetNotInstalledSaysSo() throws Exception {
        ShareDrinkActivity a = openAfterSave();
        // With no package installed for the target, a toast says so and no Intent is started.
        click(a, R.id.share_tv_twitter);
        assertEquals(a.getString(R.string.app_no_installed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
