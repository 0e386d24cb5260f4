package com.belnotra.blurimage.effect.cut;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cunoraz.gifview.library.GifView;
import com.belnotra.blurimage.R;
import com.belnotra.blurimage.activity.MyApplication;
import com.belnotra.blurimage.activity.ShareDrinkActivity;
import com.belnotra.blurimage.effect.manual.ManualAdjustMaskActivity;
import com.belnotra.blurimage.photoedit.EditSingleActivity;
import com.belnotra.blurimage.picchose.activity.SinglePicChoseActivity;
import com.belnotra.blurimage.stickerview.StickerView;

import unnamed.ArtisticEffects;
import unnamed.BitmapUtils;
import unnamed.BuiltinEffectManager;
import unnamed.BuiltinEffectRepository;
import unnamed.DensityUtil2;
import com.bumptech.glide.request.target.SimpleTarget;
import unnamed.EffectAdapter2;
import unnamed.EffectInfo;
import unnamed.EffectType;
import unnamed.FirebaseTracker;
import com.bumptech.glide.Glide;
import unnamed.ImageUtils;
import unnamed.StickerItem;
import com.bumptech.glide.request.transition.Transition;

/**
 * Places the masked cut-out from ManualAdjustMaskActivity as a sticker over effect backgrounds, or
 * renders pixel effects from it, and saves the result for sharing. This activity owns srcBitmap,
 * maskBitmap, bgBitmap, foregroundBitmap and outputBitmap and recycles them.
 */
public class CutEffectActivityBak extends Activity
{
    @BindView(R.id.viewContainer)
    FrameLayout viewContainer;
    @BindView(R.id.bgImgView)
    ImageView   bgImgView;
    @BindView(R.id.srcImgView)
    ImageView   srcImgView;
    @BindView(R.id.outputImgView)
    ImageView   outputImgView;

    @BindView(R.id.stickerView)
    StickerView stickerView;
    @BindView(R.id.effectRecyclerView)
    RecyclerView effectRecyclerView;
    @BindView(R.id.progressContainer)
    View         progressContainer;
    @BindView(R.id.progressTextView)
    TextView     progressTextView;
    @BindView(R.id.gifView)
    GifView gifView;

    private int selectedIndex;

    EffectAdapter2 effectAdapter;
    Bitmap         srcBitmap;
    Bitmap         maskBitmap;

    Bitmap bgBitmap;
    Bitmap foregroundBitmap;
    Bitmap outputBitmap;
    /**
     * Opaque bounds of the mask, filled once by computeMaskRect under lock.
     */
    Rect   maskRect = null;
    Object lock     = new Object();

    StickerItem stickerItem;
    StickerItem touchedSticker = null;

    /**
     * Set on the UI thread when work starts and cleared when it ends, on either thread. While
     * true, new effect picks and sharing are ignored.
     */
    private boolean processing  = false;
    private boolean hasCustomBg = false;

    EffectInfo selectedEffect;
    Handler    mainHandler = new Handler();
    Handler    workHandler;
    HandlerThread workThread;

    /**
     * Placeholders only; onCreate replaces them with the screen-derived size.
     */
    int baseWidth = 1080;
    int baseHeight = 1080;

