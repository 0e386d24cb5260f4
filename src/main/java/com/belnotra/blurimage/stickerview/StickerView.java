/*
 * Holds an ordered list of sticker items and draws them, then an optional foreground bitmap
 * stretched over the canvas, then one StickerEditor that frames the selected item. Touches go
 * through handleTouch. A down event first checks the editor's zoom, delete and copy areas, and
 * only if it misses those is the topmost sticker under the finger picked as current. Events are
 * then fed to a GestureDetector and to the editor. The list is the shared state: its order is both
 * drawing order and reverse hit-test order, and code that changes it locks on it. Listener
 * callbacks report selection, blank touches, scrolls, double taps and taps on the editor's areas.
 */
package com.belnotra.blurimage.stickerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import unnamed.StickerEditor;
import unnamed.StickerItem;

public class StickerView extends View {
    /**
     * Shared across all instances and raised to 4097 by the first view. A sticker's order value is
     * therefore unique across views until the counter wraps.
     */
    public static int nextStickerId = 4096;
    /**
     * Cached from onSizeChanged and handed to each newly added sticker. Both stay 0 until the
     * first layout.
     */
    private int viewWidth;
    private int viewHeight;
    protected GestureDetector gestureDetector;
    protected StickerEditor transPanel;
    protected StickerItem currentSticker;
    protected StickerListener stickerListener;
    /**
     * Starts true and is only ever set true again by enableDraw. When false, drawContent draws
     * nothing.
     */
    protected boolean drawEnabled = true;
    private Bitmap fgBitmap;
    /**
     * Later items are drawn over earlier ones, and hit tests walk from the end, so the last
     * matching item wins a touch. The list also serves as the lock object.
     */
    protected LinkedList<StickerItem> stickers = new LinkedList<>();

