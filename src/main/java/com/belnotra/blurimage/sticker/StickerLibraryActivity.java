/*
 * Shows the sticker library as a two-column grid: a banner carousel at the top, then, for each
 * sticker group, a full-width title row followed by that group's items. initData reads the banner,
 * featured and grouped lists from StickerManager and builds groupPositions, the table of title
 * positions. getItemViewType, getSpanSize, findGroupIndex, binding and click handling all use that
 * table to turn an adapter position into a group and an item. Tapping a banner page or an item
 * opens StickerLibraryDetailActivity; with the start_with_result flag, that screen is opened for a
 * result, and an apply result (1641) is passed back to this screen's caller with code 1911.
 */
package com.belnotra.blurimage.sticker;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belnotra.blurimage.R;
import com.belnotra.blurimage.base.BaseActivity;
import com.belnotra.blurimage.sticker.view.StickerItemImageView;
import com.belnotra.blurimage.sticker.view.StickerLibraryTopViewPagerIndicator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.DensityUtil2;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import unnamed.MaterialInfo;
import unnamed.MaterialPack;
import unnamed.StickerManager;
import unnamed.StickerStore;
import com.bumptech.glide.request.transition.Transition;

public class StickerLibraryActivity extends BaseActivity {
    /**
     * Maps a group title's adapter position to its group, with the same keys as groupPositions, so
     * lookups must use a title position, never an item position.
     */
    private Map<Integer, MaterialPack> groupByPosition = new HashMap<Integer, MaterialPack>();
    private List<MaterialPack> stickerGroups;
    private List<MaterialInfo> bannerStickers;
    private List<MaterialInfo> featuredStickers;
    private StickerLibraryActivity.StickerAdapter adapter = new StickerLibraryActivity.StickerAdapter();
    private StickerStore downloader;
    /**
     * Set from the start_with_result extra; decides whether detail screens are opened for a result
     * so an applied sticker can be handed back to this screen's caller.
     */
    private boolean startWithResult = false;
    /**
     * Group name from the sticker_name extra; the grid opens scrolled to the title of the group
     * with this name.
     */
    private String stickerName;
    // adapter position of each group title
    private int[] groupPositions;
    /**
     * Adapter position to scroll to when the grid is first shown; it stays -1 when no group name
     * matches, and then no scroll is made.
     */
    private int initialPosition = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sticker_library);
        startWithResult = getIntent().getBooleanExtra("start_with_result", false);
        stickerName = getIntent().getStringExtra("sticker_name");
        findViewById(R.id.sticker_lib_top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving by the back arrow reports code 1911 with no data.
                finishWithResult(null);
            }
        });
        findViewById(R.id.sticker_lib_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent2 = new Intent(StickerLibraryActivity.this, StickerLibrarySettingActivity.class);
                startActivity(intent2);
            }
        });
        initData();
        setupRecyclerView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds every row so an item downloaded on the detail screen shows the apply label on
        // return.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        finishWithResult(null);
        super.onBackPressed();
    }

    /**
     * Every exit from this screen reports result code 1911; data is null when leaving by back, or
     * the intent forwarded from an apply on the detail screen.
     */
    void finishWithResult(Intent data) {
        setResult(1911, data);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1641 is the result the detail screen sets when a sticker is applied while it was started
        // for a result; its data, carrying the sticker, is passed on to this screen's caller. The
        // request code is not checked, so any child returning 1641 ends this screen.
        if (resultCode == 1641) {
            setResult(1911, data);
            finishWithResult(data);
        }
    }

    private void initData() {
        downloader = new StickerStore(this, 1);
        bannerStickers = StickerManager.getInstance().getBannerStickers();
        featuredStickers = StickerManager.getInstance().getAllStickers();
        stickerGroups = StickerManager.getInstance().getStickerGroups();
        // With no groups, groupPositions stays null, so getItemCount returns 0 and the grid stays
        // empty.
        if (stickerGroups == null || stickerGroups.size() == 0) {
            Toast.makeText(this, "Data Error", Toast.LENGTH_SHORT).show();
            return;
        }
        // groupPositions[i] is the title position of group i. Position 0 is the banner, so the
        // first title is at 1, and each later title follows the previous title plus its items. The
        // extra last entry is one past the final item. Example: groups of 3 and 2 items give {1,
        // 5, 8}: banner 0, title 1, items 2 to 4, title 5, items 6 and 7.
        groupPositions = new int[stickerGroups.size() + 1];
        groupPositions[0] = 1;
        for (int i = 0; i < stickerGroups.size(); i++) {
            MaterialPack group = stickerGroups.get(i);
            groupPositions[i + 1] = groupPositions[i] + group.items.size() + 1;
            Log.i("Test", "positions[" + (i + 1) + "]=" + groupPositions[i + 1] + " size:" + group.items.size());
            // Both branches store groupPositions[i], because for i == 0 that is groupPositions[0];
            // each group is keyed by its own title position.
            if (i == 0)
                groupByPosition.put(groupPositions[0], group);
            else
                groupByPosition.put(groupPositions[i], group);
            // groupPositions[i] is already set at this point; if several groups share the name,
            // the last match wins.
            findInitialPosition(i,group);
        }
    }

    /**
     * Records the title position of the group whose name equals stickerName; a null or empty
     * stickerName never matches.
     */
    private void findInitialPosition(int index,MaterialPack group){
        if(!TextUtils.isEmpty(stickerName) && stickerName.equals(group.getName())){
            initialPosition = groupPositions[index];
        }
    }

    private void setupRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.stickerLibraryRecyclerView);
        // Two spans per row: each item takes one span, while the banner and titles take both so
        // they fill a whole row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0) {
                    return 2;
                }
                // Titles are found by a linear scan of groupPositions, the same test
                // getItemViewType uses, so span size and row type always agree.
                for (int pos : groupPositions) {
                    if (position == pos) {
                        return 2;
                    }
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The scroll is requested right after the adapter is set, so the first layout starts at
        // the matched group title.
        if(initialPosition != -1){
            layoutManager.scrollToPosition(initialPosition);
        }
    }

    /**
     * Builds banner, title and item rows from the activity's groupPositions and groupByPosition;
     * it reads the activity's lists directly and holds no data of its own.
     */
    class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * View type ids returned by getItemViewType and switched on in onCreateViewHolder.
         */
        private int bannerViewType = 1;
        private int itemViewType = 2;
        private int titleViewType = 3;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == bannerViewType) {
                // Unlike the other rows, the banner is inflated without a parent; its pager is
                // sized in code in setupBannerPager.
                return new BannerHolder(View.inflate(StickerLibraryActivity.this,
                        R.layout.ly_sticker_lib_top_banner, null));
            } else if (viewType == titleViewType) {
                return new GroupTitleHolder(LayoutInflater.from(StickerLibraryActivity.this).inflate(R.layout.ly_sticker_lib_group_title, parent, false));
            } else if (viewType == itemViewType) {
                // Inflated against the parent without attaching, so the root has layout params
                // that ItemHolder can resize.
                return new ItemHolder(LayoutInflater.from(StickerLibraryActivity.this).inflate(R.layout.ly_sticker_lib_item, parent, false));
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Rebinding the banner refreshes the pager pages and gives the indicator the current
            // banner count.
            if (position == 0) {
                if (holder instanceof BannerHolder) {
                    ((BannerHolder) holder).bannerAdapter.notifyDataSetChanged();
                    ((BannerHolder) holder).indicator.setViewCount(bannerStickers.size());
                }
            } else if (holder instanceof ItemHolder) {
                // Maps the position back to its group: with {1, 5, 8}, position 6 gives group 1
                // and item index 6 - 5 - 1 = 0.
                int pos = findGroupIndex(position);
                if(pos==-1)
                    return;
                int itemIndex = position - groupPositions[pos] - 1;
                List<MaterialInfo> items = groupByPosition.get(groupPositions[pos]).items;
                ItemHolder itemHolder = (ItemHolder) holder;
                // An out-of-range index clears the image and name instead of binding an item.
                if (items != null && itemIndex >= 0 && itemIndex < items.size()) {
                    MaterialInfo item = items.get(itemIndex);
                    String icon = item.getIcon();
                    Glide.with(StickerLibraryActivity.this).load(icon).
                            apply(new RequestOptions().placeholder(R.drawable.place_holder_img)).into(itemHolder.image);
                    itemHolder.name.setText(item.getPath());
                    // Each branch sets every property the other branch changes, because holders
                    // are reused across rows with different download states.
                    if (downloader.isStickerDownloaded(1, item)) {
                        // Padding is read before setBackgroundResource and put back afterwards,
                        // since setting a background drawable can replace the view's padding with
                        // the drawable's; top and bottom are forced to 0.
                        int left = itemHolder.hintText.getPaddingLeft();
                        int right = itemHolder.hintText.getPaddingRight();
                        itemHolder.hintText.setTextColor(getResources().getColor(R.color.white));
                        itemHolder.hintText.setBackgroundResource(R.drawable.sticker_library_textview_bg);
                        itemHolder.hintText.setText(getString(R.string.sticker_lib_item_apply));
                        itemHolder.hintText.setPadding(left, 0, right, 0);
                        itemHolder.hintIcon.setVisibility(View.GONE);
                        // Downloaded items centre the name in the row with no left margin.
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) itemHolder.name.getLayoutParams();
                        lp.leftMargin = 0;
                        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                        itemHolder.name.setLayoutParams(lp);
                    } else {
                        int left = itemHolder.hintText.getPaddingLeft();
                        int right = itemHolder.hintText.getPaddingRight();
                        itemHolder.hintText.setTextColor(0xFFFFBB44);
                        itemHolder.hintText.setBackgroundResource(R.drawable.stroke_not_normal_usually);
                        itemHolder.hintText.setText(getString(R.string.sticker_lib_item_tips));
                        itemHolder.hintIcon.setVisibility(View.VISIBLE);
                        itemHolder.hintText.setPadding(left, 0, right, 0);
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) itemHolder.name.getLayoutParams();
                        // Items not yet downloaded leave room for the hint icon: an 8 dp left
                        // margin, CENTER_IN_PARENT cleared (a subject of 0 removes the rule) and
                        // vertical centring only.
                        lp.leftMargin = DensityUtil2.dpToPx(StickerLibraryActivity.this, 8.0f);
                        lp.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                        lp.addRule(RelativeLayout.CENTER_VERTICAL);
                        itemHolder.name.setLayoutParams(lp);
                    }
                } else {
                    itemHolder.image.setImageBitmap(null);
                    itemHolder.name.setText("");
                }
            } else if (holder instanceof GroupTitleHolder) {
                GroupTitleHolder titleHolder = (GroupTitleHolder) holder;
                // A title row's own position is a key of groupByPosition, so the group is looked
                // up by it directly.
                for (int group_position : groupPositions) {
                    if (position == group_position) {
                        MaterialPack group = groupByPosition.get(position);
                        titleHolder.groupName.setText(group.getName());
                    }
                }
            }
        }

        /**
         * Returns the index i of the group whose title lies before pos and whose next title lies
         * after it. For {1, 5, 8}, pos 3 gives 0 and pos 7 gives 1, while positions 0, 1 and 5
         * fail the strict comparisons and give -1.
         */
        private int findGroupIndex(int pos){
            for(int i = 0;i<groupPositions.length;i++){
                if(pos > groupPositions[i] && ( i==groupPositions.length-1 || pos< groupPositions[i+1])){
                    return i;
                }
            }
            return -1;
        }

        class GroupTitleHolder extends RecyclerView.ViewHolder {
            private TextView groupName;
            private ImageView groupIcon;

            public GroupTitleHolder(View itemView) {
                super(itemView);
                groupName = (TextView) itemView.findViewById(R.id.group_name);
                groupIcon = (ImageView) itemView.findViewById(R.id.sticker_group_icon);
            }
        }

        /**
         * Position 0 is the banner, any position listed in groupPositions is a title, and every
         * other position is an item.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return bannerViewType;
            }
            for (int group_position : groupPositions) {
                if (position == group_position) {
                    return titleViewType;
                }
            }
            return itemViewType;
        }


        @Override
        public int getItemCount() {
            // Null until initData has found at least one group.
            if (groupPositions == null) {
                return 0;
            }
            // Counts the banner, one title per group and featuredStickers as the items; this
            // equals the last groupPositions entry only when featuredStickers holds as many
            // entries as all the groups' items together.
            return featuredStickers.size() + 1 + stickerGroups.size();
        }

        class BannerHolder extends RecyclerView.ViewHolder {
            StickerLibraryTopViewPagerIndicator indicator;
            /**
             * One page per banner sticker; each page's view is itself the key object, which
             * isViewFromObject compares by identity and destroyItem removes.
             */
            private PagerAdapter bannerAdapter = new PagerAdapter() {

                @Override
                public int getCount() {
                    return bannerStickers.size();
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    if (object instanceof View)
                        container.removeView((View) object);
                }

                @Override
                public Object instantiateItem(ViewGroup container, final int position) {
                    final View contentView = View.inflate(StickerLibraryActivity.this,
                            R.layout.ly_sticker_lib_top_banner_item, null);
                    final ImageView bannerImage = (ImageView) contentView.findViewById(R.id.iconImgView);
                    ViewGroup.LayoutParams layoutParams = bannerImage.getLayoutParams();
                    layoutParams.width = DensityUtil2.getScreenWidth(StickerLibraryActivity.this);
                    // The height is 0.56666666 of the screen width: on a 1000 px wide screen,
                    // (int) 566.67 gives 566 px.
                    layoutParams.height = (int) (layoutParams.width * 0.56666666f);
                    String source_url = bannerStickers.get(position).getSourceUrl();
                    // The target only sets the loaded drawable on this page's ImageView.
                    Glide.with(StickerLibraryActivity.this).load(source_url).into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            bannerImage.setImageDrawable(resource);
                        }
                    });
                    container.addView(contentView);
                    bannerImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(StickerLibraryActivity.this, StickerLibraryDetailActivity.class);
                            // position is captured when the page is built, so each page opens its
                            // own banner sticker; with startWithResult the detail screen is
                            // started with request code 1640, and its result reaches
                            // onActivityResult.
                            intent.putExtra("sticker", bannerStickers.get(position));
                            if (startWithResult) {
                                intent.putExtra("start_with_result", true);
                                startActivityForResult(intent, 1640);
                            } else {
                                startActivity(intent);
                            }
                        }
                    });
                    return contentView;
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }
            };

            public BannerHolder(View itemView) {
                super(itemView);
                setupBannerPager(itemView);
            }

            private void setupBannerPager(View view) {
                ViewPager bannerPager = (ViewPager) view.findViewById(R.id.sticker_view_pager);
                indicator = (StickerLibraryTopViewPagerIndicator) view.findViewById(R.id.indicator_viewpager);
                // Keeps three pages on each side alive, so neighbouring pages are already built
                // while swiping.
                bannerPager.setOffscreenPageLimit(3);
                // The indicator starts on page 0; its page count is set later in onBindViewHolder.
                indicator.setSelected(0);
                ViewGroup.LayoutParams layoutParams = bannerPager.getLayoutParams();
                layoutParams.width = DensityUtil2.getScreenWidth(StickerLibraryActivity.this);
                layoutParams.height = (int) (layoutParams.width * 0.56666666f);
                bannerPager.setPageTransformer(true, new ViewPager.PageTransformer() {
                    @Override
                    public void transformPage(View page, float position) {
                        float MIN_SCALE = 0.85f;
                        float MIN_ALPHA = 1f;
                        int w = page.getWidth();
                        int h = page.getHeight();
                        if (position < -1) { // [-Infinity,-1)
                            // This page is way off-screen to the left.
                            page.setAlpha(0);
                        } else if (position <= 1) { // [-1,1]
                            // Modify the default slide transition to shrink the page as well
                            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                            // position is the page's offset from the centre in page widths; within
                            // [-1, 1] pages shrink toward 0.85 of full size. Example: at 0.1 the
                            // scale is max(0.85, 0.9) = 0.9, and a 1000 by 567 page gets
                            // horzMargin 50 and vertMargin about 28.35.
                            float vertMargin = h * (1 - scaleFactor) / 2;
                            float horzMargin = w * (1 - scaleFactor) / 2;
                            if (position < 0) {
                                // Pages to the left move right and pages to the right move left,
                                // pulling neighbours in toward the current page; at 0.1 that shift
                                // is -50 + 14.175, about -35.8 px.
                                page.setTranslationX(horzMargin - vertMargin / 2);
                            } else {
                                page.setTranslationX(-horzMargin + vertMargin / 2);
                            }

                            // Scale the page down (between MIN_SCALE and 1)
                            page.setScaleX(scaleFactor);
                            page.setScaleY(scaleFactor);

                            // With MIN_ALPHA at 1 this gives 1 for every page in [-1, 1]; only
                            // pages more than one width away are hidden.
                            page.setAlpha(MIN_ALPHA +
                                    (scaleFactor - MIN_SCALE) /
                                            (1 - MIN_SCALE) * (1 - MIN_ALPHA));

                        } else { // (1,+Infinity]
                            // This page is way off-screen to the right.
                            page.setAlpha(0);
                        }
                    }
                });
                bannerPager.setAdapter(bannerAdapter);
                bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Keeps the indicator in step with the page the user lands on.
                        indicator.setSelected(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
            }
        }

        class ItemHolder extends RecyclerView.ViewHolder {
            StickerItemImageView image;
            TextView name;
            TextView hintText;
            ImageView hintIcon;

            public ItemHolder(View itemView) {
                super(itemView);
                // Each item is a square half the screen width, one per grid column; the layout
                // params exist here because the view was inflated against its parent.
                itemView.getLayoutParams().width = (int) (DensityUtil2.getScreenWidth(StickerLibraryActivity.this) / 2);
                itemView.getLayoutParams().height = (int) (DensityUtil2.getScreenWidth(StickerLibraryActivity.this) / 2);
                image = (StickerItemImageView) itemView.findViewById(R.id.sticker_item_group_icon);
                hintIcon = (ImageView) itemView.findViewById(R.id.sticker_item_hint);
                name = (TextView) itemView.findViewById(R.id.sticker_item_group_name);
                hintText = (TextView) itemView.findViewById(R.id.sticker_item_tv_hint);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, since the holder may have been
                        // rebound since it was created, and is mapped to a group and an item as in
                        // onBindViewHolder.
                        int pos = getAdapterPosition();
                        int groupPos = findGroupIndex(pos);
                        if(groupPos==-1)
                            return;
                        int itemIndex = pos - groupPositions[groupPos] - 1;
                        List<MaterialInfo> items = groupByPosition.get(groupPositions[groupPos]).items;
                        Intent intent = new Intent(StickerLibraryActivity.this, StickerLibraryDetailActivity.class);
                        intent.putExtra("sticker", items.get(itemIndex));
                        if (startWithResult) {
                            intent.putExtra("start_with_result", true);
                            startActivityForResult(intent, 1640);
                        } else {
                            startActivity(intent);
                        }
                    }
                });
            }
        }
    }
}
