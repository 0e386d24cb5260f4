/*
 * Runs the six built-in cut-out effects of ArtisticEffects on one flat photo with an oval mask.
 * Each result must be non-null, must differ from the photo, and must differ from every earlier
 * result. A second test loads curve filters from .acv assets and checks that a path with no asset
 * behind it does not yield a curve filter. Native graphics mode makes drawing and sameAs work on
 * real pixel data.
 */
package com.belnotra.blurimage.filter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import unnamed.AcvCurveFilter;
import unnamed.ArtisticEffects;
import unnamed.EffectType;

/** The built-in cut-out effects where the CPU computes them (their GPU steps pass the image through). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArtisticEffectsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void builtInEffectsDifferFromThePhotoAndFromEachOther() {
        Bitmap photo = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        // A single flat colour, so any pixel an effect changes shows up in sameAs.
        photo.eraseColor(Color.rgb(90, 140, 60));
        Bitmap mask = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        // A default Paint fills with opaque black, so the mask is an opaque oval on a transparent
        // bitmap of the photo's size. The oval spans 80..220 by 60..380, well inside the 300x400
        // frame.
        new Canvas(mask).drawOval(80, 60, 220, 380, new Paint());
        EffectType[] types = {EffectType.BLACK_SQUARE, EffectType.WHITE_BORDER, EffectType.FLARE,
                EffectType.SKY_MIRROR, EffectType.CASTLE, EffectType.CUT_OUT};
        List<Bitmap> outputs = new ArrayList<>();
        // Each output is compared with all earlier ones before it is added, so the six results are
        // checked pairwise: the sixth is compared with five.
        for (EffectType type : types) {
            Bitmap out = ArtisticEffects.applyEffect(context, photo, mask, type);
            assertNotNull(type.name(), out);
            assertFalse(type.name(), out.sameAs(photo));
            for (Bitmap other : outputs) {
                assertFalse(type.name(), out.sameAs(other));
            }
            outputs.add(out);
        }
    }

    @Test
    public void curvesComeFromTheShippedAcvFilesAndAMissingOnePassesThrough() {
        assertTrue(ArtisticEffects.loadFilterFromAsset(context, "filter/bw_square.acv") instanceof AcvCurveFilter);
        assertTrue(ArtisticEffects.loadFilterFromAsset(context, "filter/MultiLayer.acv") instanceof AcvCurveFilter);
        // With no asset at this path, the result is only checked not to be an AcvCurveFilter.
        assertFalse(ArtisticEffects.loadFilterFromAsset(context, "filter/none.acv") instanceof AcvCurveFilter);
    }
}
