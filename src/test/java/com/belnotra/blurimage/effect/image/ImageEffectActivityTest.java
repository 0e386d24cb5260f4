/*
 * Opens ImageEffectActivity at scene P1 on the generated photo, shares it, then switches to the
 * adapter's second scene and shares again. sceneColour waits until the named scene is chosen and
 * the progress view is gone, lets 600 ms of looper time pass, clicks OK and decodes the shared
 * picture. The picture's corner must match the scene background's top-left pixel and (640, 640)
 * the person's colour, within JPEG tolerance, and the two scenes must differ in that background
 * colour.
 */
package com.belnotra.blurimage.effect.image;

import static com.belnotra.blurimage.effect.EffectTestKit.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.belnotra.blurimage.R;
import com.belnotra.blurimage.activity.ShareDrinkActivity;
import com.belnotra.blurimage.effect.EffectTestKit;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import unnamed.AssetBitmapLoader;
import unnamed.EffectInfo;

/** The picture-in-picture screen, opened as the chooser opens it (the scene P1 is SelIndex 8). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEffectActivityTest {
    @Test
    public void thePhotoShowsInsideEachScenesHoleAndIsShared() throws Exception {
        final ImageEffectActivity a = EffectTestKit.open(ImageEffectActivity.class, EffectTestKit.photo(), 8);
        int first = sceneColour(a, "P1");
        // Adapter position 1 is expected to choose scene P2.
        a.effectAdapter.selectItem(1);
        int second = sceneColour(a, "P2");
        assertNotEquals(first, second);
    }

    /** Waits for the scene, shares it, and checks the shared picture: the photo in the hole. */
    private static int sceneColour(final ImageEffectActivity a, final String name) throws Exception {
        // The progress container turning GONE marks the scene as loaded.
        await(() -> a.selectedEffect != null && a.selectedEffect.name.equals(name) && a.progressContainer.getVisibility() == View.GONE);
        EffectInfo scene = a.selectedEffect;
        // The screen drops a second start of the same screen within half a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        a.findViewById(R.id.top_ok_container).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareDrinkActivity.class.getName(), share.getComponent().getClassName());
        Bitmap shared = EffectTestKit.decode(share.getStringExtra("image_save_path"));
        // The expected corner colour is the top-left pixel of the scene's background image, loaded
        // from its bgPath.
        int colour = AssetBitmapLoader.loadBitmap(a.getResources(), scene.bgPath).getPixel(0, 0);
        EffectTestKit.assertNear(colour, shared.getPixel(5, 5));
        // The person's colour is expected at (640, 640), inside the hole the photo fills.
        EffectTestKit.assertNear(EffectTestKit.PERSON, shared.getPixel(640, 640));
        return colour;
    }
}
