/*
 * Applies cut-out effects to the photo and renders the chosen result with its stickers for saving.
 * onImageReady builds the tab and effect lists on its first call and, on later calls, makes the
 * current pick again. A pick in the effect list does one of three things: it shows a material view
 * over the stage, it opens a picture chooser for a background, or it runs processImage on
 * workHandler. The worker's picture is swapped into outputBitmap on the UI thread. The processing
 * flag is shared by the pick listener, the chooser result, the loader callbacks and the worker; it
 * blocks new picks and rendering until the work ends.
 */
package com.belnotra.blurimage.effect.cut;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.blurimage.R;
import com.belnotra.blurimage.activity.MyApplication;
import com.belnotra.blurimage.effect.bean.EffectMaterialBean;
import com.belnotra.blurimage.effect.view.DoubleExposureView;
import com.belnotra.blurimage.effect.view.Drip2View;
import com.belnotra.blurimage.effect.view.EffectView;
import com.belnotra.blurimage.picchose.activity.SinglePicChoseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.ArtisticEffects;
import unnamed.BitmapUtils;
import unnamed.DownloadManager;
import unnamed.EffectAdapter;
import unnamed.EffectInfo;
import unnamed.EffectItem;
import unnamed.EffectManager;
import unnamed.EffectType;
import unnamed.FirebaseTracker;
import unnamed.SharedPrefsUtils;
import unnamed.StickerItem;
import unnamed.TextTabAdapter;
import unnamed.ZipUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Cut-out effects on the photo's person: the built-in effects (a custom background behind the
 * cut-out, or a pixel effect of ArtisticEffects), and the downloaded drip and double-exposure
 * materials, shown by Drip2View and DoubleExposureView over the stage. This activity owns
 * srcBitmap, maskBitmap, bgBitmap and outputBitmap and recycles them.
 */
public class CutEffectActivity extends CutBaseActivity
{
    RecyclerView effectRecyclerView_tab;
    RelativeLayout cutEffectContainer;
    RadioButton effectBtn_radiobutton;
    FrameLayout main_canvas;

    EffectAdapter effectAdapter;
    TextTabAdapter tabAdapter;
    Bitmap bgBitmap;
    /**
     * The person cut out of the photo as a movable sticker. layoutSticker makes it over a custom
     * background, and the pixel effects and the materials hide it.
     */
    StickerItem stickerItem;
    /** The drip or double-exposure view, shown over the stage while a material is chosen. */
    EffectView effectView;

    /**
     * Set on the UI thread when work starts and cleared when it ends, on either thread. While
     * true, new effect picks are ignored.
     */
    private boolean processing  = false;
    /**
     * True while a picked background is the stage. onCompare and index-0 picks read it, and pixel
     * effects and materials clear it.
     */
    private boolean hasCustomBg = false;

    /**
     * The last effect picked. renderResult reads its category, and a finished download applies
     * itself only while it is still this item.
     */
    EffectItem selectedEffect;

    @Override
    protected int getLayoutId(){
        return R.layout.activity_cut_effect;
    }

    @Override
    protected RelativeLayout getRootContainer(){
        return cutEffectContainer;
    }

    @Override
    protected void onImageReady(){
        fitStage(srcBitmap);
        top_save_cut_container.setVisibility(hasCutOut() ? View.VISIBLE : View.GONE);
        effectBtn_radiobutton.setChecked(true);
        bottomBar.setVisibility(View.VISIBLE);
        // effectAdapter is null only on the first call, so the lists are built and a tab is picked
        // just once.
        if(effectAdapter == null)
        {
            FirebaseTracker.logFirebaseEvent(this, "EnterCutEffect");
            setupEffectList();
            // The chooser's tab: 0 is the built-in effects, then one tab per material group.
            selectTab(getIntent().getIntExtra("EffectTabType", 0));
            return;
        }
        // The mask changed: the current effect is made again from it.
        if(stickerItem != null)
        {
            stickerView.removeSticker(stickerItem);
            stickerItem = null;
        }
        // Clearing selectedEffect and processing first lets selectItem get past the listener's
        // busy and re-pick checks, so the same item is processed again against the new mask.
        EffectItem effect = selectedEffect;
        selectedEffect = null;
        processing = false;
        if(effect != null)
            effectAdapter.selectItem(effectAdapter.getSelectedPosition());
        else
        {
            // With nothing picked, the plain photo is shown.
            srcImgView.setVisibility(View.VISIBLE);
            outputImgView.setVisibility(View.INVISIBLE);
        }
    }

