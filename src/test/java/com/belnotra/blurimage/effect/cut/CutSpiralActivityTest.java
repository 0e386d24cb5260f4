package com.belnotra.blurimage.effect.cut;

import static com.belnotra.blurimage.effect.EffectTestKit.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.belnotra.blurimage.R;
import com.belnotra.blurimage.activity.ShareDrinkActivity;
import com.belnotra.blurimage.effect.EffectTestKit;
import com.belnotra.blurimage.effect.bean.SpiralMaterialBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubs.server.StandInServer;
import unnamed.SharedPrefsUtils;
import unnamed.SpiralMaterialCache;
import unnamed.SpiralMaterialItem;
import unnamed.Urls;

/** The spiral screen, opened as the chooser opens it (SelIndex 258), its rings from the server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutSpiralActivityTest {
    @Test
    public void ringsAreDownloadedAndDrawnBehindAndInFrontOfThePersonThenShared() throws Exception {
        StandInServer.start();
        SpiralMaterialBean list = EffectTestKit.saveList(Urls.SPIRAL_URL, "SPIRAL_MATERIAL", SpiralMaterialBean.class);
        SharedPrefsUtils.putString(RuntimeEnvironment.getApplication(), "NEWBIE_GUIDE", "SPIRAL_SHOW", "1");
        final CutSpiralActivity a = EffectTestKit.open(CutSpiralActivity.class, EffectTestKit.photo(), 258);
        // The first ring is picked by itself once the mask is there, after its download.
        final SpiralMaterialBean.DataBean group = list.getData().get(0);
        // Material names serve as spiral ids: the wait ends when the current spiral's id is the
        // first material's name.
        await(() -> a.currentSpiral != null && a.currentSpiral.getId().equals(group.getConf().get(0).getMaterial().getName()));
        Bitmap first = ring(a);
        // Adapter position 2 is expected to choose the group's second material, at index 1.
        a.spiralAdapter.selectItem(2);
        await(() -> a.currentSpiral.getId().equals(group.getConf().get(1).getMaterial().getName()));
        Bitmap second = ring(a);
        assertFalse(first.sameAs(second));

        // The ring's back half alone, drawn with the person's mask and with a blank one: it is
        // hidden exactly where the mask is opaque.
        SpiralMaterialItem back = new SpiralMaterialItem();
        back.setBack(a.currentSpiral.getBack());
        // An empty front path leaves only the back layer to draw.
        back.setFront("");
        a.spiralView.loadSpiral(back, a.srcBitmap, a.maskBitmap, null);
        Bitmap masked = ring(a);
        // A new ARGB_8888 bitmap is fully transparent, so as a mask it hides nothing.
        a.spiralView.loadSpiral(back, a.srcBitmap, Bitmap.createBitmap(a.srcBitmap.getWidth(), a.srcBitmap.getHeight(), Bitmap.Config.ARGB_8888), null);
        Bitmap unmasked = ring(a);
        int hidden = 0, changedElsewhere = 0;
        for (int y = 0; y < masked.getHeight(); y++) {
            for (int x = 0; x < masked.getWidth(); x++) {
                // Maps a rendered pixel onto the mask by scaling: with a 600-wide render and a
                // 300-wide mask, x 301 maps to 150.
                int mx = x * a.maskBitmap.getWidth() / masked.getWidth(), my = y * a.maskBitmap.getHeight() / masked.getHeight();
                // Counts pixels where the mask is fully opaque, the unmasked ring shows and the
                // masked ring is fully transparent.
                if (Color.alpha(a.maskBitmap.getPixel(mx, my)) == 255 && Color.alpha(unmasked.getPixel(x, y)) > 0 && Color.alpha(masked.getPixel(x, y)) == 0) hidden++;
                // Differences are counted only where no mask pixel within 3 px has any alpha, so
                // blending along the person's edge is ignored.
                if (farFromPerson(a.maskBitmap, mx, my) && masked.getPixel(x, y) != unmasked.getPixel(x, y)) changedElsewhere++;
            }
        }
        assertTrue(hidden > 0);
        assertEquals(0, changedElsewhere);

        a.findViewById(R.id.top_ok_container).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareDrinkActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(new File(share.getStringExtra("image_save_path")).isFile());
        // The ring leaves the person's middle in sight.
        EffectTestKit.assertNear(EffectTestKit.PERSON, EffectTestKit.decode(share.getStringExtra("image_save_path")).getPixel(150, 200));
    }

    /**
     * Scans the 7x7 square around (mx, my), clamped to the bitmap; any pixel with alpha above zero
     * gives false. At (0, 0) only the 4x4 square up to 3 is checked.
     */
    private static boolean farFromPerson(Bitmap mask, int mx, int my) {
        for (int y = Math.max(0, my - 3); y <= Math.min(mask.getHeight() - 1, my + 3); y++)
            for (int x = Math.max(0, mx - 3); x <= Math.min(mask.getWidth() - 1, mx + 3); x++)
                if (Color.alpha(mask.getPixel(x, y)) > 0) return false;
        return true;
    }

    private static Bitmap ring(CutSpiralActivity a) {
        // Drawing makes the view refresh its back display bitmap; the copy keeps the result apart
        // from later draws.
        a.spiralView.draw(new Canvas(Bitmap.createBitmap(a.viewWidth, a.viewHeight, Bitmap.Config.ARGB_8888)));
        return a.spiralView.getBitmapBckDisplay().copy(Bitmap.Config.ARGB_8888, false);
    }

    @Test
    public void aRingWhoseDownloadFailsIsSaidSoAndLeftUnchosen() throws Exception {
        StandInServer.start();
        SpiralMaterialBean list = EffectTestKit.saveList(Urls.SPIRAL_URL, "SPIRAL_MATERIAL", SpiralMaterialBean.class);
        String name = list.getData().get(0).getConf().get(0).getMaterial().getName();
        // Replacing name plus ".zip" in the serialised list sends that material's download to
        // "missing.zip".
        String json = new com.google.gson.Gson().toJson(list).replace(name + ".zip", "missing.zip");
        SharedPrefsUtils.putObject(RuntimeEnvironment.getApplication(), "SPIRAL_MATERIAL", "DATA_BEAN", new com.google.gson.Gson().fromJson(json, SpiralMaterialBean.class));
        // Deleting the back image forces a download rather than using a file an earlier test left.
        new File("/data/data/" + RuntimeEnvironment.getApplication().getPackageName() + "/Spiral/" + name + "_back.png").delete();
        final CutSpiralActivity a = EffectTestKit.open(CutSpiralActivity.class, EffectTestKit.photo(), 258);
        await(() -> "Download failure!".equals(ShadowToast.getTextOfLatestToast()));
        // The cache's item at 1 is read as the first material's entry.
        SpiralMaterialItem item = SpiralMaterialCache.getInstance().getItem(1);
        assertFalse(item.isDownloaded());
        assertFalse(new File(item.getBack()).exists());
        assertEquals(null, a.currentSpiral);
    }
}
