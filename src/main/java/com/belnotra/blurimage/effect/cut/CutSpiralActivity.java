/*
 * Shows the cut-out photo with a spiral ring material drawn by a SpiralView, and lets the user
 * pick ring materials from a tab strip and a material list. When the image is ready, onImageReady
 * builds the spiral view and both lists once, then applies the current material or selects the
 * first one. Picking a material either applies it straight away or downloads and unpacks it first,
 * then selects it again in the adapter. renderResult flattens the photo, the ring picture and the
 * stickers into one bitmap.
 */
package com.belnotra.blurimage.effect.cut;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.blurimage.R;
import com.belnotra.blurimage.effect.bean.SpiralMaterialBean;
import com.belnotra.blurimage.effect.view.SpiralView;

import java.io.File;
import java.util.Map;

import unnamed.DownloadManager;
import unnamed.SharedPrefsUtils;
import unnamed.SpiralMaterialAdapter;
import unnamed.SpiralMaterialCache;
import unnamed.SpiralMaterialItem;
import unnamed.SpiralTabAdapter;
import unnamed.ZipUtils;

/**
 * Draws a spiral ring around the cut-out person: the ring's back half is hidden where the mask is
 * opaque and its front half is drawn over the person. Ring materials come by tab, downloaded into
 * /data/data/&lt;pkg&gt;/Spiral/ when first picked.
 */
public class CutSpiralActivity extends CutBaseActivity {
    RelativeLayout cutspiralcontainer;
    RecyclerView effectTab;
    RadioButton spiralBtn_radioButton;

