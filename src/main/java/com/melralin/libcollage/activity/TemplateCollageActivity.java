/*
 * Builds a collage screen. It decodes the photos named in the "uris" extra, up to the template
 * view's cell count, and loads from the asset file the templates whose photo count matches. These
 * are laid out in TemplateView once the collage area has a size, and again each time that size
 * changes. Tool buttons swap one panel at a time into the sub-bar frame. Each panel stores its
 * choice in a field (template index, ratio, borders, background, blur) and passes it to the
 * template view. Saving clears the selection, renders the collage and hands the bitmap to the
 * subclass's onSaveBitmap.
 */
package com.melralin.libcollage.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.belnotra.blurimage.collage.activity.FragmentActivityTemplate;
import com.melralin.libcollage.view.TemplateView;
import com.melralin.libcollage.widget.ViewTemplateBackground;
import com.melralin.libcollage.widget.ViewTemplateBlur;
import com.melralin.libcollage.widget.radioview.ViewTemplateRatioStyle2;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import unnamed.BackgroundSource;
import unnamed.ColorRes;
import unnamed.FilterParam;
import unnamed.FrameItem;
import unnamed.FrameStyle;
import unnamed.GlobalConfig;
import unnamed.ImageRes;
import unnamed.Logger;
import unnamed.R;
import unnamed.RatioAdapter;
import unnamed.CollageRatioItem;

/**
 * The collage screen's base: lays the photos of the "uris" extra out in a template and runs its
 * tool bar (layout, border, ratio, background, blur, filter, text, sticker), the bar of the
 * selected photo (replace, filter, rotate) and the save. The subclass sets the layout
 * (activity_template) before onCreate and handles filter, text, stickers, photo choice and saving.
 */
public abstract class TemplateCollageActivity extends FragmentActivityTemplate {
    /** The templates, one a line: the photo count, then each cell as left,top,right,bottom on a 12 grid. */
    static final String TEMPLATES = "collage/templates.txt";