    /** Material group names, as the tabs after the built-in one show them. */
    private List<String> groupNames(){
        List<String> names = new ArrayList<>();
        // The saved material list; when it is missing or has no data, the result is an empty list.
        EffectMaterialBean materials = SharedPrefsUtils.getObject(this, "DRIP_MATERIAL", "DATA_BEAN", EffectMaterialBean.class);
        if(materials != null && materials.getData() != null)
            for(EffectMaterialBean.DataBean group : materials.getData())
                names.add(group.getName());
        return names;
    }

    /** Scrolls the list to the tab's first effect and picks it; the built-in tab picks the cut-out. */
    private void selectTab(int tab){
        // Position 1 is the first effect after the custom-background item at index 0.
        int position = 1;
        List<String> names = groupNames();
        if(tab > 0 && tab <= names.size())
        {
            EffectMaterialBean materials = SharedPrefsUtils.getObject(this, "DRIP_MATERIAL", "DATA_BEAN", EffectMaterialBean.class);
            // Materials sit at the end of the list in group order. A group's start is the total
            // count minus the sizes of that group and of every later group. For example, with 20
            // items and groups of 4, 5 and 6, tab 2 gives 20 - 6 - 5 = 9, the second group's first
            // item.
            position = EffectManager.getInstance().getCount();
            for(int i = materials.getData().size() - 1; i >= tab - 1; i--)
                position -= materials.getData().get(i).getConf().size();
        }
        else
            tab = 0;
        // The tab is marked first, then the list is scrolled so the item is in view, and only then
        // is it picked.
        tabAdapter.selectItem(tab);
        ((LinearLayoutManager) effectRecyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        effectAdapter.selectItem(position);
    }

    @Override
    protected void onCompare(boolean pressed){
        // Pressed shows only the photo. Released shows the background when one is set, and
        // otherwise the effect output.
        if(pressed)
        {
            bgImgView.setVisibility(View.INVISIBLE);
            srcImgView.setVisibility(View.VISIBLE);
            outputImgView.setVisibility(View.INVISIBLE);
        }
        else
        {
            srcImgView.setVisibility(View.INVISIBLE);
            if(hasCustomBg)
                bgImgView.setVisibility(View.VISIBLE);
            else
            {
                bgImgView.setVisibility(View.INVISIBLE);
                outputImgView.setVisibility(View.VISIBLE);
            }
        }
        // The material view hides while the button is pressed, so the plain photo is seen through
        // it.
        if(effectView != null)
            effectView.setVisibility(pressed ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Each kind renders its own picture: a material its view's picture, BG the background at its
     * size (1280x1280 without one) with the stickers, any other kind outputBitmap with them. With
     * no effect chosen, the photo itself.
     */
    @Override
    protected Bitmap renderResult(){
        // Returns null while work runs, so a picture is never taken in the middle of a change.
        if(processing)
            return null;

        Bitmap targetBitmap = srcBitmap;
        if(effectView != null)
        {
            // The stickers are drawn straight onto the material view's own picture.
            targetBitmap = effectView.getBitmapResult();
            stickerView.drawStickers(new Canvas(targetBitmap), targetBitmap.getWidth(), targetBitmap.getHeight());
        }
        else if(selectedEffect != null && selectedEffect.category == EffectType.BG)
        {
            int width, height;
            if((bgBitmap != null) && (!bgBitmap.isRecycled()))
            {
                width = bgBitmap.getWidth();
                height = bgBitmap.getHeight();
            }
            else
            {
                // Without a background, a white 1280x1280 canvas is used.
                width = 1280;
                height = 1280;
            }
            targetBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas    canvas = new Canvas(targetBitmap);
            if((bgBitmap != null) && (!bgBitmap.isRecycled()))
            {
                // The target has the background's size, so the background is drawn at full size
                // and the stickers, including the cut-out, are scaled to that size.
                canvas.drawBitmap(bgBitmap, new Rect(0, 0, bgBitmap.getWidth(), bgBitmap.getHeight()), new Rect(0, 0, width, height), null);
            }
            else
            {
                canvas.drawColor(0xFFFFFFFF);
            }
            stickerView.drawStickers(canvas, width, height);
        }
        else if(selectedEffect != null)
        {
            // A copy takes the stickers (the text), so the picture on show stays without them.
            targetBitmap = outputBitmap == null ? null : outputBitmap.copy(Bitmap.Config.ARGB_8888, true);
            if(targetBitmap != null)
                stickerView.drawStickers(new Canvas(targetBitmap), targetBitmap.getWidth(), targetBitmap.getHeight());
        }
        // Logged once per render that has an effect chosen, including a material.
        if(selectedEffect != null)
        {
            FirebaseTracker.logFirebaseEventWithParam(this, "CutEffectUse", selectedEffect.name);
        }
        return targetBitmap;
    }

    private void setupEffectList(){
        // The tab strip scrolls sideways, like the effect list below it.
        LinearLayoutManager tabManager = new LinearLayoutManager(this);
        tabManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        effectRecyclerView_tab.setLayoutManager(tabManager);
        List<String> tabs = groupNames();
        // The built-in tab goes in at position 0, so tab positions match the numbering selectTab
        // expects.
        tabs.add(0, getString(R.string.effect_effect));
        tabAdapter = new TextTabAdapter(this, tabs);
        tabAdapter.setListener(new TextTabAdapter.OnTextSelectedListener(){
            @Override
            public void onItemSelected(String text, int position){
                selectTab(position);
            }
        });
        effectRecyclerView_tab.setAdapter(tabAdapter);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        effectRecyclerView.setLayoutManager(manager);

        effectAdapter = new EffectAdapter(this);
        effectAdapter.setOnSelectListener(new EffectAdapter.OnEffectSelectListener(){
            @Override
            public void onEffectSelected(final EffectItem effect, int index, EffectManager effectManager){
                // A null item is ignored.
                if(effect == null)
                    return;

                if(processing)
                    return; //正在处理，不要影响它
                // Re-selecting the current effect is ignored, except at index 0 or a material not
                // shown yet. Index 0 always goes on so the custom-background item can reopen the picker.
                if(index > 0)
                {
                    // A material with no view on show, for example one still downloading, goes on
                    // when picked again, so the download or apply is tried again.
                    if(selectedEffect == effect && !(effect.category == null && effectView == null))
                    {    //选择的特效就是当前的特效，不需要再处理
                        return;
                    }
                }
                selectedEffect = effect;

                FirebaseTracker.logFirebaseEventWithParam(CutEffectActivity.this, "CutEffectItemClicked", effect.name);

                // Any material view is taken off before the new effect, so at most one view is
                // shown at a time.
                removeEffectView();
                if(effect.category == null)
                {
                    // A downloaded material: drip or double exposure.
                    applyMaterial(effect, index);
                    return;
                }

                // Every branch below must clear processing. The shown-background branch clears it
                // at once, the chooser clears it through onActivityResult or loadBackground, and
                // the pixel effects clear it in processImage.
                processing = true;
                showProgress("Process...");
                //这里处理各种效果
                if(index == 0)
                { //自定义背景
                    // A background that is loaded but not shown is shown again without the
                    // chooser. A shown background, or no background at all, opens the chooser
                    // instead.
                    if(!hasCustomBg && (bgBitmap != null) && (!bgBitmap.isRecycled()))
                    {
                        hasCustomBg = true;

                        if(stickerView != null)
                        {
                            stickerView.hideTransPanel();
                            // Only the cut-out sticker is kept on the stage over the background.
                            stickerView.removeAllExcept(stickerItem);
                            stickerView.updateSticker(stickerItem);
                            stickerView.invalidate();
                        }
                        bgImgView.setVisibility(View.VISIBLE);
                        srcImgView.setVisibility(View.INVISIBLE);
                        outputImgView.setVisibility(View.INVISIBLE);

                        // The stage takes the background's shape before the sticker is placed in
                        // it.
                        fitStage(bgBitmap);

                        //重算sticker
                        layoutSticker(null);

                        processing = false;
                        hideProgress();
                    }
                    else
                    {
                        //自定义
                        bgImgView.setImageBitmap(null);
                        if((bgBitmap != null) && (!bgBitmap.isRecycled()))
                        {
                            bgBitmap.recycle();
                        }
                        bgBitmap = null;

                        //从库里选择
                        Intent intent = new Intent(CutEffectActivity.this, SinglePicChoseActivity.class);
                        intent.putExtra("intnet_from", CutEffectActivity.class.getName());
                        // processing stays true until the result for request code 291 comes back.
                        startActivityForResult(intent, 291);


                    }
                }
                else
                {
                    // The stage goes back to its base size, undoing any fitStage done for a
                    // background.
                    viewWidth = baseWidth;
                    viewHeight = baseHeight;

                    viewContainer.getLayoutParams().width = baseWidth;
                    viewContainer.getLayoutParams().height = baseHeight;
                    viewContainer.requestLayout();

                    bgImgView.setVisibility(View.INVISIBLE);
                    hasCustomBg = false;
                    if(stickerItem != null)
                    {
                        // The effect output replaces the cut-out sticker, so the sticker is
                        // hidden.
                        stickerItem.setVisible(false); //先隐藏
                    }
                    if(stickerView != null)
                    {
                        stickerView.hideTransPanel();
                        stickerView.removeAllExcept(stickerItem);
                        stickerView.invalidate();
                    }

                    final long startTime = System.currentTimeMillis();

                    // processImage runs on workHandler after 100 ms, and the logged time includes
                    // that delay.
                    workHandler.postDelayed(new Runnable(){
                        @Override
                        public void run(){
                            processImage(effect.category);
                            Log.i("Test", "processImage coast:" + (System.currentTimeMillis() - startTime));
                        }
                    }, 100);
                }
            }
        });
        effectRecyclerView.setAdapter(effectAdapter);
    }

    private void removeEffectView(){
        // The view is taken out of the canvas, and the field is cleared so renderResult and
        // onCompare stop using it.
        if(effectView != null)
        {
            main_canvas.removeView(effectView);
            effectView = null;
        }
    }

    /** Shows a downloaded material over the stage, fetching it first when it is not here yet. */
    private void applyMaterial(final EffectItem effect, final int index){
        // A missing back file means the material is not here yet, so it is downloaded first.
        if(!new File(effect.getBackPath()).exists())
        {
            downloadMaterial(effect, index);
            return;
        }
        // Animation plays only until the newbie key is stored.
        boolean animate = !SharedPrefsUtils.containsKey(this, "NEWBIE_GUIDE", "DOUBLE_SHOW");
        EffectView view;
        // Any material type other than DoubleExposure gets a Drip2View.
        if(effect.effectType == EffectItem.MaterialType.DoubleExposure)
            view = new DoubleExposureView(this, viewWidth, viewHeight, the_novice_prompt, the_novice_prompt2);
        else
            view = new Drip2View(this, viewWidth, viewHeight, the_novice_prompt, the_novice_prompt2);
        // The mask and its bounds are passed only when there is a cut-out; otherwise both are
        // null.
        view.setup(effect, srcBitmap, hasCutOut() ? maskBitmap : null, hasCutOut() ? computeMaskRect() : null, animate);
        // The view takes the current stage size, centred in main_canvas.
        main_canvas.addView(view, new FrameLayout.LayoutParams(viewWidth, viewHeight, Gravity.CENTER));
        effectView = view;
        outputImgView.setVisibility(View.INVISIBLE);
        bgImgView.setVisibility(View.INVISIBLE);
        hasCustomBg = false;
        if(stickerItem != null)
            stickerItem.setVisible(false);
        stickerView.invalidate();
    }

    /** Fetches the material's zip, named in the saved material list, into /data/data/<pkg>/Drip/. */
    private void downloadMaterial(final EffectItem effect, final int index){
        String url = null;
        EffectMaterialBean materials = SharedPrefsUtils.getObject(this, "DRIP_MATERIAL", "DATA_BEAN", EffectMaterialBean.class);
        // The URL comes from the entry whose material name matches the effect; if several match,
        // the last one wins.
        if(materials != null && materials.getData() != null)
            for(EffectMaterialBean.DataBean group : materials.getData())
                for(EffectMaterialBean.DataBean.ConfBean conf : group.getConf())
                    if(effect.getName().equals(conf.getMaterial().getName()))
                        url = conf.getMaterial().getData_zip();
        // With no URL, or while a download of this item runs, nothing happens.
        if(url == null || effect.isDownloading())
            return;
        // The zip is saved into the folder of the back path. For example, a URL ending in
        // "/x/y.zip" gives the file name "y.zip".
        final String dirName = new File(effect.getBackPath()).getParent() + "/";
        final String fileName = url.substring(url.lastIndexOf("/") + 1);
        // The flag and a row refresh let the adapter show progress for this item.
        effect.setDownloading(true);
        effectAdapter.notifyItemChanged(index);
        DownloadManager.getInstance().download(effect.getName(), url, dirName, fileName, new DownloadManager.DownloadListener(){
            @Override
            public void onProgress(Map<String, Integer> progress){
                // Progress comes keyed by effect name, and other keys are ignored.
                Integer value = progress.get(effect.getName());
                if(value != null)
                    effect.setProgress(value);
                effectAdapter.notifyItemChanged(index);
            }

            @Override
            public void onSuccess(File file){
                effect.setDownloading(false);
                effectAdapter.notifyItemChanged(index);
                try
                {
                    ZipUtils.unzip(file.getPath(), dirName);
                }
                catch(Exception e)
                {
                    // An unzip failure is handled like a download error.
                    onError(e);
                    return;
                }
                // The material is shown only if the user still has it picked; otherwise it just
                // stays on disk.
                if(selectedEffect == effect)
                    applyMaterial(effect, index);
            }

            @Override
            public void onError(Exception e){
                effect.setDownloading(false);
                effectAdapter.notifyItemChanged(index);
                Toast.makeText(CutEffectActivity.this, "Download failure!", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        //拾取单图图像返回
        if(requestCode == 291 && resultCode == 4)
        { //自定义相册传回来的单个图像的uri
            String path = data == null ? null : data.getStringExtra("loca_bg_uri");
            // Back from the chooser without a picture: the busy state set by the pick is cleared.
            if(path == null)
            { // back from the chooser without a picture
                processing = false;
                hideProgress();
                return;
            }
            loadBackground(path, true);
        }
    }


    public void loadBackground(String realFilePath, boolean archive){
        // The load uses the application context, not this activity.
        Glide.with(MyApplication.getAppContext())
        .asBitmap()
        .load(realFilePath)
        .into(new SimpleTarget<Bitmap>(){
            @Override
            public void onLoadFailed(Drawable errorDrawable){
                // A failed load clears the busy state set when the item was picked.
                processing = false;
                hideProgress();
            }

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition){
                if(resource != null && !resource.isRecycled())
                {
                    // The swap runs on the UI thread, since views and bgBitmap are changed.
                    runOnUiThread(new Runnable(){
                        @Override
                        public void run(){
                            hasCustomBg = true;

                            bgImgView.setImageBitmap(null);
                            if((bgBitmap != null) && (!bgBitmap.isRecycled()))
                            {
                                bgBitmap.recycle();
                            }
                            bgBitmap = null;

                            // The activity keeps its own mutable ARGB_8888 copy as bgBitmap, and
                            // the loader's bitmap stays with the loader. The previous bgBitmap is
                            // taken off the view before it is recycled.
                            bgBitmap = resource.copy(Bitmap.Config.ARGB_8888, true);

                            bgImgView.setImageBitmap(bgBitmap);
                            bgImgView.setVisibility(View.VISIBLE);

                            // All rows are bound again after the background changes.
                            effectAdapter.notifyDataSetChanged();

                            hasCustomBg = true;

                            // The stage takes the background's shape, and then the sticker is laid
                            // out in it.
                            fitStage(bgBitmap);

                            layoutSticker(null);

                            if(stickerView != null)
                            {
                                stickerView.removeAllExcept(stickerItem);
                                stickerView.updateSticker(stickerItem);
                                stickerView.invalidate();
                            }

                            processing = false;
                            hideProgress();
                        }
                    });
                }
            }
        });

    }

    private void layoutSticker(EffectInfo effect){
        // Without a sticker view there is nothing to place.
        if(stickerView == null)
            return;
        // A new sticker is made when there is none or when its bitmap is gone.
        if((stickerItem == null) || (stickerItem.getBitmap() == null) || (stickerItem.getBitmap().isRecycled()))
        {
            //清除 如果没有的话
            if(stickerItem != null)
            {
                stickerView.removeSticker(stickerItem);
                stickerItem.recycle();
            }
            stickerItem = null;
            Bitmap bitmap = null;
            computeMaskRect();
            // A mask rect with positive size gives the cut-out cropped to it. Otherwise the whole
            // photo at half size is used; a 1000x800 photo gives a 500x400 sticker.
            if(maskRect.right - maskRect.left > 0 && maskRect.bottom - maskRect.top > 0)
            {
                bitmap = BitmapUtils.combineAlphaCropped(srcBitmap, maskBitmap, maskRect);
            }
            else
            {
                //直接选了整张图
                int halfWidth = srcBitmap.getWidth() / 2;
                int halfHeight = srcBitmap.getHeight() / 2;
                bitmap = Bitmap.createBitmap(halfWidth, halfHeight, Bitmap.Config.ARGB_8888);

                Canvas    canvas = new Canvas(bitmap);
                canvas.drawBitmap(srcBitmap, new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight()), new Rect(0, 0, halfWidth, halfHeight), null);
            }

            if((bitmap != null) && (!bitmap.isRecycled()))
            {
                StickerItem stickerItem1 = new StickerItem();
                stickerItem1.setBitmap(bitmap);
                stickerItem1.initMatrices();
                stickerItem = stickerItem1;
                stickerItem.selected = true;
                stickerItem.fitToBounds = false;

                stickerView.addSticker(stickerItem1);
            }
        }
        else
        {
            // An existing sticker has its matrices reset before it is placed again.
            stickerItem.initMatrices();
            stickerItem.setVisible(true);
        }

        Matrix rotateMatrix = new Matrix();
        Matrix translateMatrix = new Matrix();
        Matrix scaleMatrix = new Matrix();

        // Fits the sticker into effect.bounds, scaled from effect.width to viewWidth, centred
        // across and set at the bottom. For example, viewWidth 1080 and width 540 give a scale of
        // 2, so bounds 100..300 x 200..600 become 400x800 at (200,400). A 200x200 sticker then
        // scales by min(2,4)=2 to 400x400 and lands at (200,800).
        if(effect != null)
        {
            Rect matrix = effect.bounds;
            if(effect == null)
            {
                matrix = new Rect((int) (viewWidth * 0.2f), (int) (viewWidth * 0.2f), (int) (viewWidth * 0.6f), viewWidth);
            }

            int imageWidth = stickerItem.getWidth();
            int imageHeight = stickerItem.getHeight();

            float curScale = (float) viewWidth / (float) effect.width;
            float newRectWidth = (matrix.right - matrix.left) * curScale;
            float newRectHeight = (matrix.bottom - matrix.top) * curScale;

            //取矩形屏幕和图片的较小比例
            float scaleFull = newRectWidth / imageWidth;
            float scaleFull2 = newRectHeight / imageHeight;
            if(scaleFull2 < scaleFull)
            {
                scaleFull = scaleFull2;
            }

            float newImageWidth = imageWidth * scaleFull;
            float newImageHeight = imageHeight * scaleFull;

            float newOrgX = matrix.left * curScale + (newRectWidth - newImageWidth) / 2f;
            float newOrgY = matrix.top * curScale + (newRectHeight - newImageHeight);

            scaleMatrix.postScale(scaleFull, scaleFull);
            // The offset is the target top-left minus half the size lost to scaling on each axis.
            // For example, a 200-wide sticker scaled to 100 at x 50 is moved by 50 - 50 = 0.
            translateMatrix.postTranslate(newOrgX - (imageWidth / 2f - newImageWidth / 2f), newOrgY - (imageHeight / 2f - newImageHeight / 2f));
        }
        else
        {
            int imageWidth = stickerItem.getWidth();
            int imageHeight = stickerItem.getHeight();
            // Scale fits the sticker within a third of the stage on both axes, and the sticker is
            // centred. For example, a 900x1200 stage and a 600x300 sticker give min(0.5,
            // 1.33)=0.5, so the sticker is 300x150 at (300,525).
            float scaleFull = viewWidth / 3f / imageWidth;
            float scaleFull2 = viewHeight / 3f / imageHeight;
            if(scaleFull2 < scaleFull)
            {
                scaleFull = scaleFull2;
            }
            scaleMatrix.postScale(scaleFull, scaleFull);

            float newImageWidth = imageWidth * scaleFull;
            float newImageHeight = imageHeight * scaleFull;

            //居中
            float newOrgX = (viewWidth - newImageWidth) / 2f;
            float newOrgY = (viewHeight - newImageHeight) / 2f;
            translateMatrix.postTranslate(newOrgX - (imageWidth / 2f - newImageWidth / 2f), newOrgY - (imageHeight / 2f - newImageHeight / 2f));
        }

        // Rotation is the identity here; the order is rotate, then translate, then scale.
        stickerItem.applyRotate(rotateMatrix);
        stickerItem.applyTranslate(translateMatrix);
        stickerItem.applyScale(scaleMatrix);
        stickerItem.setVisible(true);

        stickerView.invalidate();

        // Only the background and sticker show, so the photo and output views are hidden.
        srcImgView.setVisibility(View.INVISIBLE);
        outputImgView.setVisibility(View.INVISIBLE);
    }

    /**
     * Runs on workHandler and hands its result to the UI thread.
     */
    private void processImage(EffectType effectType){
        long startTime = System.currentTimeMillis();

        // Fills maskRect, which the MULTI_LAYER branch reads.
        computeMaskRect();

        Bitmap outBm = null;

        // For MULTI_LAYER, the cut-out is first moved to the middle of a white canvas of the
        // photo's size.
        if(effectType == EffectType.MULTI_LAYER)
        {
            if(maskBitmap != null && !maskBitmap.isRecycled())
            {
                int maskWidth = maskRect.right - maskRect.left;
                int maskHeight = maskRect.bottom - maskRect.top;

                if(maskWidth > 0 && maskHeight > 0)
                {
                    Bitmap subBm = BitmapUtils.combineAlpha(srcBitmap, maskBitmap);
                    Bitmap regenImgBm = Bitmap.createBitmap(subBm.getWidth(), subBm.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(regenImgBm);
                    canvas.drawColor(0xffffffff);
                    // Integer division centres the rect across. For example, a mask 1000 wide with
                    // a rect at 200..600 gives (1000-400)/2 - 200 = 100, moving the cut-out right
                    // by 100.
                    float cutLeft = (maskBitmap.getWidth() - maskWidth) / 2 - maskRect.left;
                    // A rect reaching within 20 px of the bottom keeps its height place (cutTop
                    // 0); otherwise it is centred down the canvas too.
                    float cutTop = (maskRect.bottom >= (maskBitmap.getHeight()-20))? 0 : (maskBitmap.getHeight() - maskHeight) / 2 - maskRect.top;
                    canvas.drawBitmap(subBm, cutLeft,  cutTop, null);
                    subBm.recycle();

                    outBm = ArtisticEffects.applyEffect(this, regenImgBm, maskBitmap, effectType);

                    // The white canvas is recycled unless the effect returned it as the output.
                    if((outBm != regenImgBm) && (regenImgBm != null) && (!regenImgBm.isRecycled()))
                        regenImgBm.recycle();
                }
                else
                {
                    // An empty mask rect applies the effect to the plain photo.
                    outBm = ArtisticEffects.applyEffect(this, srcBitmap, maskBitmap, effectType);
                }
            }
            else
            {
                outBm = ArtisticEffects.applyEffect(this, srcBitmap, maskBitmap, effectType);
            }
        }
        else
        {
            outBm = ArtisticEffects.applyEffect(this, srcBitmap, maskBitmap, effectType);
        }

        // The new output is swapped in on the UI thread.
        if((outBm != null) && (!outBm.isRecycled()))
        {
            final Bitmap output = outBm;
            runOnUiThread(new Runnable(){
                @Override
                public void run(){
                    outputImgView.setImageBitmap(null);
                    // The old output is taken off the view and recycled, unless it is srcBitmap.
                    if((outputBitmap != null) && (!outputBitmap.isRecycled()) && (outputBitmap != srcBitmap))
                    {
                        outputBitmap.recycle();
                    }
                    outputBitmap = output;
                    outputImgView.setImageBitmap(outputBitmap);
                    outputImgView.setVisibility(View.VISIBLE);
                    srcImgView.setVisibility(View.INVISIBLE);
                    hideProgress();
                    processing = false;
                }
            });
        }
        else
        {
            // With no result, the busy state is cleared here and only the progress hiding goes to
            // the UI thread.
            processing = false;
            runOnUiThread(new Runnable(){
                @Override
                public void run(){
                    hideProgress();
                }
            });
        }

        Log.i("Test", "processImage coast:" + (System.currentTimeMillis() - startTime));
    }


    @Override
    public void onDestroy(){
        super.onDestroy();

        Log.i("Test", "Cute Effect Activity onDestroy");

        // Views let go of the bitmaps before those bitmaps are recycled below.
        bgImgView.setImageBitmap(null);
        removeEffectView();
        if(stickerView != null)
        {
            stickerView.removeAllExcept(null);
            stickerView.setFg(null);
        }

        if((srcBitmap != null) && (!srcBitmap.isRecycled()))
        {
            srcBitmap.recycle();
        }
        if((bgBitmap != null) && (!bgBitmap.isRecycled()))
        {
            bgBitmap.recycle();
        }
        bgBitmap = null;

        if((maskBitmap != null) && (!maskBitmap.isRecycled()))
        {
            maskBitmap.recycle();
        }

        // outputBitmap is skipped when it is the same object as srcBitmap or maskBitmap, which
        // were already recycled above.
        if((outputBitmap != null) && (!outputBitmap.isRecycled()) && (outputBitmap != srcBitmap) && (outputBitmap != maskBitmap))
        {
            outputBitmap.recycle();
        }
        // The fields are cleared so nothing uses the recycled bitmaps.
        srcBitmap = null;
        maskBitmap = null;
        outputBitmap = null;
    }
}
