/*
 * Checks the filter catalogue and FilterRenderer. Every catalogue entry is rendered onto a small
 * flat photo and must come back at the photo's size. One item's asynchronous thumbnail is awaited
 * on the main looper. A recycled input must produce a null result at once, without the looper
 * being run.
 */
package com.belnotra.blurimage.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import unnamed.FilterCatalog;
import unnamed.FilterItem;
import unnamed.FilterRenderer;

/** The filter catalogue and its renderer (GL stands in: the device's renderers hand back the input). */
@RunWith(RobolectricTestRunner.class)
public class FilterStackTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static Bitmap photo() {
        Bitmap photo = Bitmap.createBitmap(48, 32, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 120, 40));
        return photo;
    }

    @Test
    public void everyCatalogueFilterRendersAnImageOfThePhotoSize() {
        FilterCatalog catalog = new FilterCatalog(context);
        // The count is pinned, so adding or removing a catalogue entry fails this test until 74 is
        // changed.
        assertEquals(74, catalog.getCount());
        Bitmap photo = photo();
        for (int i = 0; i < catalog.getCount(); i++) {
            // Each entry's filter type is rendered at 0.5; the item's name labels a null failure.
            Bitmap out = FilterRenderer.renderFilter(context, catalog.getItem(i).getFilterType(), photo, 0.5f);
            assertNotNull(catalog.getItem(i).getName(), out);
            assertEquals(48, out.getWidth());
            assertEquals(32, out.getHeight());
        }
    }

    @Test
    public void thumbnailsRenderOffTheMainThreadAndArriveOnIt() throws InterruptedException {
        FilterItem item = new FilterCatalog(context).getItem(41);
        final List<Bitmap> results = new ArrayList<>();
        item.renderThumbnailAsync(context, item, photo(), results::add);
        // The thumbnail arrives through the main looper, so each 10 ms real wait is followed by
        // running pending main-thread work; 200 rounds allow about two seconds.
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, results.size());
        assertEquals(48, results.get(0).getWidth());

        Bitmap recycled = photo();
        recycled.recycle();
        // No looper idling follows, so the null for a recycled photo must reach the callback
        // during this call.
        item.renderThumbnailAsync(context, item, recycled, results::add);
        assertEquals(2, results.size());
        assertNull(results.get(1));
    }
}