    public StickerView(Context context) {
        super(context);
        init();
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Creates the editor hidden, so nothing is framed until a sticker is added or touched. It also
     * goes through setTransPanel so that the gesture detector exists before the first touch.
     */
    private void init() {
        if (nextStickerId == 4096) {
            nextStickerId = 4097;
        }
        StickerEditor stickerEditor = new StickerEditor(getContext());
        stickerEditor.visible = false;
        setTransPanel(stickerEditor);
    }

    /**
     * Returns -1 and adds nothing when there is no editor. Otherwise the item takes the shared
     * counter as its order, the counter advances and wraps to 1 on reaching Integer.MAX_VALUE, and
     * the item becomes the visible selection. Example: with the counter at 4097, the item gets
     * order 4097 and the counter becomes 4098.
     */
    public int addSticker(StickerItem item) {
        int i = -1;
        if (transPanel != null) {
            item.order = nextStickerId;
            nextStickerId++;
            if (nextStickerId == Integer.MAX_VALUE) {
                nextStickerId = 1;
            }
            item.setSize(viewWidth, viewHeight);
            addStickerSorted(item);
            transPanel.setItem(item);
            transPanel.visible = true;
            i = item.order;
        }
        return i;
    }

    /**
     * A null item hides the editor frame. Any other item shows it around that item.
     */
    public void updateSticker(StickerItem item) {
        transPanel.setItem(item);
        if (item != null) {
            transPanel.visible = true;
        } else {
            transPanel.visible = false;
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        synchronized (stickers) {
            for (StickerItem item : stickers) {
                item.resizeKeepingCenter(w, h);
            }
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Returns true whenever a sticker is current, so the view keeps receiving the rest of the
        // gesture even when the editor did not handle the event.
        boolean handled = handleTouch(e);
        invalidate();
        return getCurrentSticker() != null || handled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawContent(canvas, viewWidth, viewHeight, false);
    }

    /**
     * Intended for rendering onto another canvas at a given size. The editor frame is hidden for
     * this one pass, clipping is turned on, and the editor's earlier visibility is then restored.
     */
    public void drawStickers(Canvas canvas, int viewWidth, int viewHeight) {
        boolean visible = false;
        if (transPanel != null) {
            visible = transPanel.visible;
            transPanel.visible = false;
        }

        drawContent(canvas, viewWidth, viewHeight, true);

        if (transPanel != null) {
            transPanel.visible = visible;
        }
    }

    /**
     * Fixed layering: stickers in list order, then the foreground over them, then the editor frame
     * on top of everything.
     */
    private void drawContent(Canvas canvas, int viewWidth, int viewHeight, boolean clip) {
        if (drawEnabled) {
            if (stickers != null) {
                synchronized (stickers) {
                    for (int i = 0; i < stickers.size(); i++) {
                        StickerItem item = stickers.get(i);
                        item.draw(canvas, viewWidth, viewHeight, clip);
                    }
                }
            }
            if (fgBitmap != null) {
                synchronized (fgBitmap) {
                    // The whole bitmap is scaled to the full canvas size, whatever its own aspect
                    // ratio.
                    canvas.drawBitmap(fgBitmap, new Rect(0, 0, fgBitmap.getWidth(), fgBitmap.getHeight()), new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
                }
            }
            if (transPanel != null) {
                transPanel.draw(canvas);
            }
        }
    }

    public void setStickerListener(StickerListener listener) {
        this.stickerListener = listener;
    }

    public StickerItem getCurrentSticker() {
        return currentSticker;
    }

    public void enableDraw() {
        synchronized (this) {
            drawEnabled = true;
        }
    }

    public void removeSticker(StickerItem item) {
        removeStickerAndRecycle(item, false);
    }

    /**
     * Clears the editor's item whether or not the sticker is found. The bitmap is recycled only
     * when recycle is true and no remaining sticker holds the same Bitmap instance. The early
     * return in the loop skips recycling when the bitmap is shared. This method neither
     * invalidates the view nor clears currentSticker.
     */
    public void removeStickerAndRecycle(StickerItem item, boolean recycle) {
        synchronized (stickers) {
            transPanel.setItem(null);

            if (item != null && stickers.contains(item)) {
                stickers.remove(item);
                if (recycle && item.getBitmap() != null && !item.getBitmap().isRecycled()) {

                    // Keep the bitmap if another sticker still uses it
                    for (int i = 0; i < stickers.size(); i++) {
                        if (stickers.get(i).getBitmap() == item.getBitmap()) {
                            return;
                        }
                    }

                    item.recycle();
                }
            }
        }
    }

    public void setFg(Bitmap fgBitmap) {
        this.fgBitmap = fgBitmap;
    }

    public Bitmap getFg() {
        return fgBitmap;
    }

    /**
     * Collections.sort is stable, so this only moves text stickers ahead of the others and keeps
     * each group's relative order. A new sticker therefore lands last in its group. Example: [T1,
     * I1] plus T2 gives [T1, I1, T2], which sorts to [T1, T2, I1]. As a result, text stickers are
     * always drawn beneath non-text ones.
     */
    private void addStickerSorted(StickerItem added) {
        if (added != null) {
            synchronized (stickers) {
                stickers.addLast(added);
                // Text stickers are ordered before the other stickers
                Collections.sort(stickers, new Comparator() {
                    @Override
                    public int compare(Object obj1, Object obj2) {
                        return compareStickers((StickerItem) obj1, (StickerItem) obj2);
                    }

                    public int compareStickers(StickerItem left, StickerItem right) {
                        if (left.isText() && right.isText()) {
                            return 0;
                        } else if (left.isText() && !right.isText()) {
                            return -1;
                        } else if (!left.isText() && right.isText()) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns the live list, not a copy. Changes made through it bypass both the sort and the
     * lock.
     */
    public List<StickerItem> getAllStickers() {
        return stickers;
    }

    /**
     * Unlike removeAllExcept, this recycles no bitmaps. It hides the editor but leaves the
     * editor's item set.
     */
    public void clearStickers() {
        if (stickers != null) {
            synchronized (stickers) {
                stickers.clear();
                transPanel.visible = false;
                invalidate();
            }
        }
    }

    public int getStickersCount() {
        return stickers.size();
    }

    /**
     * The gesture detector is built only on the first call. Its listener reads the transPanel
     * field at event time, so a later editor is still used, but the detector keeps the context of
     * the first one.
     */
    public void setTransPanel(StickerEditor stickerEditor) {
        this.transPanel = stickerEditor;
        if (gestureDetector == null) {
            GestureDetector.SimpleOnGestureListener ges = new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent me) {
                    // Returns false, and the result of gestureDetector.onTouchEvent is ignored in
                    // handleTouch anyway. Selection itself is done in handleTouch, so this only
                    // notifies the listener.
                    StickerItem s = findStickerAt(me.getX(), me.getY());
                    if (s != null) {
                        if (stickerListener != null) {
                            stickerListener.onStickerDown(s);
                        }
                    } else {
                        if (stickerListener != null) {
                            stickerListener.onBlankTouched();
                        }
                    }
                    return false;
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float x, float y) {
                    if (stickerListener != null) {
                        stickerListener.onStickerScrolled(transPanel != null ? transPanel.getItem() : null);
                    }
                    return true;
                }

                @Override
                public void onShowPress(MotionEvent e) {
                }

                @Override
                public boolean onSingleTapUp(MotionEvent me) {
                    StickerItem s = findStickerAtNotify(me.getX(), me.getY());
                    if (s != null) {
                        if (s.fitToBounds) {
                            if (transPanel != null) {
                                boolean selected = (transPanel.getItem() == s);
                                removeSticker(s);
                                addStickerSorted(s);
                                if (selected) {
                                    transPanel.setItem(s);
                                }
                            } else {
                                removeSticker(s);
                                addStickerSorted(s);
                            }
                        }
                    }
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent motionEvent) {
                    if (stickerListener != null) {
                        stickerListener.onStickerDoubleTapped(transPanel != null ? transPanel.getItem() : null);
                    }
                    return false;
                }
            };
            gestureDetector = new GestureDetector(transPanel.getContext(), ges);
        }
    }

    /**
     * Clears and hides the editor before removing anything. When an item is removed inside the
     * loop, the i-- keeps the next element from being skipped. Example: for [A, X, B] except X, A
     * is removed, i drops back so X at index 0 is checked and skipped, then B is removed.
     */
    public void removeAllExcept(StickerItem except) {
        if (stickers != null) {
            transPanel.setItem(null);
            transPanel.visible = false;

            synchronized (stickers) {
                if (stickers != null && stickers.size() > 0) {
                    if (except != null) {
                        for (int i = 0; i < stickers.size(); i++) {
                            StickerItem item = stickers.get(i);
                            if (item == except) {
                                continue;
                            }
                            stickers.remove(item);

                            // An item whose bitmap is the same live Bitmap as except's is removed
                            // without recycling, so except keeps a usable bitmap.
                            if (except.getBitmap() != null && !except.getBitmap().isRecycled() && item.getBitmap() == except.getBitmap()) {

                            } else {
                                if (!item.isLocked()) {
                                    item.recycle();
                                }
                            }
                            i--;
                        }
                    } else {
                        // With no exception, every sticker is removed, and those that are not
                        // locked are also recycled.
                        while (stickers.size() > 0) {
                            StickerItem item = stickers.get(0);
                            stickers.remove(item);
                            if (!item.isLocked()) {
                                item.recycle();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only flips the flag. The frame disappears at the next redraw.
     */
    public void hideTransPanel() {
        if (transPanel != null) {
            transPanel.visible = false;
        }
    }

    public int getmWidth() {
        return viewWidth;
    }

    public int getmHeight() {
        return viewHeight;
    }

    /**
     * Two passes from topmost to bottom. The first considers only selected stickers, so a selected
     * one keeps the touch even when another visible sticker lies over it. Only items that are both
     * visible and snapEnabled can match. This method sends no callbacks.
     */
    public StickerItem findStickerAt(float x, float y) {
        int max = getStickersCount() - 1;

        // 首先选择选中状态的气泡
        for (int i = max; i >= 0; i--) {
            StickerItem tmpSticker = stickers.get(i);
            if (tmpSticker.selected && tmpSticker.visible && tmpSticker.snapEnabled && tmpSticker.containsPoint(x, y)) {
                return tmpSticker;
            }
        }

        // 其次选择其他可见气泡
        for (int i = max; i >= 0; i--) {
            StickerItem tmpSticker = stickers.get(i);
            if (tmpSticker.visible && tmpSticker.snapEnabled && tmpSticker.containsPoint(x, y)) {
                return tmpSticker;
            }
        }
        return null;
    }

    /**
     * A single topmost-first pass with the same visible and snapEnabled filter as findStickerAt.
     * It fires onStickerSelected for the hit.
     */
    public StickerItem findStickerAtNotify(float x, float y) {
        int max = getStickersCount() - 1;
        for (int i = max; i >= 0; i--) {
            StickerItem tmpSticker = stickers.get(i);
            if (tmpSticker.visible && tmpSticker.snapEnabled && tmpSticker.containsPoint(x, y)) {
                if (stickerListener != null) {
                    stickerListener.onStickerSelected(tmpSticker);
                }
                return tmpSticker;
            }
        }
        return null;
    }

    /**
     * The editor's zoom, delete and copy areas are checked on down events before any hit test. A
     * hit on one of them calls the listener and returns right away, so that down event never
     * reaches the gesture detector. The copy area reports onStickerFlipTapped. Every other event
     * goes to the detector and then to the editor, and the editor's result is returned.
     */
    private boolean handleTouch(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            if (transPanel.isInZoomArea((int) e.getX(), (int) e.getY())) {
                if (stickerListener != null) {
                    stickerListener.onStickerScrolled(transPanel != null ? transPanel.getItem() : null);
                }
                return transPanel.onTouchEvent(e);
            } else if (transPanel.isInDeleteArea((int) e.getX(), (int) e.getY())) {
                if (stickerListener != null) {
                    stickerListener.onStickerDeleteTapped(transPanel != null ? transPanel.getItem() : null);
                }
                return transPanel.onTouchEvent(e);
            } else if (transPanel.isInCopyArea((int) e.getX(), (int) e.getY())) {
                if (stickerListener != null) {
                    stickerListener.onStickerFlipTapped(transPanel != null ? transPanel.getItem() : null);
                }
                return transPanel.onTouchEvent(e);
            }

            StickerItem s = findStickerAt(e.getX(), e.getY());
            if (s != null) {
                transPanel.visible = true;
                // onStickerSelected fires only when the current sticker changes, so touching the
                // same sticker again does not repeat it.
                if (currentSticker != s) {
                    currentSticker = s;
                    if (stickerListener != null) {
                        stickerListener.onStickerSelected(s);
                    }
                }
                transPanel.setItem(s);
            } else {
                // The blank-touch callback comes from the gesture detector's onDown.
                transPanel.setItem(null);
                currentSticker = null;
            }
        }

        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(e);
        }

        return transPanel.onTouchEvent(e);
    }

    /**
     * Every callback comes from touch handling on the UI thread: selection changes, down events on
     * a sticker or on blank space, taps on the editor's delete and copy areas, scrolls, and double
     * taps.
     */
    public interface StickerListener {
        void onStickerSelected(StickerItem selectItem);

        void onStickerDown(StickerItem stickerItem);

        void onBlankTouched();

        void onStickerDeleteTapped(StickerItem selectItem);

        void onStickerFlipTapped(StickerItem selectItem);

        void onStickerScrolled(StickerItem selectItem);

        void onStickerDoubleTapped(StickerItem stickerItem);
    }
}
