/*
 * Lays out up to nine touchable, masked image cells over a background image view and under a
 * sticker canvas, using a FrameStyle whose cell rectangles are given in a 3060-unit coordinate
 * space. setCollageLayout stores the pixel size and style, then layoutCells scales each item's
 * rectangle and path and places its cell with top-left margins. setImages fills the visible cells,
 * while bitmapList is a separate list matched to cells by position and used for swaps, blur and
 * the selected-bitmap getter. selectedView, lastSelectedView, swapPending and the static
 * longPressFlag are shared by the click, long-click and touch-up callbacks: a long press starts a
 * swap that the next cell click completes. createCollageBitmap redraws the background, every style
 * cell and the sticker layer into a new bitmap at a requested width.
 */
package com.melralin.libcollage.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.collagelib.LibMaskImageViewTouch;
import org.cyvirix.lib.sticker.drawonview.StickerCanvasView;
import org.cyvirix.lib.view.image.IgnoreRecycleImageView;

import unnamed.BlurUtil;
import unnamed.FrameItem;
import unnamed.FilterParam;
import unnamed.FrameStyle;
import unnamed.MaskApplier;
import unnamed.OnFilterFinishListener;
import unnamed.R;
import unnamed.ResultListener;
import unnamed.StickerCallback;
import unnamed.StickerItem;
import unnamed.UiUtils;

/**
 * Acts as an AdapterView item listener that reports cell geometry, and as the StickerCallback of
 * its own sticker canvas so sticker events pass through here.
 */
public class TemplateView extends RelativeLayout implements AdapterView.OnItemClickListener,StickerCallback{


    /**
     * Static, so it is shared by every instance; a long click sets it and the following touch-up
     * clears it when a touch-state listener is set.
     */
    private static boolean longPressFlag;
    int collageHeight;
    int collageWidth;
    int designSize = 612;
    FrameStyle collageStyle;
    FrameLayout imageContainer;
    private String logTag = "ImageCollageView";
    public int imageCount = 1;
    /**
     * Created once in initView with maxCellCount entries; the array position, the view tag and
     * setIndex all carry the same index.
     */
    LibMaskImageViewTouch[] cellViews;
    /**
     * Cell last clicked or long-pressed; the zoom, rotate, bitmap-setting and getter methods fall
     * back to cellViews[0] when it is null.
     */
    LibMaskImageViewTouch selectedView;
    /**
     * Source cell of a pending swap, recorded by beginSwap and read by swapCellBitmaps.
     */
    LibMaskImageViewTouch lastSelectedView;

    /**
     * Parallel to cellViews; setImages nulls the entries of hidden cells.
     */
    public String[] imagePaths;

    private IgnoreRecycleImageView backgroundView;
    private Drawable backgroundDrawable;

    /**
     * Set by beginSwap and consumed by the next cell click.
     */
    public Boolean swapPending = false;

    public OnTouchStateListener touchStateListener;

    public interface OnTouchStateListener {

        public void onTouchStateChanged(int touchtype);
    }

    public OnImageClickListener imageClickListener;

    public interface OnImageClickListener {

        public void onImageClick(int index, View view, String path);
    }

    public OnImageLongClickListener longClickListener;

    public interface OnImageLongClickListener {

        public void onImageLongClick(View view, int index, String path);
    }

    /**
     * Read by initView to size imagePaths and cellViews, so changing it after construction does
     * not resize those arrays.
     */
    public int maxCellCount = 9;
    private List<StickerCallback> stickerCallbacks;
    StickerItem currentSticker;
    StickerCanvasView stickerView;
    /**
     * Mirror the first style item's inner and outer widths after layoutCells, or the last values
     * given to updateCellLayout.
     */
    int innerWidth = 0;
    int outerWidth = 0;
    int rotationDegree = 0;

    private float radius = 0.0f;
    Context context;
    private float borderWidth = 2.5f;
    int sourceWidth = 720;

    public TemplateView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public interface OnItemLayoutClickListener {

        public void onItemLayoutClick(View view, int index, int x, int y,
                                      int width, int height);
    }