    SpiralView spiralView;
    SpiralTabAdapter tabAdapter;
    SpiralMaterialAdapter spiralAdapter;
    /**
     * Last applied material, applied again on each later onImageReady so the ring follows a new
     * mask or cut-out.
     */
    SpiralMaterialItem currentSpiral;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cut_spiral;
    }

    @Override
    protected RelativeLayout getRootContainer() {
        return cutspiralcontainer;
    }

    @Override
    protected void onImageReady() {
        // The photo stays visible under the ring; the output view is hidden on this screen.
        fitStage(srcBitmap);
        srcImgView.setVisibility(View.VISIBLE);
        outputImgView.setVisibility(View.INVISIBLE);

        if (spiralView == null) {
            // Height is passed before width here, the reverse of the layout params below.
            spiralView = new SpiralView(getApplicationContext(), viewHeight, viewWidth, the_novice_prompt, the_novice_prompt2);
            ViewGroup spiralContainer = (ViewGroup) findViewById(R.id.ly_spiral_container);
            spiralContainer.removeAllViews();
            spiralContainer.addView(spiralView, new FrameLayout.LayoutParams(viewWidth, viewHeight, Gravity.CENTER));
            // The tabs and list are set up only with the first spiral view, so repeated
            // onImageReady calls do not stack listeners or adapters.
            initEffectTabs();
            initSpiralList();
        }
        spiralBtn_radioButton.setChecked(true);
        bottomBar.setVisibility(View.VISIBLE);
        top_save_cut_container.setVisibility(hasCutOut() ? View.VISIBLE : View.GONE);
        // Index 0 of the list is the delete entry, so selecting item 1 picks the first real
        // material on the first run.
        if (currentSpiral == null) spiralAdapter.selectItem(1);
        else applySpiral(currentSpiral);
    }

    private void initEffectTabs() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        effectTab.setLayoutManager(manager);
        tabAdapter = new SpiralTabAdapter(this);
        tabAdapter.setListener(new SpiralTabAdapter.OnMaterialSelectedListener() {
            @Override
            public void onItemSelected(SpiralMaterialBean.DataBean dataBean, int position) {
                // Tab sizes come from the material list saved in shared preferences; without it
                // the tab click does nothing.
                SpiralMaterialBean materials = SharedPrefsUtils.getObject(getApplicationContext(), "SPIRAL_MATERIAL", "DATA_BEAN", SpiralMaterialBean.class);
                if (materials == null) return;
                // The list holds the delete entry first, then each tab's materials in order.
                int moveToPosition = 0;
                // Sums the material counts of all tabs before the clicked one, then adds 1 for the
                // delete entry unless the sum is 0. Example: tabs of 3 and 4 materials, clicking
                // tab 2 gives 7 and scrolls to 8; clicking tab 0 scrolls to 0.
                for (int i = 0; i < position; i++) moveToPosition += materials.getData().get(i).getConf().size();
                ((LinearLayoutManager) effectRecyclerView.getLayoutManager()).scrollToPositionWithOffset(moveToPosition == 0 ? 0 : moveToPosition + 1, 0);
            }
        });
        effectTab.setAdapter(tabAdapter);
        tabAdapter.selectItem(0);
    }

    private void initSpiralList() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        effectRecyclerView.setLayoutManager(manager);
        spiralAdapter = new SpiralMaterialAdapter(this);
        spiralAdapter.setListener(new SpiralMaterialAdapter.OnDownloadSelectedListener() {
            @Override
            public void onItemSelected(SpiralMaterialItem item, int position, SpiralMaterialCache spiralConf) {
                // isDownloaded is set true while a download runs (see downloadSpiral), so a second
                // pick of the same item during it is ignored.
                if (item == null || item.isDownloaded()) return;
                String back = item.getBack();
                // A material with no back path, a back layer in the app's assets, or a back file
                // already on disk is applied at once; anything else must be fetched first.
                if (back.isEmpty() || back.startsWith("file:///android_asset/") || new File(back).exists()) {
                    applySpiral(item);
                } else {
                    downloadSpiral(item, position, spiralConf);
                }
            }
        });
        effectRecyclerView.setAdapter(spiralAdapter);
    }

    private void applySpiral(SpiralMaterialItem item) {
        currentSpiral = item;
        // The mask bounds are passed only when there is a cut-out; otherwise the view gets null.
        spiralView.loadSpiral(item, srcBitmap, maskBitmap, hasCutOut() ? computeMaskRect() : null);
    }

    /** Fetches the material's zip (named in the saved material list) and unpacks its two layers. */
    private void downloadSpiral(final SpiralMaterialItem item, final int position, final SpiralMaterialCache spiralConf) {
        // The zip address is found by matching the item id against every material name in the
        // saved list; the last match wins, and with no match nothing is downloaded.
        String url = null;
        SpiralMaterialBean materials = SharedPrefsUtils.getObject(getApplicationContext(), "SPIRAL_MATERIAL", "DATA_BEAN", SpiralMaterialBean.class);
        if (materials != null && materials.getData() != null) {
            for (SpiralMaterialBean.DataBean group : materials.getData())
                for (SpiralMaterialBean.DataBean.ConfBean conf : group.getConf())
                    if (item.getId().equals(conf.getMaterial().getName())) url = conf.getMaterial().getData_zip();
        }
        if (url == null) return;
        // The zip is stored and unpacked in the folder of the item's back layer path.
        final String dirName = new File(item.getBack()).getParent() + "/";
        // The file name is the last path segment of the address: ".../set/ring.zip" gives
        // "ring.zip".
        final String fileName = url.substring(url.lastIndexOf("/") + 1);
        // Marks the item busy before the download starts; the notifyItemChanged call after
        // starting it redraws the row in its busy state.
        item.setDownloaded(true);
        DownloadManager.getInstance().download(item.getId(), url, dirName, fileName, new DownloadManager.DownloadListener() {
            @Override
            public void onProgress(Map<String, Integer> progress) {
                // The progress map is keyed by download id and may not hold this item yet, so a
                // missing entry keeps the old level.
                Integer level = progress.get(item.getId());
                if (level != null) item.setLevel(level);
                spiralAdapter.notifyItemChanged(position);
            }

            @Override
            public void onSuccess(File file) {
                // The busy flag is cleared before unpacking so a later pick of this item is
                // accepted.
                item.setDownloaded(false);
                try {
                    ZipUtils.unzip(file.getPath(), dirName);
                } catch (Exception e) {
                    // An unpack failure takes the same path as a download failure: flag cleared,
                    // row redrawn, toast shown.
                    onError(e);
                    return;
                }
                // Clears the selection of every item in this material group, then selects the
                // downloaded item again, the same way onImageReady makes its first pick.
                for (int i = 0; i < spiralConf.getCount(); i++) spiralConf.getItem(i).setSelected(false);
                spiralAdapter.selectItem(position);
            }

            @Override
            public void onError(Exception e) {
                item.setDownloaded(false);
                spiralAdapter.notifyItemChanged(position);
                Toast.makeText(CutSpiralActivity.this, "Download failure!", Toast.LENGTH_LONG).show();
            }
        });
        spiralAdapter.notifyItemChanged(position);
    }

    /** The photo with the ring (the spiral view's picture) stretched over it. */
    @Override
    protected Bitmap renderResult() {
        if (srcBitmap == null || srcBitmap.isRecycled()) return null;
        // A mutable ARGB_8888 copy, so drawing does not touch the source photo.
        Bitmap output = srcBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(output);
        Bitmap ring = spiralView == null ? null : spiralView.getBitmapBckDisplay();
        // The ring picture is stretched over the whole output whatever its own size; stickers go
        // on top.
        if (ring != null && !ring.isRecycled())
            canvas.drawBitmap(ring, new Rect(0, 0, ring.getWidth(), ring.getHeight()), new Rect(0, 0, output.getWidth(), output.getHeight()), null);
        stickerView.drawStickers(canvas, output.getWidth(), output.getHeight());
        return output;
    }

    @Override
    protected void onCompare(boolean pressed) {
        // While compare is held the spiral view is hidden, leaving the plain photo visible.
        if (spiralView != null) spiralView.setVisibility(pressed ? View.INVISIBLE : View.VISIBLE);
    }

    /** Goes on to the drip effects with the same photo. */
    public void onDripBtnClicked() {
        if (imagePath == null) return;
        startActivity(new Intent(this, CutEffectActivity.class).putExtra("loca_image_uri", imagePath).putExtra("SelIndex", 257));
        // This screen is finished so the drip screen takes its place.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The spiral view's bitmaps are recycled after the base class teardown has run.
        if (spiralView != null) spiralView.recycleBitmaps();
    }
}
