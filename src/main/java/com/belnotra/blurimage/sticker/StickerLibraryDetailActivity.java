/*
 * Shows one sticker pack in detail: a header image, the pack name, a grid of preview images and an
 * action button that either downloads the pack or applies it. The pack comes from the sticker
 * extra, or from a sticker_id extra that StickerManager resolves, which replaces the first and
 * binds the views again. The button's role is decided by StickerStore.isStickerDownloaded at bind
 * time and again on each click. Applying stores the pack path in shared preferences and finishes,
 * returning the pack with result 1641 when the screen was started for a result.
 */
package com.belnotra.blurimage.sticker;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belnotra.blurimage.R;
import com.belnotra.blurimage.base.BaseActivity;
import com.belnotra.blurimage.sticker.view.StickerItemImageView;

import unnamed.DensityUtil2;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import unnamed.MaterialInfo;
import unnamed.StickerManager;
import unnamed.StickerStore;
import unnamed.SharedPrefsUtils;
import com.bumptech.glide.request.transition.Transition;

public class StickerLibraryDetailActivity extends BaseActivity implements View.OnClickListener {
    private MaterialInfo sticker;
    private ProgressBar progressBar;
    private TextView actionButton;
    private StickerStore downloader;
    /**
     * From the start_with_result extra; selects whether applying hands the sticker back to the
     * caller.
     */
    private boolean startWithResult = false;
    private String stickerId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sticker_lib_detail);
        startWithResult = getIntent().getBooleanExtra("start_with_result", false);
        sticker = (MaterialInfo) getIntent().getSerializableExtra("sticker");
        stickerId = getIntent().getStringExtra("sticker_id");
        if (sticker != null) {
            bindSticker();
        }
        if (!TextUtils.isEmpty(stickerId)) {
            MaterialInfo sticker = StickerManager.getInstance().findStickerById(stickerId);
            if (sticker != null) {
                this.sticker = sticker;
                bindSticker();
            }
        }
        findViewById(R.id.sticker_lib_detail_img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Fills every view from sticker, which must be non-null; onCreate checks this before each
     * call.
     */
    private void bindSticker() {
        final ImageView topImage = (ImageView) findViewById(R.id.sticker_lib_detial_top_imgview);
        // The header height is two thirds of the screen width, e.g. 720 px on a 1080 px screen;
        // width and height are applied only once the image has loaded.
        final int imageHeight = (int) (DensityUtil2.getScreenWidth(this) * 0.6666667f);
        String source_url = sticker.getSourceUrl();
        Glide.with(this).load(source_url).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                topImage.getLayoutParams().width = DensityUtil2.getScreenWidth(StickerLibraryDetailActivity.this);
                topImage.getLayoutParams().height = imageHeight;
                topImage.setImageDrawable(resource);
            }
        });
        ((TextView) findViewById(R.id.sticker_lib_detial_group_name_txtview)).setText(sticker.getPath());
        GridView gridView = (GridView) findViewById(R.id.gd_sticker);
        // The grid shows getCount previews, with URLs built from getMaterial as a prefix.
        gridView.setAdapter(new StickerPreviewAdapter(sticker.getCount(), sticker.getMaterial()));
        actionButton = (TextView) findViewById(R.id.tv_hint);
        actionButton.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.sticker_lib_detial_download_progress);
        downloader = new StickerStore(this, 2);
        progressBar.setVisibility(View.GONE);
        actionButton.setBackgroundColor(getResources().getColor(R.color.sticker_main_color));
        actionButton.setClickable(true);
        // Both branches use the same background colour; only the label differs between apply and
        // download tips.
        boolean applied = downloader.isStickerDownloaded(2, sticker);
        if (applied) {
            actionButton.setText(getString(R.string.sticker_lib_item_apply));
            actionButton.setBackgroundColor(getResources().getColor(R.color.sticker_main_color));
        } else {
            actionButton.setText(getString(R.string.sticker_lib_item_tips));
            actionButton.setBackgroundColor(getResources().getColor(R.color.sticker_main_color));
        }
    }

    @SuppressLint("ResourceType")
    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.tv_hint) {
                // Downloaded state is checked again at click time, so after a download finishes on
                // this screen the next click applies instead.
                boolean applied = downloader.isStickerDownloaded(2, sticker);
                if (applied) {
                    // Saves the applied pack's path under key_smd_apply in the sp_smd preferences
                    // before finishing.
                    SharedPrefsUtils.putString(this, "sp_smd", "key_smd_apply", sticker.getPath());
                    if (startWithResult) {
                        Intent data = new Intent();
                        // The sticker is stored under the start_with_result key;
                        // StickerLibraryActivity forwards this intent unchanged to its own caller
                        // on result 1641.
                        data.putExtra("start_with_result", sticker);
                        setResult(1641, data);
                        finish();
                    } else {
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    // While downloading, the button is disabled and becomes a progress label, so a
                    // second click cannot start another download.
                    progressBar.setVisibility(View.VISIBLE);
                    actionButton.setClickable(false);
                    actionButton.setBackgroundColor(Color.TRANSPARENT);
                    actionButton.setText(getString(R.string.sticker_lib_download));
                    downloader.downloadSticker(this, sticker, new StickerStore.DownloadCallback() {
                        @Override
                        public void onProgress(int current, int total) {
                            // The percentage is computed as a float and then truncated: 3 of 8
                            // gives 37.5, shown as 37%.
                            int progress = (int) ((float) current / total * 100);
                            progressBar.setProgress(progress);
                            String text = progress + "%";
                            actionButton.setText(text);
                        }

                        @Override
                        public void onStatus(int status) {
                            // Any status restores the apply state and adds the path to the
                            // download history; the status value is not inspected.
                            progressBar.setVisibility(View.GONE);
                            actionButton.setBackgroundColor(getResources().getColor(R.color.sticker_main_color));
                            String apply = getString(R.string.sticker_lib_item_apply);
                            actionButton.setText(apply);
                            actionButton.setClickable(true);
                            StickerStore.addToHistory(StickerLibraryDetailActivity.this,sticker.getPath());
                        }

                        @Override
                        public void onFailure(boolean isAbort) {
                            // Re-enables the button so the user can click to try again; isAbort is
                            // not read.
                            actionButton.setText(getString(R.string.sticker_data_error));
                            Toast.makeText(StickerLibraryDetailActivity.this, "download failure", Toast.LENGTH_SHORT).show();
                            actionButton.setClickable(true);
                        }
                    });
                }
        }
    }

    /**
     * Preview grid of count cells, each loading urlPrefix followed by its 1-based position and
     * .png, so cell 0 loads the prefix plus 1.png.
     */
    class StickerPreviewAdapter extends BaseAdapter {
        private int count;
        private String urlPrefix;

        public StickerPreviewAdapter(int count, String urlPrefix) {
            this.count = count;
            this.urlPrefix = urlPrefix;
        }

        class PreviewHolder {
            StickerItemImageView image;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PreviewHolder holder;
            // Reuses the holder stored in a recycled view's tag; newly inflated views are sized as
            // squares a quarter of the screen width.
            if (convertView != null) {
                holder = (PreviewHolder) convertView.getTag();
            } else {
                convertView = getLayoutInflater().inflate(R.layout.ly_sticker_lib_detail_grid_item, parent, false);
                convertView.setLayoutParams(new AbsListView.LayoutParams(DensityUtil2.getScreenWidth(StickerLibraryDetailActivity.this) / 4,
                        DensityUtil2.getScreenWidth(StickerLibraryDetailActivity.this) / 4));
                holder = new PreviewHolder();
                holder.image = (StickerItemImageView) convertView.findViewById(R.id.sticker_grid_item_imgView);
                convertView.setTag(holder);
            }
            String icon = urlPrefix + (position + 1) + ".png";
            Glide.with(StickerLibraryDetailActivity.this).load(icon).into(holder.image);
            return convertView;
        }
    }
}
