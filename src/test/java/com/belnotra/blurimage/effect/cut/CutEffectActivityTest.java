package com.belnotra.blurimage.effect.cut;

import static com.belnotra.blurimage.effect.EffectTestKit.await;
import com.belnotra.blurimage.effect.EffectTestKit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

import com.belnotra.blurimage.R;
import com.belnotra.blurimage.activity.ShareDrinkActivity;
import com.belnotra.blurimage.effect.bean.EffectMaterialBean;
import com.belnotra.blurimage.effect.manual.ManualAdjustMaskActivity;
import com.belnotra.blurimage.effect.manual.SplashContainerView;
import com.belnotra.blurimage.effect.view.DoubleExposureView;
import com.belnotra.blurimage.effect.view.Drip2View;
import com.belnotra.blurimage.sticker.StickerCanvasTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubs.server.StandInServer;
import unnamed.BitmapUtils;
import unnamed.SharedPrefsUtils;
import unnamed.Urls;

/** The cut-out effects screen, opened as the chooser opens it (SelIndex 257, EffectTabType). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutEffectActivityTest {
    @After
    public void tearDown() throws Exception {
        // Urls.setServer takes the address start returns, so the test that set a port nothing
        // listens on leaves no trace.
        Urls.setServer(StandInServer.start());
    }

    @Test
    public void theServersMaskCutsThePersonOutForTwoBuiltInEffectsThenShareAndSaveAsSticker() throws Exception {
        StandInServer.start();
        String photo = EffectTestKit.photo();
        final CutEffectActivity a = EffectTestKit.open(CutEffectActivity.class, photo, 257);
        // The first effect picked is the cut-out itself.
        await(() -> a.outputBitmap != null);
        // The photo's oval spans x 90 to 210 and y 80 to 340, so (150, 200) is inside the person
        // and (10, 10) in the background: the mask is opaque at the first and clear at the second.
        assertEquals(255, Color.alpha(a.maskBitmap.getPixel(150, 200)));
        assertEquals(0, Color.alpha(a.maskBitmap.getPixel(10, 10)));
        assertEquals(EffectTestKit.PERSON, a.outputBitmap.getPixel(150, 200));
        // The plain green background no longer shows at the corner once the cut-out effect is
        // applied.
        assertNotEquals(EffectTestKit.BG, a.outputBitmap.getPixel(10, 10));

        // Each result is copied before the next selection replaces outputBitmap, so the three
        // bitmaps stay comparable.
        Bitmap sky = applyBuiltIn(a, 3), castle = applyBuiltIn(a, 10);
        Bitmap src = EffectTestKit.decode(photo);
        // Neither effect may leave the photo as it was, and the two must differ from each other.
        assertFalse(sky.sameAs(src) || castle.sameAs(src) || sky.sameAs(castle));

        // an empty text adds nothing; a typed one goes on the stage and the shared picture
        a.findViewById(R.id.textBtn).performClick();
        StickerCanvasTest.typeText(a, "");
        assertEquals(0, a.stickerView.getStickersCount());
        a.findViewById(R.id.textBtn).performClick();
        StickerCanvasTest.typeText(a, "BARS 42");
        assertEquals(1, a.stickerView.getStickersCount());
        // The OK button saves the picture and starts the share screen with its path and width as
        // extras.
        a.findViewById(R.id.top_ok_container).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareDrinkActivity.class.getName(), share.getComponent().getClassName());
        StickerCanvasTest.assertTextShows(a.stickerView, BitmapFactory.decodeFile(share.getStringExtra("image_save_path")));
        // The shared width equals the last effect's output width.
        assertEquals(castle.getWidth(), share.getIntExtra("image_save_width", 0));

        a.top_save_cut_container.performClick();
        a.findViewById(R.id.saveBtn).performClick();
        // The sticker's file name is derived from the photo path, so the test can find it without
        // reading the screen.
        final File sticker = new File(BitmapUtils.getStickerDir(a) + BitmapUtils.getStickerFileName(photo));
        // The save finishes after the click returns; the toast marks its end.
        await(() -> "Save Success!".equals(ShadowToast.getTextOfLatestToast()));
        Bitmap body = EffectTestKit.decode(sticker.getPath());
        // A transparent corner and a person-coloured centre show that only the person was kept.
        assertEquals(0, Color.alpha(body.getPixel(0, 0)));
        assertEquals(EffectTestKit.PERSON, body.getPixel(body.getWidth() / 2, body.getHeight() / 2));
        // Deleted so a later run cannot find an old sticker.
        sticker.delete();
    }

    /**
     * Waits by reference: the wait ends only when the screen assigns a new bitmap object to
     * outputBitmap.
     */
    private static Bitmap applyBuiltIn(final CutEffectActivity a, int position) throws Exception {
        final Bitmap before = a.outputBitmap;
        a.effectAdapter.selectItem(position);
        await(() -> a.outputBitmap != before);
        return a.outputBitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    @Test
    public void dripAndDoubleExposureMaterialsAreDownloadedAndDrawnRoundThePerson() throws Exception {
        StandInServer.start();
        EffectMaterialBean list = EffectTestKit.saveList(Urls.EFFECT_URL, "DRIP_MATERIAL", EffectMaterialBean.class);
        // dripTab is the Drip group's index plus one, so a first group named Drip gives tab 1, and
        // tab 0 stays when no group has that name. doublePosition starts at 11 and adds the conf
        // count of every group before DoubleExposure: with groups of 3 and 4 ahead of it, it
        // becomes 18. With no DoubleExposure group the loop runs off the list and get throws.
        int dripTab = 0, doublePosition = 11;
        for (int i = 0; i < list.getData().size(); i++) {
            if ("Drip".equals(list.getData().get(i).getName())) dripTab = i + 1;
        }
        for (int i = 0; !"DoubleExposure".equals(list.getData().get(i).getName()); i++)
            doublePosition += list.getData().get(i).getConf().size();
        // The materials are fetched again.
        for (EffectMaterialBean.DataBean group : list.getData())
            for (EffectMaterialBean.DataBean.ConfBean conf : group.getConf())
                new File(BitmapUtils.getStickerDir(RuntimeEnvironment.getApplication()), "../Drip/" + conf.getMaterial().getName() + "_back.png").delete();
        // The EffectTabType extra opens the screen on the Drip tab directly.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CutEffectActivity.class)
                .putExtra("loca_image_uri", EffectTestKit.photo()).putExtra("SelIndex", 257).putExtra("EffectTabType", dripTab);
        final CutEffectActivity a = Robolectric.buildActivity(CutEffectActivity.class, intent).setup().get();
        await(() -> a.effectView instanceof Drip2View);
        Bitmap drip = a.effectView.getBitmapResult();
        assertNotEquals(EffectTestKit.BG, drip.getPixel(5, 5));
        // Saved, two drip materials show their back round the person, and the person in its colour.
        for (int i = 0; i < 2; i++) {
            // shown is null in the first round, so any Drip2View ends the wait; in the second the
            // next adapter position is selected and a different view is required.
            final Object shown = i > 0 ? a.effectView : null;
            if (i > 0) a.effectAdapter.selectItem(a.effectAdapter.getSelectedPosition() + 1);
            await(() -> a.effectView instanceof Drip2View && a.effectView != shown);
            Bitmap saved = save(a);
            // Over 5000 pixels must match the person and over 20000 the back's corner colour,
            // within count's tolerance.
            assertTrue(count(saved, EffectTestKit.PERSON) > 5000 && count(saved, back(a)) > 20000);
        }

        a.effectAdapter.selectItem(doublePosition);
        await(() -> a.effectView instanceof DoubleExposureView);
        assertFalse(a.effectView.getBitmapResult().sameAs(drip));
        // Double exposure shows the person grey, at alpha 110 by its colour matrix, over the back.
        int back = back(a), grey = 130 * 110 / 255;
        int mixed = Color.rgb(grey + Color.red(back) * 145 / 255, grey + Color.green(back) * 145 / 255, grey + Color.blue(back) * 145 / 255);
        assertTrue(count(save(a), mixed) > 5000);
    }

    @Test
    public void aMaterialWhoseDownloadFailedIsFetchedWhenTappedAgain() throws Exception {
        StandInServer.start();
        EffectMaterialBean list = EffectTestKit.saveList(Urls.EFFECT_URL, "DRIP_MATERIAL", EffectMaterialBean.class);
        for (EffectMaterialBean.DataBean group : list.getData())
            for (EffectMaterialBean.DataBean.ConfBean conf : group.getConf()) {
                // Deleting the back images forces a download instead of reusing files an earlier
                // test left behind.
                new File(BitmapUtils.getStickerDir(RuntimeEnvironment.getApplication()), "../Drip/" + conf.getMaterial().getName() + "_back.png").delete();
                // Appending ".gone" to every zip url sends each download to a path the toast
                // awaited below shows failing.
                conf.getMaterial().setData_zip(conf.getMaterial().getData_zip() + ".gone");
            }
        // Stored after saveList, so the screen reads the broken urls.
        SharedPrefsUtils.putObject(RuntimeEnvironment.getApplication(), "DRIP_MATERIAL", "DATA_BEAN", list);
        final CutEffectActivity a = EffectTestKit.open(CutEffectActivity.class, EffectTestKit.photo(), 257);
        await(() -> a.outputBitmap != null);
        // Position 11 is the same start the previous test counts downloaded materials from.
        a.effectAdapter.selectItem(11);
        await(() -> "Download failure!".equals(ShadowToast.getTextOfLatestToast()));
        // the list is right again, and the same material tapped again is fetched and shown
        EffectTestKit.saveList(Urls.EFFECT_URL, "DRIP_MATERIAL", EffectMaterialBean.class);
        a.effectAdapter.selectItem(11);
        await(() -> a.effectView != null);
    }

    /**
     * Clicks OK and decodes the picture whose path the share intent carries; the intent is
     * consumed, so each call needs its own click.
     */
    private static Bitmap save(CutEffectActivity a) {
        a.findViewById(R.id.top_ok_container).performClick();
        return EffectTestKit.decode(shadowOf(a).getNextStartedActivity().getStringExtra("image_save_path"));
    }

    /**
     * The top-left pixel of the chosen effect's back image, used as the colour the back shows
     * where nothing covers it.
     */
    private static int back(CutEffectActivity a) {
        return EffectTestKit.decode(a.selectedEffect.getBackPath()).getPixel(0, 0);
    }

    /** Pixels of the colour, but for what JPEG changes. */
    private static int count(Bitmap b, int c) {
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++)
            for (int x = 0; x < b.getWidth(); x++) {
                int p = b.getPixel(x, y);
                // Sums the absolute channel differences and counts a match below 30: (210, 45, 40)
                // against (200, 40, 40) differs by 15 and counts.
                if (Math.abs(Color.red(p) - Color.red(c)) + Math.abs(Color.green(p) - Color.green(c)) + Math.abs(Color.blue(p) - Color.blue(c)) < 30) n++;
            }
        return n;
    }

    @Test
    public void withoutAMaskTheScreenSaysSoAndTheMaskIsPaintedByHand() throws Exception {
        // Nothing listens on port 1, so the mask request fails.
        Urls.setServer("http://localhost:1"); // nothing answers
        final CutEffectActivity a = EffectTestKit.open(CutEffectActivity.class, EffectTestKit.photo(), 257);
        await(() -> a.outputBitmap != null);
        assertEquals("Auto recognize Failed! No portraits.", ShadowToast.getTextOfLatestToast());
        // With no mask the opaque bounds come back empty.
        assertTrue(BitmapUtils.getOpaqueBounds(a.maskBitmap).isEmpty());
        // before stays the reference the later wait compares against; blank keeps its pixels for
        // the final comparison.
        final Bitmap before = a.outputBitmap, blank = before.copy(Bitmap.Config.ARGB_8888, false);

        // The cut button starts the manual mask screen for a result, with request code 292.
        a.cutBtn.performClick();
        ShadowActivity.IntentForResult cut = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(292, cut.requestCode);
        ManualAdjustMaskActivity m = Robolectric.buildActivity(ManualAdjustMaskActivity.class, cut.intent).setup().get();
        SplashContainerView splash = m.findViewById(R.id.color_splash_view);
        View brush = splash.getChildAt(0);
        // Both strokes run through the brush view's centre, 80 px then 40 px wide, so the erase
        // stroke lies inside the painted one.
        float cx = brush.getWidth() / 2f, cy = brush.getHeight() / 2f;
        EffectTestKit.drag(brush, cx - 40, cy, cx + 40, cy);
        int painted = opaque(splash.getResultBitmap());
        assertTrue(painted > 0 && m.findViewById(R.id.splash_undo_view).isEnabled());
        // After this click the next stroke lowers the opaque count, as the assertion below
        // requires.
        m.findViewById(R.id.splash_sub_Linear).performClick();
        EffectTestKit.drag(brush, cx - 20, cy, cx + 20, cy);
        int erased = opaque(splash.getResultBitmap());
        assertTrue(erased < painted);
        // Undo brings back the count after painting and redo the count after erasing.
        m.findViewById(R.id.splash_undu_container).performClick();
        assertEquals(painted, opaque(splash.getResultBitmap()));
        m.findViewById(R.id.splash_redu_container).performClick();
        assertEquals(erased, opaque(splash.getResultBitmap()));

        m.findViewById(R.id.top_ok_container).performClick();
        assertEquals(293, shadowOf(m).getResultCode());
        // The request's own intent is sent back with result code 293, which is how the screen
        // receives the manual mask.
        shadowOf(a).receiveResult(cut.intent, 293, null);
        await(() -> a.outputBitmap != before);
        // Equal counts show the screen's mask now holds the hand-painted one.
        assertEquals(erased, opaque(a.maskBitmap));
        assertFalse(a.outputBitmap.sameAs(blank));
    }

    /**
     * Samples every second pixel in each direction, a quarter of them, counting alpha above 128: a
     * 100x100 mask gives at most 2500.
     */
    private static int opaque(Bitmap mask) {
        int n = 0;
        for (int y = 0; y < mask.getHeight(); y += 2)
            for (int x = 0; x < mask.getWidth(); x += 2)
                if (Color.alpha(mask.getPixel(x, y)) > 128) n++;
        return n;
    }
}