    public void setItemOnClickListener(OnItemLayoutClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public OnItemLayoutClickListener itemClickListener;

    private int clickedIndex;
    public List<Bitmap> bitmapList;

    public TemplateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    /**
     * Bitmaps given to addSticker, kept so onStickerDeleted can find and recycle the deleted
     * sticker's bitmap by identity.
     */
    private List<Bitmap> cellBitmaps = new ArrayList<Bitmap>();
    /**
     * Scratch slot for swaps: holds the source cell's bitmapList entry after beginSwap and the
     * bitmap being written back during swapCellBitmaps.
     */
    public Bitmap originalBitmap;
/**
 * Inflates view_template into this layout, creates the cells with their callbacks and adds them to
 * imageContainer, then prepares the sticker canvas. backgroundDrawable is still null at this
 * point, so the background starts empty.
 */
private void initView(){
	LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	inflater.inflate(R.layout.view_template, this, true);
	backgroundView = (IgnoreRecycleImageView) findViewById(R.id.img_bg);
	setBackgroundImage(backgroundDrawable,false);
	imagePaths = new String[maxCellCount];
	imageContainer = (FrameLayout)findViewById(R.id.imgvwlayout);
	cellViews = new LibMaskImageViewTouch[maxCellCount];

	for(int i=0;i<maxCellCount;i++){
		LibMaskImageViewTouch imageView = createCellView();
		// The callbacks below receive this index and use it to look up cellViews and imagePaths.
		imageView.setTag(Integer.valueOf(i));
		imageView.setOnClickListener(new CellClickListener(i));
		cellViews[i]=imageView;
		cellViews[i].setIndex(i);
		imageView.customeClickListener = new LibMaskImageViewTouch.CustomeClickListener() {
			
			// On release, re-outlines the selected cell, then reports touch type 1 for a plain tap
			// or, after a long press, drops the selection, clears every outline and resets
			// longPressFlag; both branches run only when a touch-state listener is set.
			@Override
			public void onCustomeTouchUp(int index) {
				Log.e("CustomeTouchUp", "CustomeTouchUp");
				Log.e("longPressFlag", (longPressFlag ? "1" : "0"));
				
				if (selectedView != null) {
					selectedView.setDrowRectangle(true);
				}

				if (null != touchStateListener) {
					if (!longPressFlag) {
						// 当长按标识符为false则 表示单击
						Log.e("if----->longPressFlag", (longPressFlag ? "1" : "0"));
						touchStateListener.onTouchStateChanged(1); // 单击监听
					}else{
						selectedView = null;
						longPressFlag = false;
						for (int i = 0; i < maxCellCount; i++) {
							cellViews[i].setDrowRectangle(false);
						}
					}
				}

				
			}

			// The outline state is read before all outlines are cleared, so a click on an outlined
			// cell turns it off and reports touch type 0, while a click on an unoutlined cell
			// outlines it and reports onImageClick with its path.
			@Override
			public void onCustomeClick(int index) {
				Log.e("CustomeClick", "CustomeClick");
				
				
				selectedView = cellViews[index];
				Boolean isShow = selectedView.getDrowRectangle();
				for (int i = 0; i < maxCellCount; i++) {
					cellViews[i].setDrowRectangle(false);
				}

				// Does nothing unless a swap is pending; when it exchanges bitmaps it outlines
				// this cell itself.
				swapCellBitmaps(selectedView);

				if (!isShow) {
					selectedView.setDrowRectangle(true);
				}
				
	

				if (isShow == true) {
					if (null != touchStateListener) {
						touchStateListener.onTouchStateChanged(0); // 单击监听
					}
				} else {
					if (null != imageClickListener) {
						imageClickListener.onImageClick(index, selectedView,
								imagePaths[index]);
					}
					
				}
				
				
				
			}			
		};
		
		imageView.setCustomeLongClickListener(new LibMaskImageViewTouch.CustomeLongClickListener() {

			@Override
			public void onCustomeLongClick(int index) {

				Log.e("CustomeLongClick", "CustomeLongClick");
				// The flag is set even without a long-click listener, but only a listener starts
				// the swap.
				longPressFlag =true;
				if (longClickListener != null) {
					selectedView = cellViews[index];
					selectedView.setDrowRectangle(true);
                    beginSwap();
                    // The index slot of the callback receives the fixed value 2; the long-pressed
                    // cell itself is the first argument.
                    longClickListener.onImageLongClick(cellViews[index], 2,	imagePaths[index]);
				}
			}
		});
		
		
		
		// Inserting at position i keeps the container's child order equal to the cellViews order.
		imageContainer.addView(imageView,i);
	}
	

	// Sticker selection, deletion and change events from this canvas arrive at the StickerCallback
	// methods of this class.
	stickerView=(StickerCanvasView) findViewById(R.id.img_facial); 
	stickerView.initCanvas();
	stickerView.showCanvas();
	stickerView.setStickerCallBack(this);
	stickerCallbacks=new ArrayList<StickerCallback>();

}

    /**
     * 消除选中线
     */
    public void clearSelection(){
        // Drops the selection and removes the outline from all cells, hidden ones included.
        selectedView = null;
        for (int i = 0; i < maxCellCount; i++) {
            cellViews[i].setDrowRectangle(false);
        }
    }

    /**
     * Needs selectedView to be set; unlike setPictureImageBitmapWithStatKeep it has no fallback to
     * the first cell.
     */
    public void setPictureImageBitmapNoReset(Bitmap bmp){
        selectedView.setImageBitmapWithStatKeep(null);
        selectedView.setBitmap(bmp, false);
        selectedView.invalidate();
    }

    /**
     * The first imageCount cells become visible and load bitmaps.get(i), so the list needs at
     * least imageCount entries; the rest are hidden. Cell 0 allows long clicks only when more than
     * one image is shown, as a single image has no other cell to swap with. Example: imageCount 3
     * loads cells 0 to 2 and hides cells 3 to 8, nulling their paths.
     */
    public void setImages(final List<Bitmap> bitmaps, boolean isReset) {
        if (imageCount == 1) {
            cellViews[0].setIsLongclick(false);
        } else {
            cellViews[0].setIsLongclick(true);
        }

        for (int i = 0; i < maxCellCount; i++) {
            cellViews[i].setVisibility((imageCount > i) ? VISIBLE : INVISIBLE);
            cellViews[i].setTag(Integer.valueOf(i));
            cellViews[i].setIndex(i);

            if (cellViews[i].getVisibility() == VISIBLE) {
                cellViews[i].setImageBitmap(bitmaps.get(i), isReset, null,
                        4.0f);
            } else {
                imagePaths[i] = null;
            }
        }
    }

    /**
     * Replaces bitmapList exactly as setBitmapList does.
     */
    public void setFilter2(List<Bitmap> list) {
        this.bitmapList = list;
    }

    /**
     * Returns without work unless cells, filterSource and a non-empty bitmapList are all present;
     * the listener is told when MaskApplier reports a result, and the result bitmap itself is not
     * used here.
     */
    private void updateImagePic(final OnFilterFinishListener imageBitmapListener) {
        if (cellViews == null || cellViews.length <= 0 || filterSource == null
                || bitmapList == null || bitmapList.size() <= 0) {
            return;
        }
        MaskApplier.apply(context, cellViews, bitmapList, filterSource,
                new ResultListener() {

                    @Override
                    public void onResult(Bitmap bitmap) {
                        if (imageBitmapListener != null) {
                            imageBitmapListener.onFilterFinish();
                        }

                    }
                });

    }

    public float getRadius() {
        return this.radius;
    }

    public float getInnerWidth() {
        return this.innerWidth;
    }

    public float getOuterWidth() {
        return this.outerWidth;
    }

    /**
     * Applied to every cell, hidden ones included, and stored so later layout passes reuse it.
     */
    public void setRadius(int radius) {
        for (int i = 0; i < maxCellCount; i++) {
            cellViews[i].changeRadius(radius);
        }
        this.radius = radius;
    }

    private FilterParam filterSource;

    /**
     * Expects this view to already have layout params from its parent, since they are read and
     * resized in place. A null layout keeps the previous style but still re-lays the cells at the
     * new size.
     */
    public void setCollageLayout(FrameStyle layout, int viewHeight, int viewWidth) {
        this.collageHeight = viewHeight;
        this.collageWidth = viewWidth;

        if (layout != null) {
            this.collageStyle = layout;
            radius = collageStyle.getCornerRadius();
        }
        ViewGroup.LayoutParams lParams = this.getLayoutParams();
        lParams.height = viewHeight;
        lParams.width = viewWidth;
        this.setLayoutParams(lParams);

        this.layoutCells(viewHeight, viewWidth);
        requestLayout();

    }

    public int getCollageWidth() {
        return collageWidth;
    }

    public int getCollageHeight() {
        return collageHeight;
    }

    public void setFrameStyle(FrameStyle collageStyle) {
        this.collageStyle = collageStyle;
        this.invalidate();
    }


    /**
     * The output keeps the on-screen aspect ratio: a 600x800 collage at targetWidth 1080 gives
     * ratio 1.3333 and dstHeight 1080 * 1.3333 + 0.5 = 1440. Background, then each style cell,
     * then the sticker layer stretched over the whole output are drawn in that order, and the
     * listener gets the bitmap before this method returns. setCollageLayout must have run first so
     * collageWidth is not zero and collageStyle is set.
     */
    public void createCollageBitmap(final int targetWidth,
                                    final OnBitmapReadyListener imageBitmapListener) {
        Paint paint = new Paint();
        float hwRatio = (float) collageHeight / (float) collageWidth;
        int dstHeight = (int) ((float) targetWidth * hwRatio + 0.5f);
        Bitmap collageBitmap = Bitmap.createBitmap(targetWidth, dstHeight,
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(collageBitmap);

        if (backgroundDrawable != null) {
            backgroundDrawable.setBounds(0, 0, targetWidth, dstHeight);
            backgroundDrawable.draw(canvas);
            backgroundDrawable.setBounds(0, 0, targetWidth, dstHeight);
        }


        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);

        // Walks style items, not cells, so the style must not list more items than cellViews
        // holds.
        for (int i = 0; i < collageStyle.getItems().size(); i++) {
            Rect rect = computeScaledRect(targetWidth, collageStyle.getItems().get(i).getRect(hwRatio));
            int w = rect.right - rect.left;
            int h = rect.bottom - rect.top;
            // Each cell renders at its scaled size; the temporary bitmap is recycled right after
            // being drawn.
            Bitmap cellBmp = cellViews[i].renderBitmap(w, h);
            if (cellBmp != null) {
                canvas.drawBitmap(cellBmp, null, rect, paint);
                cellBmp.recycle();
            }

        }

        Bitmap  stickerbitmap = stickerView.getResultBitmap();
        canvas.drawBitmap(stickerbitmap, new Rect(0, 0, stickerbitmap.getWidth(), stickerbitmap.getHeight()), new Rect(0, 0, targetWidth, dstHeight), null);
        if(stickerbitmap!=null&&!stickerbitmap.isRecycled()){
            stickerbitmap.recycle();
        }

        if (imageBitmapListener != null) {
            imageBitmapListener.onBitmapReady(collageBitmap);
        }

    }

    //释放资源
    public void recycle() {
        // Releases every cell, recycles the background bitmap and originalBitmap and clears
        // stickers, then installs a white background so the view still has something to draw.
        for (int i = 0; i < maxCellCount; i++) {
            if(cellViews[i]!=null)
                cellViews[i].release();
        }
        clearBackground();


        if(originalBitmap!=null){
            if(!originalBitmap.isRecycled()){
                originalBitmap.recycle();
            }
            originalBitmap=null;
        }
          if(stickerView!=null){
              stickerView.clearStickers();
          }

        backgroundDrawable=new ColorDrawable(Color.WHITE);
        setBackgroundImage(backgroundDrawable,false);

    }

    /**
     * One factor, canvasWidth / 3060, scales both axes; width and height are rounded separately
     * and added to the rounded origin. Example: canvasWidth 1530 gives 0.5, so left 101 becomes 51
     * and width 1000 becomes 500, making right 551.
     */
    private Rect computeScaledRect(int canvasWidth, Rect rect) {
        float scaleToFinal = ((float) canvasWidth) / 3060.0f;

        int left = (int) ((float) rect.left * scaleToFinal + 0.5f);
        int top = (int) ((float) rect.top * scaleToFinal + 0.5f);
        int w = (int) ((float) (rect.right - rect.left) * scaleToFinal + 0.5f);
        int h = (int) ((float) (rect.bottom - rect.top) * scaleToFinal + 0.5f);

        Rect result = new Rect();
        result.left = left;
        result.top = top;
        result.right = left + w;
        result.bottom = top + h;

        return result;
    }

    /**
     * The vertical factor viewHeight / (hwRatio * 3060) reduces to viewWidth / 3060, so both axes
     * scale alike and the aspect ratio reaches the cells only through getRect(hwRatio). Example: a
     * 1080x1440 view gives 0.3529 per unit, so a rect left of 1530 becomes a margin of 540.
     */
    private void layoutCells(int viewHeight, int viewWidth) {
        if (collageStyle == null)
            return;

        float stdHeight = viewHeight;
        float stdWidth = viewWidth;

        float hwRatio = stdHeight / stdWidth;


        float scaleToStandard = stdWidth / 3060.0f;
        float xScaleToStandard = stdHeight
                / (hwRatio * 3060.0f);


        // Reads the first item, so the style must hold at least one item.
        innerWidth = collageStyle.getItems().get(0).getInnerWidth();
        outerWidth = collageStyle.getItems().get(0).getOuterWidth();

        List<FrameItem> cells = collageStyle.getItems();
        for (int i = 0; i < cells.size(); i++) {
            if (cells.size() >= 1) {
                FrameItem cell = collageStyle.getItems()
                        .get(i);

                Rect rect = cell.getRect(hwRatio);

                int left = (int) ((float) rect.left * scaleToStandard + 0.5f);
                int top = (int) ((float) rect.top * xScaleToStandard + 0.5f);
                int w = (int) ((float) (rect.right - rect.left)
                        * scaleToStandard + 0.5f);
                int h = (int) ((float) (rect.bottom - rect.top)
                        * xScaleToStandard + 0.5f);

                // Each cell gets a fixed size and is placed by its left and top margins inside the
                // FrameLayout.
                FrameLayout.LayoutParams lpParams = new FrameLayout.LayoutParams(w, h);
                lpParams.setMargins(left, top, 0, 0);
                lpParams.gravity = android.view.Gravity.LEFT;

                // The path is built with the same scales and the rect's origin, so it lines up
                // with the cell's bounds.
                Path path = cell.getPath(scaleToStandard, xScaleToStandard,
                        rect.left, rect.top, hwRatio);
                // use the cell's mask only when it defines one
                if (cell.getMaskSource() != null) {

                    cellViews[i].setMask(cell.loadMask(getContext()));
                } else {
                    cellViews[i].setMask(null);
                }
                cellViews[i].setIsCanCorner(cell.isCanCorner());
                cellViews[i].setIsShowFrame(cell.isShowFrame());

                cellViews[i].setLayoutParams(lpParams);
                cellViews[i].setPath(path);
                cellViews[i].resetDisplay();
                cellViews[i].setRadius((int) (radius));
                cellViews[i].setFitToScreen(true);

                // Cells for style items become visible here; cells past the item count keep their
                // earlier visibility.
                cellViews[i].setVisibility(View.VISIBLE);
                cellViews[i].invalidate();
            } else {
                cellViews[i].setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * Re-lays the cells of the current style without reloading masks or resetting cell content. A
     * value of -1 for innerWidth or outerWidth leaves that width unchanged. Edges are scaled
     * individually and the size is taken as right - left, unlike layoutCells, which scales width
     * and height.
     */
    public void updateCellLayout(int viewHeight, int viewWidth,
                                 float stdSeamWidth, int innerWidth, int outerWidth) {
        float stdHeight = viewHeight;
        float stdWidth = viewWidth;

        float hwRatio = stdHeight / stdWidth;

        float scaleToStandard = stdWidth / 3060.0f;
        float xScaleToStandard = stdHeight
                / (hwRatio * 3060.0f);

        for (int i = 0; i < collageStyle.getItems().size(); i++) {
            if (collageStyle.getItems().size() >= 1) {
                FrameItem cell =
                        collageStyle.getItems().get(i);

                if (innerWidth != -1) {
                    // The widths are stored in each style item before its rect and path are read
                    // below.
                    cell.setInnerWidth(innerWidth);
                    this.innerWidth = innerWidth;
                }
                if (outerWidth != -1) {
                    cell.setOuterWidth(outerWidth);
                    this.outerWidth = outerWidth;
                }


                Rect rect = collageStyle.getItems().get(i).getRect(hwRatio);
                Path path = collageStyle.getItems().get(i)
                        .getPath(scaleToStandard, xScaleToStandard, rect.left,
                                rect.top, hwRatio);

                int left = (int) ((float) rect.left * scaleToStandard
                        * 1.0f + 0.5f);
                int top = (int) ((float) rect.top * xScaleToStandard
                        * 1.0f + 0.5f);
                int right = (int) ((float) rect.right * scaleToStandard
                        * 1.0f + 0.5f);
                int bottom = (int) ((float) rect.bottom
                        * xScaleToStandard * 1.0f + 0.5f);

                int w = right - left;
                int h = bottom - top;

                FrameLayout.LayoutParams lpParams = new FrameLayout.LayoutParams(w, h);
                lpParams.setMargins(left, top, 0, 0);
                lpParams.gravity = android.view.Gravity.LEFT;

                cellViews[i].setLayoutParams(lpParams);
                cellViews[i].setPath(path);
                cellViews[i].setRadius((int) (getRadius()));
                cellViews[i].invalidate();
                cellViews[i].setVisibility(View.VISIBLE);
            } else {
                cellViews[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Uses the stored collage size, so setCollageLayout must have run first.
     */
    public void setCellBorders(int innerStrokeWidth, int outterStrokeWidth,
                               int cornorRadius) {

        updateCellLayout(collageHeight, collageWidth, 0, innerStrokeWidth,
                outterStrokeWidth);
        setRadius(cornorRadius);
    }


    public interface OnBitmapReadyListener {

        public void onBitmapReady(Bitmap bitmap);
    }

    /**
     * Reports the clicked view's margins and size; the view must carry FrameLayout.LayoutParams
     * for the cast to succeed.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        clickedIndex = position;
        if (itemClickListener != null) {
            FrameLayout.LayoutParams para = (FrameLayout.LayoutParams) view
                    .getLayoutParams();

            if (para != null && itemClickListener != null) {
                int height = para.height;
                int width = para.width;
                int leftMargin = para.leftMargin;
                int topMargin = para.topMargin;
                itemClickListener.onItemLayoutClick(view, clickedIndex, leftMargin, topMargin,
                        width, height);
            }
        }
    }

    /**
     * Records the long-pressed cell and its bitmapList entry; the next cell click finishes the
     * swap in swapCellBitmaps.
     */
    public void beginSwap() {
        lastSelectedView = selectedView;
        setOriginalBitmap(lastSelectedView);
        swapPending = true;
    }

    // 得到选中的图片
    public Bitmap getSelBitmap() {
        // Defaults the selection to the first cell and keeps that default; returns null when
        // bitmapList is absent or has no entry at that cell's position.
        if (selectedView == null) {
            selectedView = cellViews[0];
        }
        return getBitmapForView(selectedView);
    }

    /**
     * Matches by identity over bitmapList positions, so bitmapList must not have more entries than
     * cellViews.
     */
    private Bitmap getBitmapForView(View view) {

        if (cellViews == null) {
            return null;
        }

        if (bitmapList == null)
            return null;

        for (int i = 0; i < bitmapList.size(); i++) {
            if (view == cellViews[i])
                return bitmapList.get(i);
        }
        return null;
    }


    /**
     * Leaves originalBitmap null when the cell's position lies past the end of bitmapList.
     */
    private void setOriginalBitmap(View view) {

        if (cellViews == null) {
            return;
        }

        if (bitmapList == null)
            return;

        for (int i = 0; i < maxCellCount; i++) {
            if (view == cellViews[i]) {
                if (i < bitmapList.size()) {
                    originalBitmap = bitmapList.get(i);
                } else {
                    originalBitmap = null;
                }
                break;
            }
        }
    }

    public void setBitmapList(List<Bitmap> list) {
        bitmapList = list;
    }


    /**
     * The pending flag is cleared first, so any click ends swap mode, even one on the source cell,
     * which exchanges nothing. Example: long-press cell 0 holding A, then click cell 2 holding C:
     * cell 2 shows A and bitmapList[2] = A, then cell 0 shows C and bitmapList[0] = C.
     */
    private void swapCellBitmaps(View view) {
        if (swapPending == false) {
            return;
        }
        swapPending = false;
        if (view == lastSelectedView) {
            return;
        }

        LibMaskImageViewTouch cellView = (LibMaskImageViewTouch) view;
        LibMaskImageViewTouch cellOther = lastSelectedView;

        originalBitmap = null;
        originalBitmap = getBitmapForView(lastSelectedView);
        // Read before setExchangeViewBitmap overwrites this slot; reading it later would return
        // the source bitmap.
        Bitmap viewBmp = getBitmapForView(view);
        if (originalBitmap != null) {

            cellView.setImageBitmap(originalBitmap, true, null, borderWidth);
        }
        setExchangeViewBitmap(view);
        cellView.setlongclickEnable(false);
        if (viewBmp != null) {

            cellOther.setImageBitmap(viewBmp, true, null, borderWidth);
        }
        originalBitmap = null;
        originalBitmap = viewBmp;
        setExchangeViewBitmap(lastSelectedView);

        swapPending = false;
        cellView.setDrowRectangle(true);
    }

    /**
     * Writes originalBitmap into the bitmapList slot of the given cell, skipping cells whose
     * position lies past the end of the list.
     */
    private void setExchangeViewBitmap(View view) {
        for (int i = 0; i < maxCellCount; i++) {
            if (view == cellViews[i] && bitmapList.size() > i) {
                bitmapList.set(i, originalBitmap);
                break;
            }
        }
    }

    public int getFrameWidth() {
        return collageStyle.getBorderWidth();
    }


    /**
     * Reports the clicked cell's layout geometry; the constructor also writes the outer
     * clickedIndex, so after initView it holds the last cell's index.
     */
    class CellClickListener implements
            OnClickListener {

        int index;

        public CellClickListener(int i) {
            clickedIndex = i;
            index = i;
        }

        @Override
        public void onClick(View view) {

            FrameLayout.LayoutParams para = (FrameLayout.LayoutParams) view
                    .getLayoutParams();

            if (para != null && itemClickListener != null) {
                int height = para.height;
                int width = para.width;
                int leftMargin = para.leftMargin;
                int topMargin = para.topMargin;
                itemClickListener.onItemLayoutClick(view, index, leftMargin, topMargin, width,
                        height);
            }
        }
    }


    /**
     * Cells start invisible and are shown by setImages, layoutCells and the border and rotation
     * updates.
     */
    private LibMaskImageViewTouch createCellView() {
        LibMaskImageViewTouch cellView = new LibMaskImageViewTouch(context);
        cellView.setFitToScreen(true);
        cellView.setVisibility(View.INVISIBLE);

        return cellView;
    }

    /**
     * Defaults the selection to the first cell and keeps it for later calls.
     */
    public void zoomSelectedCell(float factor) {
        if (selectedView == null)
            selectedView = cellViews[0];
        selectedView.zoom(factor);
    }

    //保持当前的适配位置信息设置图像
    public void setPictureImageBitmapWithStatKeep(Bitmap bmp) {
        // Falls back to the first cell; the current bitmap is cleared through
        // setImageBitmapWithStatKeep(null) before the new one is set.
        if (selectedView == null) {
            selectedView = cellViews[0];
        }
        selectedView.setImageBitmapWithStatKeep(null);
        selectedView.setBitmap(bmp, false);

    }

    public void rotateSelectedCell(float floatAngle) {
        if (selectedView == null)
            selectedView = cellViews[0];
        selectedView.rotate(floatAngle);
    }


    /**
     * Scales the sticker to a third of this view's width and moves it to one third of the width
     * and height. Example: a 900-pixel-wide view and a 150-pixel sticker give rate 2 and an x
     * offset of 300; the rotation matrix stays identity.
     */
    public void addSticker(Bitmap res) {

        StickerItem item = new StickerItem();
        item.setBitmap(res);
        float rate = getWidth() / 3f
                / item.getWidth();
        Matrix matrix_t = new Matrix();
        matrix_t.postTranslate(getWidth() / 3f  , getHeight() / 3f);
        Matrix matrix_s = new Matrix();
        matrix_s.postScale(rate, rate);
        Matrix matrix_r = new Matrix();
        cellBitmaps.add(res);

        stickerView.addSticker(item, matrix_r, matrix_t, matrix_s);
        stickerView.refreshStickers();
        stickerView.invalidate();

    }

    /**
     * Records the sticker and forwards the selection to every registered callback.
     */
    @Override
    public void onStickerSelected(StickerItem item) {
        currentSticker = item;
        if (stickerCallbacks != null) {

            for (StickerCallback callback : stickerCallbacks) {
                callback.onStickerSelected(item);
            }

        }

    }



    /**
     * Removes the selected sticker and recycles its bitmap only when it is one added through
     * addSticker; listeners are told even when no sticker was selected.
     */
    @Override
    public void onStickerDeleted() {
        if (currentSticker != null) {
            stickerView.removeSelectedSticker();
            Bitmap toDeleteImage = currentSticker.getBitmap();
            for (int i = 0; i < cellBitmaps.size(); i++) {
                if (toDeleteImage == cellBitmaps.get(i)) {
                    cellBitmaps.remove(toDeleteImage);
                    toDeleteImage.recycle();
                    toDeleteImage = null;
                }
            }

            currentSticker = null;
        }

        if (stickerCallbacks != null) {

            for (StickerCallback callback : stickerCallbacks) {
                callback.onStickerDeleted();
            }

        }
    }

    /**
     * Clears the current sticker and forwards to every registered callback.
     */
    @Override
    public void onStickerDeselected() {
        currentSticker = null;
        if (stickerCallbacks != null) {

            for (StickerCallback callback : stickerCallbacks) {
                callback.onStickerDeselected();
            }
        }
    }



    @Override
    public void onStickerChanged() {

        if (stickerCallbacks != null) {

            for (StickerCallback callback : stickerCallbacks) {
                callback.onStickerChanged();
            }
        }

    }

    /**
     * Releases are not tracked or forwarded.
     */
    @Override
    public void onStickerReleased() {

    }

    /**
     * Returns 0 when no sticker view is present.
     */
    public int  getStickerCount(){
        if (stickerView != null) {
        return stickerView.getStickersCount();
    }else{
        return 0;
    }

    }


    /**
     * Records the sticker without forwarding to the registered callbacks.
     */
    @Override
    public void onStickerFocused(StickerItem item) {
        currentSticker = item;
    }


    public StickerCanvasView getSfcView_faces() {
        return stickerView;
    }


    /**
     * Only swaps the reference; the callback registration and canvas setup done in initView are
     * not repeated for the new view.
     */
    public void setSfcView_faces(StickerCanvasView sfcView_faces) {
        this.stickerView = sfcView_faces;
    }


    public void clearStickerCallbacks() {

        if (stickerCallbacks != null) {
            stickerCallbacks.clear();
        }
    }

    /**
     * Applies the angle to each cell matched to a style item and shows it; cells past the item
     * count keep their angle.
     */
    public void setRotationDegree(int degree) {
        for (int i = 0; i < collageStyle.getItems().size(); i++) {
            if (collageStyle.getItems().size() >= 1) {
                this.rotationDegree = degree;
                cellViews[i].setRotationDegree(degree);
                cellViews[i].invalidate();
                cellViews[i].setVisibility(View.VISIBLE);
            } else {
                cellViews[i].setVisibility(View.INVISIBLE);
            }
        }

    }

    public int getRotaitonDegree() {
        return rotationDegree;
    }


    /**
     * clearBackground recycles the current drawable's bitmap first, so the drawable already
     * installed must not be passed again. The update flag is stored in backgroundFixed.
     */
    public void setBackgroundImage(Drawable backgroud, boolean update) {
        clearBackground();
        backgroundFixed = update;
        this.backgroundDrawable = backgroud;


        setBackgroud(backgroundDrawable);
    }

    /**
     * Blurs the first bitmapList entry after scaling it with 400 by 400; an empty list or a failed
     * blur leaves the old background in place. The blurred bitmap is then owned by this view and
     * recycled by the next clearBackground.
     */
    public void setBlurBackground(int blurRadius) {

        if ((this.bitmapList != null) && (this.bitmapList.size() > 0)) {
            Bitmap bmp = BlurUtil.blur(UiUtils.scaleBitmap(bitmapList.get(0), 400, 400), blurRadius,
                    false);
            if ((bmp == null) || (bmp.isRecycled()))
                return;

            Drawable myBackgroundDrawable = new BitmapDrawable(bmp);

            clearBackground();
            backgroundDrawable = myBackgroundDrawable;
            setBackgroud(backgroundDrawable);

        }

    }
    /**
     * Sets only the image view's background and leaves backgroundDrawable as it was, so
     * createCollageBitmap still draws the earlier drawable.
     */
    public void setWhiteBackground() {
        Drawable myBackgroundDrawable = new ColorDrawable(Color.WHITE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            backgroundView.setBackgroundDrawable(myBackgroundDrawable);
        } else {
            setViewBackground(backgroundView, myBackgroundDrawable);
        }
    }

    /**
     * Before Jelly Bean only setBackgroundDrawable exists, so the newer setter is used only from
     * that API level on.
     */
    private void setBackgroud(Drawable memoryBackgroundDrawable) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            backgroundView.setBackgroundDrawable(memoryBackgroundDrawable);
        } else {
            setViewBackground(backgroundView, memoryBackgroundDrawable);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setViewBackground(ImageView dstImage,
                                   Drawable memoryBackgroundDrawable) {
        dstImage.setBackground(memoryBackgroundDrawable);
    }


    /**
     * The view is detached from the drawable before its bitmap is recycled, so it is not left
     * drawing a recycled bitmap.
     */
    public void clearBackground() {
        setBackgroud(null);
        recycleDrawable(backgroundDrawable);
        backgroundDrawable = null;
    }

    /**
     * Only bitmap drawables own a bitmap to recycle; color drawables and null are ignored.
     */
    private void recycleDrawable(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            Bitmap b = ((BitmapDrawable) drawable).getBitmap();
            if ((b != null) && (!b.isRecycled())) b.recycle();
        }
    }

    private boolean backgroundFixed = false;
}