    int viewWidth = 1080;
    int viewHeight = 1080;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cuteffectbak);
        ButterKnife.bind(this);
        selectedIndex = getIntent().getIntExtra("SelIndex", -1);
        // Takes the bitmaps handed over through static fields. The fields are cleared so that this
        // activity is the only holder; it recycles the bitmaps in onDestroy.
        srcBitmap = ManualAdjustMaskActivity.sharedSrcBitmap;
        maskBitmap = ManualAdjustMaskActivity.sharedMaskBitmap;

        ManualAdjustMaskActivity.sharedSrcBitmap = null;
        ManualAdjustMaskActivity.sharedMaskBitmap = null;

        if((srcBitmap != null) && (!srcBitmap.isRecycled()))
        {
            srcImgView.setImageBitmap(srcBitmap);
        }

        FirebaseTracker.logFirebaseEvent(this, "EnterCutEffect");

        baseWidth = DensityUtil2.getScreenWidth(this);
        // The preview height leaves 210dp of screen height free.
        baseHeight = DensityUtil2.getScreenHeight(this) - DensityUtil2.dpToPx(this, 210f);

        viewWidth = baseWidth;
        viewHeight = baseHeight;

        outputImgView.setVisibility(View.INVISIBLE);
        setupStickerListener();

        // While pressed, only the original image is shown. Release or cancel restores the custom
        // background, or else the output view.
        findViewById(R.id.cmpBtn).setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event){

                int action = event.getAction();
                if(action == MotionEvent.ACTION_DOWN)
                {
                    bgImgView.setVisibility(View.INVISIBLE);
                    srcImgView.setVisibility(View.VISIBLE);
                    outputImgView.setVisibility(View.INVISIBLE);
                }
                else if((action == MotionEvent.ACTION_CANCEL))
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
                else if((action == MotionEvent.ACTION_UP))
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

                return true;
            }
        });

        gifView.setGifResource(R.drawable.img_loading);
        gifView.b();

        setupEffectList();
        startWorkThread();

        // The intent's index refers to the repository. It is mapped to the adapter's position by
        // effect name. -1 means no preselection.
        if(selectedIndex >= 0)
        {
            EffectInfo   effectInfo = BuiltinEffectRepository.getInstance().getEffect(selectedIndex);
            if(effectInfo != null)
            {
                int index = BuiltinEffectManager.getInstance().indexOf(effectInfo.name);
                effectAdapter.selectItem(index);
            }
        }
    }

    private void startWorkThread(){
        workThread = new HandlerThread("handlerThread");
        workThread.start();
        // This handler only runs posted Runnables; no messages are handled.
        workHandler = new Handler(workThread.getLooper()){
            @Override
            public void handleMessage(Message msg){
                switch(msg.what)
                {

                    default:
                        break;
                }
            }
        };
    }

    @Override
    protected void onResume(){
        super.onResume();
    }

    @Override
    protected void onPause(){
        super.onPause();
    }

    @OnClick({R.id.backImgBtn})
    public void onBackImpl(){
        // Hands the bitmaps back through the static fields. The local references are then nulled
        // so onDestroy does not recycle bitmaps the next screen is about to use.
        ManualAdjustMaskActivity.sharedSrcBitmap = srcBitmap;
        ManualAdjustMaskActivity.sharedMaskBitmap = maskBitmap;
        Intent intent = new Intent(this, ManualAdjustMaskActivity.class);
        intent.putExtra("From", "fromCutEffect");
        startActivity(intent);
        if(stickerItem != null)
        {
            stickerItem.setBitmap(null);
        }
        srcBitmap = null;
        maskBitmap = null;

        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

        CutEffectActivityBak.this.finish();
    }


    @OnClick({R.id.shareBtn})
    public void onShareClicked(){
        if(processing)
            return;

        Bitmap targetBitmap = srcBitmap;
        boolean recycledFlag = false;

        // Each kind renders its own share bitmap. JSON_CONFIG renders at the effect's width and
        // height. PIP renders at a fixed 1280x1280. BG renders at the background's size, or
        // 1280x1280 without one. Any other kind shares outputBitmap as is. With no effect
        // selected, srcBitmap is shared.
        if(selectedEffect != null)
        {
            if(selectedEffect.kind == EffectType.JSON_CONFIG)
            {
                int width = selectedEffect.width;
                int height = selectedEffect.height;

                targetBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas    canvas = new Canvas(targetBitmap);
                if((bgBitmap != null) && (!bgBitmap.isRecycled()))
                {
                    canvas.drawBitmap(bgBitmap, new Rect(0, 0, bgBitmap.getWidth(), bgBitmap.getHeight()), new Rect(0, 0, width, height), null);
                }
                else
                {
                    // When there is no background bitmap, the effect's order value is used as the
                    // ARGB fill colour.
                    canvas.drawColor(selectedEffect.order);
                }
                if(stickerView != null)
                {
                    stickerView.drawStickers(canvas, width, height);
                }
                // Marks the bitmap as created here. Only such bitmaps are recycled after saving;
                // srcBitmap and outputBitmap are still on screen.
                recycledFlag = true;
            }
            else if(selectedEffect.kind == EffectType.PIP)
            {
                targetBitmap = Bitmap.createBitmap(1280, 1280, Bitmap.Config.ARGB_8888);
                Canvas    canvas = new Canvas(targetBitmap);
                canvas.drawColor(selectedEffect.order);
                if(stickerView != null)
                {
                    stickerView.drawStickers(canvas, 1280, 1280);
                }
                recycledFlag = true;
            }
            else if(selectedEffect.kind == EffectType.BG)
            {
                int width, height;
                if((bgBitmap != null) && (!bgBitmap.isRecycled()))
                {
                    width = bgBitmap.getWidth();
                    height = bgBitmap.getHeight();
                }
                else
                {
                    width = 1280;
                    height = 1280;
                }
                targetBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas    canvas = new Canvas(targetBitmap);
                if((bgBitmap != null) && (!bgBitmap.isRecycled()))
                {
                    canvas.drawBitmap(bgBitmap, new Rect(0, 0, bgBitmap.getWidth(), bgBitmap.getHeight()), new Rect(0, 0, width, height), null);
                }
                else
                {
                    canvas.drawColor(selectedEffect.order);
                }
                if(stickerView != null)
                {
                    stickerView.drawStickers(canvas, width, height);
                }
                recycledFlag = true;
            }
            else
            {
                targetBitmap = outputBitmap;
            }
        }

        if((targetBitmap != null) && (!targetBitmap.isRecycled()))
        {

            FirebaseTracker.logFirebaseEvent(this, "ShareCutEffect");
            if(selectedEffect != null)
            {
                FirebaseTracker.logFirebaseEventWithParam(this, "CutEffectUse", selectedEffect.name);
            }

            String imgSavePath = ImageUtils.saveBitmap(this, targetBitmap);
            if(!TextUtils.isEmpty(imgSavePath))
            {
                startActivity(new Intent(this, ShareDrinkActivity.class).putExtra("image_save_path", imgSavePath).putExtra("image_save_width", targetBitmap.getWidth()).putExtra("image_save_height",
                targetBitmap.getHeight()));
                // Only the saved file path is passed on, so the rendered bitmap can be recycled
                // here.
                if(recycledFlag)
                    targetBitmap.recycle();
            }
        }
    }

    private void setupEffectList(){
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.b(LinearLayoutManager.HORIZONTAL);
        effectRecyclerView.setLayoutManager(manager);

        effectAdapter = new EffectAdapter2(this, false);
        effectAdapter.setListener2(new EffectAdapter2.OnEffectSelectedListener(){
            @Override
            public void onItemSelected(final EffectInfo effect, int index){
                if(effect == null)
                    return;

                if(processing)
                    return; //正在处理，不要影响它
                // Re-selecting the current effect is ignored, except at index 0. Index 0 always
                // goes on so the custom-background item can reopen the picker.
                if(index > 0)
                {
                    if(selectedEffect == effect)
                    {    //选择的特效就是当前的特效，不需要再处理
                        return;
                    }
                }
                selectedEffect = effect;

                if(effect != null)
                    FirebaseTracker.logFirebaseEventWithParam(CutEffectActivityBak.this, "CutEffectItemClicked", effect.name);

                processing = true;
                showProgress("Process...");
                // The foreground is detached from the view before it is recycled, so the view
                // never draws a recycled bitmap.
                if(stickerView != null)
                {
                    stickerView.setFg(null);
                }
                if((foregroundBitmap != null) && (!foregroundBitmap.isRecycled()))
                {
                    foregroundBitmap.recycle();
                }
                foregroundBitmap = null;
                //这里处理各种效果
                if(index == 0)
                { //自定义背景
                    // Index 0 reuses the current background as a custom one only the first time.
                    // Otherwise the background is discarded and the picker is opened. In that case
                    // processing stays true until loadBackground shows the chosen image.
                    if(!hasCustomBg && (bgBitmap != null) && (!bgBitmap.isRecycled()))
                    {
                        hasCustomBg = true;

                        if(stickerView != null)
                        {
                            stickerView.hideTransPanel();
                            stickerView.removeAllExcept(stickerItem);
                            stickerView.updateSticker(stickerItem);
                            stickerView.invalidate();
                        }
                        bgImgView.setVisibility(View.VISIBLE);
                        srcImgView.setVisibility(View.INVISIBLE);
                        outputImgView.setVisibility(View.INVISIBLE);

                        // Fits the image's aspect into baseWidth x baseHeight. The multiply comes
                        // before the integer divide to keep precision. Example: base 1080x1500
                        // with a 2000x3000 image gives height 1620, which is too tall, so the size
                        // becomes 1000x1500.
                        int width = baseWidth;
                        int height = baseWidth * bgBitmap.getHeight() / bgBitmap.getWidth();
                        if(height > baseHeight)
                        {
                            height = baseHeight;
                            width = height * bgBitmap.getWidth() / bgBitmap.getHeight();
                        }

                        viewContainer.getLayoutParams().width = width;
                        viewContainer.getLayoutParams().height = height;
                        viewContainer.requestLayout();

                        viewWidth = width;
                        viewHeight = height;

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
                        Intent intent = new Intent(CutEffectActivityBak.this, SinglePicChoseActivity.class);
                        intent.putExtra("intnet_from", EditSingleActivity.class.getName());
                        // Request code 291 is the one matched in onActivityResult.
                        startActivityForResult(intent, 291);


                    }
                }
                else
                {
                    if(selectedEffect.kind == EffectType.PIP)
                    {
                        if(stickerView != null)
                        {
                            stickerView.hideTransPanel();
                            stickerView.removeAllExcept(stickerItem);
                            stickerView.invalidate();
                        }
                        final long startTime = System.currentTimeMillis();
                        // Asset decoding runs on the work thread. Results reach the views only
                        // through runOnUiThread in loadEffectImages.
                        workHandler.postDelayed(new Runnable(){
                            @Override
                            public void run(){
                                loadEffectImages(effect);
                                Log.i("Test", "processImage coast:" + (System.currentTimeMillis() - startTime));
                            }
                        }, 10);
                    }
                    else if(selectedEffect.kind == EffectType.JSON_CONFIG)
                    {
                        if(stickerView != null)
                        {
                            stickerView.hideTransPanel();
                            stickerView.invalidate();
                        }

                        if(!TextUtils.isEmpty(selectedEffect.sourcePath))
                        {
                            bgImgView.setImageBitmap(null);
                            if((bgBitmap != null) && (!bgBitmap.isRecycled()))
                            {
                                bgBitmap.recycle();
                            }
                            // The background is decoded from assets only when state is 0.
                            if(selectedEffect.state == 0)
                            {
                                try
                                {
                                    // A failed or null decode ends in the catch, because getHeight
                                    // on null throws. The background view is then hidden.
                                    bgBitmap = BitmapFactory.decodeStream(getAssets().open(selectedEffect.sourcePath));
                                    bgImgView.setImageBitmap(bgBitmap);
                                    bgImgView.setVisibility(View.VISIBLE);

                                    int width = baseWidth;
                                    int height = baseWidth * bgBitmap.getHeight() / bgBitmap.getWidth();
                                    if(height > baseHeight)
                                    {
                                        height = baseHeight;
                                        width = height * bgBitmap.getWidth() / bgBitmap.getHeight();
                                    }

                                    viewContainer.getLayoutParams().width = width;
                                    viewContainer.getLayoutParams().height = height;
                                    viewContainer.requestLayout();

                                    viewWidth = width;
                                    viewHeight = height;
                                }
                                catch(Exception e)
                                {
                                    e.printStackTrace();
                                    bgImgView.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                        else
                        {
                            bgImgView.setVisibility(View.INVISIBLE);
                        }
                        //页面大小撑开后，再layout sticker
                        layoutSticker(selectedEffect);

                        //加上layer
                        addLayerStickers(selectedEffect);

                        processing = false;
                        hideProgress();
                    }
                    else
                    {
                        // Pixel effects use the full base area and render into outputImgView. The
                        // sticker is hidden and the custom background flag is cleared.
                        viewWidth = baseWidth;
                        viewHeight = baseHeight;

                        viewContainer.getLayoutParams().width = baseWidth;
                        viewContainer.getLayoutParams().height = baseHeight;
                        viewContainer.requestLayout();

                        bgImgView.setVisibility(View.INVISIBLE);
                        hasCustomBg = false;
                        if(stickerItem != null)
                        {
                            stickerItem.setVisible(false); //先隐藏
                        }
                        if(stickerView != null)
                        {
                            stickerView.hideTransPanel();
                            stickerView.removeAllExcept(stickerItem);
                            stickerView.invalidate();
                        }

                        final long startTime = System.currentTimeMillis();

                        // The effect is computed on the work thread. processImage posts the result
                        // back and clears processing.
                        workHandler.postDelayed(new Runnable(){
                            @Override
                            public void run(){
                                processImage(effect.kind);
                                Log.i("Test", "processImage coast:" + (System.currentTimeMillis() - startTime));
                            }
                        }, 100);
                    }
                }
            }
        });
        effectRecyclerView.setAdapter(effectAdapter);
    }

    private void loadEffectImages(final EffectInfo effect){
        if(effect == null)
        {
            processing = false;
            runOnUiThread(new Runnable(){
                @Override
                public void run(){
                    hideProgress();
                }
            });
            return;
        }

        Bitmap fgBm = null;
        Bitmap bgBm = null;

        Rect targetRect = new Rect(0, 0, baseWidth, baseWidth);

        if(!TextUtils.isEmpty(effect.bgPath))
        {
            try
            {
                bgBm = BitmapFactory.decodeStream(getAssets().open(effect.bgPath));
                targetRect = new Rect(0, 0, bgBm.getWidth(), bgBm.getHeight());
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }

        if(!TextUtils.isEmpty(effect.overlayPath))
        {
            try
            {
                Bitmap overlay = BitmapFactory.decodeStream(getAssets().open(effect.overlayPath));

                if((bgBm != null) && (!bgBm.isRecycled()))
                {
                    fgBm = Bitmap.createBitmap(bgBm.getWidth(), bgBm.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(fgBm);
                    canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                    canvas.drawBitmap(bgBm, 0, 0, null);
                    Paint paint = new Paint();
                    // DST_OUT clears background pixels wherever the overlay is opaque. This cuts a
                    // hole in the background, and the holed bitmap becomes the foreground drawn
                    // through stickerView.setFg.
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

                    canvas.drawBitmap(overlay, 0, 0, paint);

                    // The original background is not used after this point. bgBm now refers to the
                    // holed copy, which is handed to the UI thread as cutBitmap.
                    bgBm.recycle();

                    bgBm = fgBm;
                }
                // The target rect becomes the overlay's opaque area, which is the hole the subject
                // is fitted into. Without an overlay it stays the full background, or a baseWidth
                // square if that is missing too.
                targetRect = BitmapUtils.getOpaqueBounds(overlay);
                overlay.recycle();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }

        // The mask rect is computed here on the work thread so the UI code below can use maskRect.
        computeMaskRect();
        final Bitmap cutBitmap = bgBm;
        final Rect determinedRect = targetRect;
        runOnUiThread(new Runnable(){
            @Override
            public void run(){
                int width = baseWidth;
                int height = baseHeight;

                float ratio = 1.0f;
                if((cutBitmap != null) && (!cutBitmap.isRecycled()))
                {

                    width = baseWidth;
                    height = baseWidth * cutBitmap.getHeight() / cutBitmap.getWidth();
                    if(height > baseHeight)
                    {
                        height = baseHeight;
                        width = height * cutBitmap.getWidth() / cutBitmap.getHeight();
                    }

                    viewContainer.getLayoutParams().width = width;
                    viewContainer.getLayoutParams().height = height;
                    // ratio maps asset pixel coordinates to view pixels. Example: a 1280-wide
                    // background in a 1080-wide view gives 0.84375.
                    ratio = (float) width / (float) cutBitmap.getWidth();

                    foregroundBitmap = cutBitmap;

                    if(stickerView != null)
                        stickerView.setFg(cutBitmap); //ForeGround

                }

                // The container and sticker are updated only while a source image exists.
                if((srcBitmap != null) && (!srcBitmap.isRecycled()))
                {

                    viewWidth = width;
                    viewHeight = height;

                    viewContainer.getLayoutParams().width = width;
                    viewContainer.getLayoutParams().height = height;
                    viewContainer.requestLayout();

                    float rectWidth0 = (determinedRect.right - determinedRect.left) * ratio;
                    float rectHeight0 = (determinedRect.bottom - determinedRect.top) * ratio;
                    // These hold the scaled left and top of the rect, not its centre.
                    float centerX0 = (determinedRect.left) * ratio;
                    float centerY0 = (determinedRect.top) * ratio;

                    if(stickerView != null)
                    {
                        Bitmap bitmap0 = null;

                        if(stickerItem != null && stickerItem.getBitmap() != null && !stickerItem.getBitmap().isRecycled())
                        {
                            bitmap0 = stickerItem.getBitmap();

                            // Fits the bitmap inside the rect without distortion, then centres it.
                            // Example: rect 400x300 and bitmap 200x200 give scale 2, which is too
                            // tall, so the scale becomes 1.5. extraWidth is then -100, and finalX
                            // = left + 50.
                            float scale = rectWidth0 / (float) bitmap0.getWidth();
                            if((float) bitmap0.getHeight() * scale > rectHeight0)
                            {
                                scale = rectHeight0 / (float) bitmap0.getHeight();
                            }

                            float extraWidth = bitmap0.getWidth() * scale - rectWidth0;
                            float extraHeight = bitmap0.getHeight() * scale - rectHeight0;


                            float finalX = centerX0 - extraWidth / 2f;
                            float finalY = centerY0 - extraHeight / 2f;

                            // An existing sticker is repositioned rather than replaced, so its
                            // bitmap is kept.
                            stickerItem = updateSticker(stickerItem,  width, height, scale, finalX, finalY);
                        }
                        else
                        {
                            if(maskRect != null && (maskRect.right - maskRect.left) > 0 && (maskRect.bottom - maskRect.top) > 0)
                            {
                                bitmap0 = BitmapUtils.combineAlphaCropped(srcBitmap, maskBitmap, maskRect);
                            }
                            else
                            {
                                //直接选了整张图
                                int halfWidth = srcBitmap.getWidth() / 2;
                                int halfHeight = srcBitmap.getHeight() / 2;
                                bitmap0 = Bitmap.createBitmap(halfWidth, halfHeight, Bitmap.Config.ARGB_8888);

                                Canvas    canvas = new Canvas(bitmap0);
                                canvas.drawBitmap(srcBitmap, new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight()), new Rect(0, 0, halfWidth, halfHeight), null);
                            }

                            float scale = rectWidth0 / (float) bitmap0.getWidth();
                            if((float) bitmap0.getHeight() * scale > rectHeight0)
                            {
                                scale = rectHeight0 / (float) bitmap0.getHeight();
                            }

                            float extraWidth = bitmap0.getWidth() * scale - rectWidth0;
                            float extraHeight = bitmap0.getHeight() * scale - rectHeight0;


                            float finalX = centerX0 - extraWidth / 2f;
                            float finalY = centerY0 - extraHeight / 2f;

                            final float finalscale = scale;
                            final float finalAddX = finalX;
                            final float finalAddY = finalY;

                            stickerItem = createSticker(bitmap0,  width, height, finalscale, finalAddX, finalAddY);
                            stickerItem.setVisible(true);
                        }
                    }

                    bgImgView.setVisibility(View.INVISIBLE);
                    srcImgView.setVisibility(View.INVISIBLE);
                    outputImgView.setVisibility(View.INVISIBLE);
                }

                processing = false;
                hideProgress();
            }
        });
    }

    private void setupStickerListener(){
        stickerView.enableDraw();
        stickerView.setStickerListener(new StickerView.StickerListener(){
            @Override
            public void onStickerScrolled(StickerItem sticker){

            }

            @Override
            public void onStickerFlipTapped(StickerItem sticker){

            }

            @Override
            public void onStickerSelected(StickerItem sticker){
                touchedSticker = sticker;
            }

            @Override
            public void onStickerDown(StickerItem sticker){
                touchedSticker = sticker;
            }

            @Override
            public void onBlankTouched(){
            }

            @Override
            public void onStickerDeleteTapped(StickerItem sticker){

            }

            @Override
            public void onStickerDoubleTapped(StickerItem sticker){

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        //拾取单图图像返回
        if(requestCode == 291 && resultCode == 4)
        { //自定义相册传回来的单个图像的uri
            loadBackground(data.getStringExtra("loca_bg_uri"), true);
        }
    }


    public void loadBackground(String realFilePath, boolean archive){
        Glide.with(MyApplication.getAppContext())
        .asBitmap()
        .load(realFilePath)
        .into(new SimpleTarget<Bitmap>(){
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition){
                if(resource != null && !resource.isRecycled())
                {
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
                            // the loader's bitmap is recycled. The previous bgBitmap is taken off
                            // the view before it is recycled.
                            bgBitmap = resource.copy(Bitmap.Config.ARGB_8888, true);
                            resource.recycle();

                            bgImgView.setImageBitmap(bgBitmap);
                            bgImgView.setVisibility(View.VISIBLE);

                            effectAdapter.notifyDataSetChanged();

                            hasCustomBg = true;

                            int width = baseWidth;
                            int height = baseWidth * bgBitmap.getHeight() / bgBitmap.getWidth();
                            if(height > baseHeight)
                            {
                                height = baseHeight;
                                width = height * bgBitmap.getWidth() / bgBitmap.getHeight();
                            }

                            viewContainer.getLayoutParams().width = width;
                            viewContainer.getLayoutParams().height = height;
                            viewContainer.requestLayout();

                            viewWidth = width;
                            viewHeight = height;

                            // The sticker layout runs after viewWidth and viewHeight change,
                            // because layoutSticker sizes the sticker from them.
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
        if(stickerView == null)
            return;
        // If the sticker has no usable bitmap, it is rebuilt from the mask crop. Otherwise its
        // matrices are only reset before it is repositioned.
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
            stickerItem.initMatrices();
            stickerItem.setVisible(true);
        }

        Matrix rotateMatrix = new Matrix();
        Matrix translateMatrix = new Matrix();
        Matrix scaleMatrix = new Matrix();

        if(effect != null)
        {
            Rect matrix = effect.bounds;
            if(effect == null)
            {
                matrix = new Rect((int) (viewWidth * 0.2f), (int) (viewWidth * 0.2f), (int) (viewWidth * 0.6f), viewWidth);
            }

            int imageWidth = stickerItem.getWidth();
            int imageHeight = stickerItem.getHeight();

            // effect.bounds are in the effect's own pixel space, effect.width wide. curScale maps
            // them to the view. Example: viewWidth 1080, effect.width 1440 gives 0.75.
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
            // Horizontal slack is split in half, but all vertical slack goes above the image. The
            // sticker is centred across the bounds and sits on their bottom edge.
            float newOrgY = matrix.top * curScale + (newRectHeight - newImageHeight);

            scaleMatrix.postScale(scaleFull, scaleFull);
            translateMatrix.postTranslate(newOrgX - (imageWidth / 2f - newImageWidth / 2f), newOrgY - (imageHeight / 2f - newImageHeight / 2f));
        }
        else
        {
            int imageWidth = stickerItem.getWidth();
            int imageHeight = stickerItem.getHeight();
            // Without an effect, the sticker is fitted into a third of the view in each direction
            // and centred. Example: 1080x1500 view and 600x400 image give min(0.6, 1.25) = 0.6.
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

        stickerItem.applyRotate(rotateMatrix);
        stickerItem.applyTranslate(translateMatrix);
        stickerItem.applyScale(scaleMatrix);
        stickerItem.setVisible(true);

        stickerView.invalidate();

        srcImgView.setVisibility(View.INVISIBLE);
        outputImgView.setVisibility(View.INVISIBLE);
    }

    private StickerItem createSticker(Bitmap bitmap, int bgWidth, int bgHeight, float newScale, float newOrgX, float newOrgY){
        if(bitmap == null || bitmap.isRecycled())
        {
            return null;
        }
        StickerItem stickerItem1 = new StickerItem();
        stickerItem1.setBitmap(bitmap);
        stickerItem1.initMatrices();
        Matrix rotateMatrix = new Matrix();
        Matrix translateMatrix = new Matrix();
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.postScale(newScale, newScale);

        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();

        // w/2 - s*w/2 is how far the left edge moves when a w-wide image is scaled by s about its
        // centre. Subtracting it puts the scaled top-left at (newOrgX, newOrgY). Example: w = 400,
        // s = 0.5 gives an offset of 100.
        translateMatrix.postTranslate(newOrgX - (imageWidth / 2f - newScale * imageWidth / 2f), newOrgY - (imageHeight / 2f - newScale * imageHeight / 2f));

        stickerItem1.applyRotate(rotateMatrix);
        stickerItem1.applyTranslate(translateMatrix);
        stickerItem1.applyScale(scaleMatrix);

        stickerView.addSticker(stickerItem1);
        stickerView.hideTransPanel();
        stickerView.invalidate();

        return stickerItem1;
    }

    private StickerItem updateSticker(StickerItem itemInView, int bgWidth, int bgHeight, float newScale, float newOrgX, float newOrgY){
        itemInView.initMatrices();
        Matrix rotateMatrix = new Matrix();
        Matrix translateMatrix = new Matrix();
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.postScale(newScale, newScale);

        int imageWidth = itemInView.getWidth();
        int imageHeight = itemInView.getHeight();

        translateMatrix.postTranslate(newOrgX - (imageWidth / 2f - newScale * imageWidth / 2f), newOrgY - (imageHeight / 2f - newScale * imageHeight / 2f));

        itemInView.applyRotate(rotateMatrix);
        itemInView.applyTranslate(translateMatrix);
        itemInView.applyScale(scaleMatrix);
        itemInView.setVisible(true);

        stickerView.hideTransPanel();

        stickerView.invalidate();

        return itemInView;
    }


    private void addLayerStickers(EffectInfo effect){
        if(stickerView == null)
            return;

        stickerView.hideTransPanel();
        stickerView.removeAllExcept(stickerItem);
        // Selection is cleared while layers are added, and the main sticker is reselected after
        // the loop.
        stickerView.updateSticker(null);
        if(effect != null && effect.layers != null && effect.state == 0)
        {
            int  effectWidth = effect.width;
            int  effectHeight = effect.height;
            // Layer anchors and sizes are in effect pixels and are scaled by viewWidth /
            // effect.width. The anchor is the layer's top-left.
            float scale = (float) viewWidth / effectWidth;

            for(int i = 0; i< effect.layers.size(); i++)
            {
                EffectInfo.Layer layer = effect.layers.get(i);
                // A layer that fails to load is skipped and the rest still load.
                try
                {
                    Bitmap bitmap = BitmapFactory.decodeStream(getAssets().open(layer.label));
                    if((bitmap != null) && (!bitmap.isRecycled()))
                    {
                        StickerItem stickerItem1 = new StickerItem();
                        stickerItem1.setBitmap(bitmap);
                        stickerItem1.initMatrices();
                        stickerItem1.fitToBounds = layer.visible;

                        Matrix rotateMatrix = new Matrix();
                        Matrix translateMatrix = new Matrix();
                        Matrix scaleMatrix = new Matrix();

                        scaleMatrix.postScale(scale, scale);

                        int imageWidth = bitmap.getWidth();
                        int imageHeight = bitmap.getHeight();

                        float newOrgX = layer.anchor.x * scale;
                        float newOrgY = layer.anchor.y * scale;

                        translateMatrix.postTranslate(newOrgX - (imageWidth / 2f - scale * imageWidth / 2f), newOrgY - (imageHeight / 2f - scale * imageHeight / 2f));

                        stickerItem1.applyRotate(rotateMatrix);
                        stickerItem1.applyTranslate(translateMatrix);
                        stickerItem1.applyScale(scaleMatrix);

                        stickerView.addSticker(stickerItem1);
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
            stickerView.hideTransPanel();
            stickerView.updateSticker(stickerItem); //高亮显示选择的sticker

            stickerView.invalidate();
        }

    }


    private void computeMaskRect(){
        synchronized(lock)
        {
            // The rect is computed once and cached. The lock is needed because the call comes from
            // the work thread (processImage, loadEffectImages) and from the UI thread
            // (layoutSticker).
            if(maskRect == null)
            {
                maskRect = BitmapUtils.getOpaqueBounds(maskBitmap);

                // A mask with no opaque area is dropped. maskBitmap becomes null and later code
                // takes the no-mask path.
                if(((maskRect.right - maskRect.left) <= 0) || ((maskRect.bottom - maskRect.top) <= 0))
                {
                    if(maskBitmap != null && !maskBitmap.isRecycled())
                    {
                        maskBitmap.recycle();
                    }
                    maskBitmap = null;
                }
            }
        }
    }

    private void processImage(EffectType effectType){
        long startTime = System.currentTimeMillis();

        computeMaskRect();

        Bitmap outBm = null;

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
                    // Moves the masked subject so its opaque rect is centred on the white canvas.
                    // Example: mask 1000 wide, rect left 100 and width 400 gives cutLeft = 300 -
                    // 100 = 200, so the rect spans 300..700. If the rect reaches within 20px of
                    // the bottom edge, cutTop is 0 and the subject keeps its vertical position.
                    // The divisions by 2 are integer divisions.
                    float cutLeft = (maskBitmap.getWidth() - maskWidth) / 2 - maskRect.left;
                    float cutTop = (maskRect.bottom >= (maskBitmap.getHeight()-20))? 0 : (maskBitmap.getHeight() - maskHeight) / 2 - maskRect.top;
                    canvas.drawBitmap(subBm, cutLeft,  cutTop, null);
                    subBm.recycle();

                    outBm = ArtisticEffects.applyEffect(this, regenImgBm, maskBitmap, effectType);

                    // regenImgBm is recycled unless the effect returned it as the output.
                    if((outBm != regenImgBm) && (regenImgBm != null) && (!regenImgBm.isRecycled()))
                        regenImgBm.recycle();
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
        }
        else
        {
            outBm = ArtisticEffects.applyEffect(this, srcBitmap, maskBitmap, effectType);
        }

        if((outBm != null) && (!outBm.isRecycled()))
        {
            final Bitmap output = outBm;
            runOnUiThread(new Runnable(){
                @Override
                public void run(){
                    outputImgView.setImageBitmap(null);
                    // The previous output is recycled unless it is srcBitmap, which must stay
                    // alive.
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

    private void hideProgress(){
        if(progressContainer != null)
        {
            progressContainer.setVisibility(View.GONE);
            if(gifView != null)
            {
                gifView.b();
            }
        }
    }

    private void showProgress(String message){
        if(progressContainer != null)
        {
            if(progressTextView != null)
            {
                progressTextView.setText(message);
            }
            if(gifView != null)
            {
                gifView.a();
            }
            progressContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();

        Log.i("Test", "Cute Effect Activity onDestroy");

        // The views drop their bitmaps before those bitmaps are recycled below.
        srcImgView.setImageBitmap(null);
        outputImgView.setImageBitmap(null);
        bgImgView.setImageBitmap(null);

        if(stickerView != null)
        {
            stickerView.removeAllExcept(null);
            stickerView.setFg(null);
        }

        if((srcBitmap != null) && (!srcBitmap.isRecycled()))
        {
            srcBitmap.recycle();
        }
        srcBitmap = null;
        if((bgBitmap != null) && (!bgBitmap.isRecycled()))
        {
            bgBitmap.recycle();
        }
        bgBitmap = null;

        if((foregroundBitmap != null) && (!foregroundBitmap.isRecycled()))
        {
            foregroundBitmap.recycle();
        }
        foregroundBitmap = null;

        if((maskBitmap != null) && (!maskBitmap.isRecycled()))
        {
            maskBitmap.recycle();
        }
        maskBitmap = null;

        if((outputBitmap != null) && (!outputBitmap.isRecycled()) && (outputBitmap != srcBitmap) && (outputBitmap != maskBitmap))
        {
            outputBitmap.recycle();
        }
        outputBitmap = null;
    }
}