    /**
     * Protected so that subclasses can reach the template view directly.
     */
    protected TemplateView templateView;
    private View stickerLayer;
    private FrameLayout area;
    private FrameLayout subBar;
    /**
     * The decoded photos in cell order. onPhotoChosen replaces entries here, but filtered results
     * given to setSourceBitmaps leave this list unchanged.
     */
    private final List<Bitmap> sourceBitmaps = new ArrayList<>();
    /**
     * Only the templates whose photo count equals the number of photos; styleIndex indexes this
     * list.
     */
    private final List<FrameStyle> styles = new ArrayList<>();
    private int styleIndex;
    /**
     * Width divided by height of the collage; 1 is square.
     */
    private float ratio = 1f;
    /**
     * The last ratio position picked other than 0; the ratio panel opens on it.
     */
    private int ratioIndex = 1;
    private int backgroundIndex;
    private int blurValue;
    /**
     * These also seed the border panel's seek bars when it opens.
     */
    private int innerWidth = 24, outerWidth = 24, corner = 12;
    /**
     * The photos are handed to the cells only on the first successful applyLayout; later calls
     * only change the layout.
     */
    private boolean imagesShown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        templateView = (TemplateView) findViewById(R.id.templateView);
        stickerLayer = findViewById(R.id.stickerView);
        area = (FrameLayout) findViewById(R.id.collage_area);
        subBar = (FrameLayout) findViewById(R.id.collage_sub_bar);
        ArrayList<String> uris = getIntent().getStringArrayListExtra("uris");
        // Unreadable photos are skipped, so there can be fewer photos than uris. Uris beyond the
        // view's cell count are ignored.
        for (int i = 0; uris != null && i < uris.size() && i < templateView.maxCellCount; i++) {
            Bitmap bmp = decode(Uri.parse(uris.get(i)));
            if (bmp != null) {
                sourceBitmaps.add(bmp);
            }
        }
        // With no readable photo, templates for one photo are still loaded, but applyLayout does
        // nothing while sourceBitmaps is empty.
        loadStyles(Math.max(sourceBitmaps.size(), 1));
        templateView.imageCount = sourceBitmaps.size();
        // The view gets its own list. onPhotoChosen writes both lists at the same index to keep
        // them in step.
        templateView.setBitmapList(new ArrayList<>(sourceBitmaps));
        // The collage starts on the background source's first item, read as a colour.
        templateView.setBackgroundImage(((ColorRes) new BackgroundSource(this).getItem(0)).getDrawable(), false);
        templateView.imageClickListener = new TemplateView.OnImageClickListener() {
            @Override
            public void onImageClick(int index, View view, String path) {
                onEditClick();
            }
        };
        templateView.touchStateListener = new TemplateView.OnTouchStateListener() {
            @Override
            public void onTouchStateChanged(int touchtype) {
                if (touchtype == 0) {
                    templateView.clearSelection();
                    showSubBar(null);
                }
            }
        };
        templateView.longClickListener = new TemplateView.OnImageLongClickListener() {
            @Override
            public void onImageLongClick(View view, int index, String path) {
            }
        };
        bind(R.id.collage_back, new Runnable() { public void run() { onBackClick(); } });
        bind(R.id.collage_save, new Runnable() { public void run() { save(); } });
        bind(R.id.collage_layout, new Runnable() { public void run() { onLayoutClick(); } });
        bind(R.id.collage_border, new Runnable() { public void run() { onBorderClick(); } });
        bind(R.id.collage_ratio, new Runnable() { public void run() { onRatioClick(); } });
        bind(R.id.collage_bg, new Runnable() { public void run() { onBackgroundClick(); } });
        bind(R.id.collage_blur, new Runnable() { public void run() { onBlurClick(); } });
        // This button filters all photos, starting from the first one, and does nothing when no
        // photo loaded.
        bind(R.id.collage_filter, new Runnable() { public void run() { if (!sourceBitmaps.isEmpty()) { onFilterClick(true, sourceBitmaps.get(0)); } } });
        bind(R.id.collage_text, new Runnable() { public void run() { onTextClick(); } });
        bind(R.id.collage_sticker, new Runnable() { public void run() { onStickerClick(); } });
        area.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                // Only a change of size re-lays the collage; a pure move does not. The call is
                // posted so that resizing the sticker layer runs after the current layout pass,
                // not inside it.
                if (r - l != or - ol || b - t != ob - ot) {
                    v.post(new Runnable() {
                        public void run() {
                            applyLayout();
                        }
                    });
                }
            }
        });
    }

    private void bind(int id, final Runnable action) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.run();
            }
        });
    }

    /** A photo sampled down to about GlobalConfig.sizeConfig on its longer side; null when unreadable. */
    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            // The first pass reads only the dimensions. That consumes the stream, so a second
            // stream is opened for the real decode.
            try (InputStream in = open(uri)) {
                BitmapFactory.decodeStream(in, null, o);
            }
            o.inSampleSize = 1;
            // Halves until one more halving would drop the longer side below the limit. Example: a
            // 4000-pixel side with a limit of 1000 gives 4000/2 and 4000/4 both at least 1000, but
            // 4000/8 below it, so inSampleSize ends at 4 and decodes 1000 pixels.
            while (Math.max(o.outWidth, o.outHeight) / (o.inSampleSize * 2) >= GlobalConfig.sizeConfig) {
                o.inSampleSize *= 2;
            }
            o.inJustDecodeBounds = false;
            try (InputStream in = open(uri)) {
                return BitmapFactory.decodeStream(in, null, o);
            }
        } catch (Exception e) {
            // Any failure, including a missing file or permission error, yields null, and the
            // caller skips the photo.
            Logger.error("collage: can't read " + uri + ": " + e);
            return null;
        }
    }

    private InputStream open(Uri uri) throws Exception {
        // A bare path or a file uri is read from disk; any other scheme goes through the
        // ContentResolver.
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return new java.io.FileInputStream(uri.getPath());
        }
        return getContentResolver().openInputStream(uri);
    }

    private void loadStyles(int count) {
        try (BufferedReader r = new BufferedReader(new InputStreamReader(getAssets().open(TEMPLATES)))) {
            for (String line; (line = r.readLine()) != null; ) {
                String[] parts = line.trim().split("\\s+");
                // Lines starting with "#", lines with no cell, and lines for another photo count
                // are skipped. A malformed number throws, which ends the reading but keeps the
                // styles read so far.
                if (line.startsWith("#") || parts.length < 2 || Integer.parseInt(parts[0]) != count) {
                    continue;
                }
                List<FrameItem> cells = new ArrayList<>();
                for (int i = 1; i < parts.length; i++) {
                    String[] v = parts[i].split(",");
                    // Each cell needs four comma-separated integers; fewer throw and stop the
                    // loading.
                    cells.add(new FrameItem(Integer.parseInt(v[0]), Integer.parseInt(v[1]),
                            Integer.parseInt(v[2]), Integer.parseInt(v[3])));
                }
                FrameStyle style = new FrameStyle();
                style.setItems(cells);
                styles.add(style);
            }
        } catch (Exception e) {
            Logger.error("collage: templates unreadable: " + e);
        }
    }

    /**
     * Fits the collage, at the current ratio, into the free area and lays out the current template;
     * the cells keep their photos (the first time they get them).
     */
    private void applyLayout() {
        // Waits until the area is measured and there is a template and a photo; otherwise this
        // returns and is retried on the next size change.
        if (area.getWidth() == 0 || styles.isEmpty() || sourceBitmaps.isEmpty()) {
            return;
        }
        int w = area.getWidth(), h = area.getHeight();
        // The collage takes the largest size of the ratio that fits. Example: in a 1080x1500 area,
        // ratio 1 gives 1080/1500 = 0.72 < 1, so h becomes 1080. In a 1080x800 area, 1.35 > 1, so
        // w becomes 800.
        if ((float) w / h > ratio) {
            w = Math.round(h * ratio);
        } else {
            h = Math.round(w / ratio);
        }
        FrameStyle style = styles.get(styleIndex);
        // The current border and corner settings are written into the template before it is laid
        // out, so a new template or ratio keeps them.
        style.setCornerRadius(corner);
        style.setBorderWidth(outerWidth);
        style.setPadding(innerWidth);
        // Height is passed before width here.
        templateView.setCollageLayout(style, h, w);
        // The sticker layer takes the collage's exact size so stickers cover the same area.
        ViewGroup.LayoutParams lp = stickerLayer.getLayoutParams();
        lp.width = w;
        lp.height = h;
        stickerLayer.setLayoutParams(lp);
        if (!imagesShown) {
            imagesShown = true;
            templateView.setImages(templateView.bitmapList, true);
        }
    }

    /** Shows bar in the sub-bar place (null: none). */
    protected void showSubBar(View bar) {
        // Only one panel is ever shown; opening any panel replaces the previous one.
        subBar.removeAllViews();
        if (bar != null) {
            subBar.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    public void onBackClick() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onLayoutClick() {
        LinearLayout row = new LinearLayout(this);
        // The icons are 56dp squares with a margin of one eighth of that size.
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < styles.size(); i++) {
            final int index = i;
            ImageView icon = new ImageView(this);
            icon.setImageBitmap(styleIcon(styles.get(i), size, i == styleIndex));
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    styleIndex = index;
                    applyLayout();
                    // Rebuilds the row so the highlight moves to the newly chosen template.
                    onLayoutClick();
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(size / 8, size / 8, size / 8, size / 8);
            row.addView(icon, lp);
        }
        android.widget.HorizontalScrollView scroll = new android.widget.HorizontalScrollView(this);
        scroll.addView(row);
        showSubBar(scroll);
    }

    private static Bitmap styleIcon(FrameStyle style, int size, boolean selected) {
        Bitmap icon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);
        canvas.drawColor(selected ? 0xFFFF00C2 : Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(0xFF9E9E9E);
        // s scales the cell rectangles from getRect(1f) down to the icon. Each cell is then shrunk
        // by 2 pixels per side so neighbouring cells show apart.
        float s = size / 3060f;
        for (FrameItem cell : style.getItems()) {
            Rect r = cell.getRect(1f);
            canvas.drawRect(r.left * s + 2, r.top * s + 2, r.right * s - 2, r.bottom * s - 2, paint);
        }
        return icon;
    }

    public void onBorderClick() {
        View bar = LayoutInflater.from(this).inflate(R.layout.collage_border_bar, subBar, false);
        final SeekBar inner = (SeekBar) bar.findViewById(R.id.collage_seek_inner);
        final SeekBar outer = (SeekBar) bar.findViewById(R.id.collage_seek_outer);
        final SeekBar round = (SeekBar) bar.findViewById(R.id.collage_seek_corner);
        inner.setProgress(innerWidth);
        outer.setProgress(outerWidth);
        round.setProgress(corner);
        SeekBar.OnSeekBarChangeListener l = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Any of the three bars reads all three values, so one listener serves them all
                // and the template view always gets a consistent set.
                innerWidth = inner.getProgress();
                outerWidth = outer.getProgress();
                corner = round.getProgress();
                templateView.setCellBorders(innerWidth, outerWidth, corner);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        inner.setOnSeekBarChangeListener(l);
        outer.setOnSeekBarChangeListener(l);
        round.setOnSeekBarChangeListener(l);
        showSubBar(bar);
    }

    public void onRatioClick() {
        ViewTemplateRatioStyle2 bar = new ViewTemplateRatioStyle2(this, ratioIndex);
        bar.getAdapter().setOnItemClickListener(new RatioAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, CollageRatioItem item, boolean toggle) {
                // Position 0 still changes the ratio but is not remembered as the panel's
                // selection.
                if (position != 0) {
                    ratioIndex = position;
                }
                // The toggle chooses between the item's ratio and its inverse, for example a
                // landscape or portrait version of the same shape.
                ratio = toggle ? item.getRatio() : 1f / item.getRatio();
                applyLayout();
            }
        });
        showSubBar(bar);
    }

    public void onBackgroundClick() {
        ViewTemplateBackground bar = new ViewTemplateBackground(this, backgroundIndex);
        bar.setOnTemplateBackgroundViewListener(new ViewTemplateBackground.TemplateBackgroundListener() {
            @Override
            public void onBackgroundSelected(FilterParam param, int index) {
                backgroundIndex = index;
                // Colour items give their drawable directly; any other item is taken as an
                // ImageRes.
                Drawable d = param instanceof ColorRes ? ((ColorRes) param).getDrawable()
                        : ((ImageRes) param).getImageDrawable();
                templateView.setBackgroundImage(d, true);
            }
        });
        showSubBar(bar);
    }

    public void onBlurClick() {
        final ViewTemplateBlur bar = new ViewTemplateBlur(this, blurValue);
        bar.setOnEventListener(new ViewTemplateBlur.BlurListener() {
            @Override
            public void onBlurChanged(int value) {
                blurValue = value;
                templateView.setBlurBackground(value);
            }

            @Override
            public void onResize(int value) {
                // The panel's resize event only moves its own seek bar; the blur is applied
                // through onBlurChanged.
                bar.setSeekBlur(value);
            }
        });
        showSubBar(bar);
    }

    /** The bar of the tapped photo: replace, filter, rotate. */
    public void onEditClick() {
        View bar = LayoutInflater.from(this).inflate(R.layout.collage_edit_bar, subBar, false);
        bar.findViewById(R.id.collage_edit_replace).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onChoosePhoto();
            }
        });
        bar.findViewById(R.id.collage_edit_filter).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onFilterClick(false, getSelectedBitmap());
            }
        });
        bar.findViewById(R.id.collage_edit_rotate).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                templateView.rotateSelectedCell(90);
            }
        });
        showSubBar(bar);
    }

    /**
     * The default only closes the panel; subclasses override this and the next two to open their
     * own tools.
     */
    public void onFilterClick(boolean applyToAll, Bitmap bitmap) {
        showSubBar(null);
    }

    public void onTextClick() {
        showSubBar(null);
    }

    public void onStickerClick() {
        showSubBar(null);
    }

    public void onIconClick(String iconName) {
    }

    public abstract void onChoosePhoto();

    public abstract void onSaveBitmap(Bitmap bitmap);

    private void save() {
        // Clearing the selection first keeps the selection marking out of the saved image.
        templateView.clearSelection();
        // The collage is rendered at GlobalConfig.sizeConfig, and the bitmap arrives through the
        // listener.
        templateView.createCollageBitmap(GlobalConfig.sizeConfig, new TemplateView.OnBitmapReadyListener() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                onSaveBitmap(bitmap);
            }
        });
    }

    /** Puts the photo at path into the selected cell in place of its photo. */
    public void onPhotoChosen(String path) {
        Bitmap bmp = path == null ? null : decode(Uri.parse(path));
        // The target cell is found by looking up the selected bitmap in the view's list. With no
        // selection the index is -1 and nothing changes.
        int index = templateView.bitmapList.indexOf(templateView.getSelBitmap());
        if (bmp == null || index < 0) {
            return;
        }
        templateView.bitmapList.set(index, bmp);
        // The same index works here because both lists hold the photos in cell order.
        sourceBitmaps.set(index, bmp);
        templateView.setPictureImageBitmapWithStatKeep(bmp);
    }

    /** A copy of the list of the photos as loaded (before any filter), in their cells' order. */
    public List<Bitmap> getSourceBitmaps() {
        // A new list is returned, so the caller can change it without touching this screen's list.
        return new ArrayList<>(sourceBitmaps);
    }

    /** Shows these photos in the cells, keeping each cell's pan and zoom. */
    public void setSourceBitmaps(List<Bitmap> bitmaps) {
        templateView.setBitmapList(bitmaps);
        templateView.setImages(bitmaps, false);
    }

    public Bitmap getSelectedBitmap() {
        return templateView.getSelBitmap();
    }

    public void setSelectedBitmap(Bitmap bitmap) {
        templateView.setPictureImageBitmapWithStatKeep(bitmap);
    }

    @Override
    public void onDestroy() {
        // The template view's bitmaps are released before the activity is torn down.
        templateView.recycle();
        super.onDestroy();
    }
}
