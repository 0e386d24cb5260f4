/*
 * Shows a horizontal strip of sticker groups above a ViewPager whose pages run through all groups
 * back to back, with each group owning a run of pages that starts at its offset. Tapping a group
 * jumps the pager to that offset. Swiping to a page selects the group that owns it, scrolls the
 * strip to that group and updates an indicator that counts pages from the group's offset. Normal
 * groups reuse five pooled GridViews and adapters, chosen by page position modulo five, while
 * checked groups show a download card for the matching recommended sticker. Sticker clicks, long
 * clicks, downloads, close and store taps go to an optional StickerBarViewListener.
 */
package com.belnotra.blurimage.sticker;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belnotra.blurimage.R;
import com.belnotra.blurimage.sticker.view.StickerListPageIndicatorView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;
import unnamed.ImageAsset;
import unnamed.ImageResource;
import unnamed.MaterialInfo;
import unnamed.InstantScroller;
import unnamed.SharedPrefsUtils;
import unnamed.StickerGroupAdapter;
import unnamed.StickerListAdapter;
import unnamed.StickerManager;
import unnamed.StickerGroupManager;

public class StickerListBarView extends LinearLayout {

	/**
	 * Kept for the shared-preferences read that restores the applied group.
	 */
	private Context context;

	public interface StickerBarViewListener {
		void onTabSelected(int i);

		void onClose();

		void onStickerClick(ImageResource stickerData);

		void onGroupDownload(MaterialInfo materialInfo);

		void onStickerLongClick(ImageResource stickerData);
	}

	/**
	 * Read only when useDefault is true, when its path is looked up among the loaded group names.
	 */
	private MaterialInfo defaultGroup;
	private StickerBarViewListener listener;

	private StickerGroupAdapter groupAdapter;
	RecyclerView groupRecyclerView;
	private ViewPager viewPager;
	/**
	 * Runs parallel to the gridViews list built in loadPages, so adapter k drives grid k.
	 */
	private final List<StickerListAdapter> gridAdapters = new ArrayList<>();
	/**
	 * Installed into the pager by replaceScroller so that setCurrentPage can skip the scroll
	 * animation.
	 */
	InstantScroller pageScroller;

	/**
	 * True by default, so the attribute-set constructor never restores the stored applied group.
	 */
	private boolean useDefault = true;
	StickerGroupManager groupModel;

	public StickerListBarView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		initView(context);
		setupGroups(3);
	}

	/**
	 * With useDefault false, the group name last stored under "key_smd_apply" is selected once groups load.
	 */
	public StickerListBarView(Context context, boolean useDefault) {
		super(context);
		this.useDefault = useDefault;
		initView(context);
		setupGroups(1);
	}

	/**
	 * Created with the view, so posted runnables run on the looper of the thread that built the
	 * view.
	 */
	private Handler handler = new Handler();

	public void initView(Context context) {
		this.context = context;
		inflate(getContext(), R.layout.ly_sticker_bar_view, this);
		findViewById(R.id.sticker_bar_close_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					// The listener may be unset, so every callback checks it for null before
					// forwarding.
					listener.onClose();
				}
			}
		});
		findViewById(R.id.sticker_bar_store_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onTabSelected(1);
				}
			}
		});
		viewPager = (ViewPager) findViewById(R.id.sticker_group_viewpager);
	}

	public void setStickerBarViewListener(StickerBarViewListener stickerBarViewListener) {
		listener = stickerBarViewListener;
	}

	private void setupGroups(int flag) {
		// A new manager and adapter replace any earlier ones, which is how reset rebuilds the
		// strip.
		groupModel = new StickerGroupManager(getContext(), false);
		groupAdapter = new StickerGroupAdapter(getContext(), groupModel);
		// Selection starts at 0 until loadPages selects the group that owns page 0.
		groupAdapter.setSelectedPosition(0);
		groupAdapter.setListener(new StickerGroupAdapter.SelectListener() {
			@Override
			public void onSelected(int i) {
				selectGroup(i, true);
			}
		});
		groupRecyclerView = (RecyclerView) findViewById(R.id.groupRecyclerView);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		groupRecyclerView.setLayoutManager(linearLayoutManager);
		groupRecyclerView.setAdapter(groupAdapter);
		groupModel.load(new StickerGroupManager.LoadListener() {
			@Override
			public void onResult(int n) {
				// Pages are built only once groups have loaded, because the pager count and the
				// group offsets come from groupModel.
				groupAdapter.notifyDataSetChanged();
				loadPages(21);
				if (!useDefault) {
					String appliedGroupName = SharedPrefsUtils.getString(context, "sp_smd", "key_smd_apply");
					// A name that is not found gives -1, and then the selection made in loadPages
					// is kept.
					final int indexOfGroupName = groupAdapter.indexOfGroupName(appliedGroupName);
					if (indexOfGroupName != -1) {
						// The selection runs after a 300 ms delay and passes false, so the strip
						// is scrolled to the group as well.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								selectGroup(indexOfGroupName, false);
							}
						}, 300);
					}
				} else if (!(defaultGroup == null)) {
					String defaultGroupPath = defaultGroup.getPath();
					// The default group's path is matched against group names, so it is found only
					// if it equals one of them.
					final int defaultGroupIndex = groupAdapter.indexOfGroupName(defaultGroupPath);
					if (defaultGroupIndex != -1) {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								selectGroup(defaultGroupIndex, false);
							}
						}, 200);
					}
				}
			}
		});
	}

	/**
	 * fromStrip is true for taps on the strip itself. Other callers also scroll the strip to position.
	 */
	public void selectGroup(final int position, boolean fromStrip) {
		if (!fromStrip) {
			// The strip scroll is posted to the handler rather than run inline.
			handler.post(new Runnable() {
				@Override
				public void run() {
					groupRecyclerView.smoothScrollToPosition(position);
				}
			});
		}
		ImageAsset group = groupAdapter.getGroup(position);
		// The page jump happens for every caller, and a null group leaves the pager where it is.
		if (group != null) {
			setCurrentPage(group.getOffset(), false);
		}
	}

	public void reset() {
		if (groupAdapter != null) {
			groupAdapter.resetHolders(22);
		}
		// Set to null so no stale adapter is kept; setupGroups below creates a new one.
		groupAdapter = null;
		for (StickerListAdapter gridAdapter : gridAdapters) {
			gridAdapter.clearHolders();
		}

		// The adapter is detached before the pools are cleared, so the pager cannot build pages
		// with adapters that are being thrown away.
		viewPager.setAdapter(null);
		gridAdapters.clear();
		setupGroups(0);
	}

	private void loadPages(int i) {
		final List gridViews = new ArrayList();
		// Five grids are enough because ViewPager by default keeps only the current page and one
		// page on each side, and positions p-1, p and p+1 always differ modulo 5.
		for (int i2 = 0; i2 < 5; i2++) {
			final GridView gridView = (GridView) LayoutInflater.from(getContext()).inflate(R.layout.ly_sticker_item_gridview, null, false);
			gridViews.add(gridView);
			final StickerListAdapter gridAdapter = new StickerListAdapter(getContext());
			gridAdapters.add(gridAdapter);
			gridView.setAdapter(gridAdapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long j) {
					notifyStickerClick(gridAdapter.getSticker(position));
				}
			});
			gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long j) {
					if (listener != null) {
						listener.onStickerLongClick(gridAdapter.getSticker(i));
					}
					return true;
				}
			});
		}
		// Must run before any setCurrentPage call, because that method uses pageScroller.
		replaceScroller();
		final StickerListPageIndicatorView stickerListPageIndicatorView = (StickerListPageIndicatorView) findViewById(R.id.vp_indicator);
		// The group that owns page 0 is selected first, and the indicator is sized for it.
		int indexPageGroup = groupAdapter.findGroupIndex(0);
		groupAdapter.setSelectedPosition(indexPageGroup);
		ImageAsset group = groupAdapter.getGroup(indexPageGroup);
		// Checked groups show a download card instead of sticker pages, so the indicator is hidden
		// for them.
		if (group != null && group.isChecked()) {
			stickerListPageIndicatorView.setVisibility(GONE);
		}
		if (group != null) {
			stickerListPageIndicatorView.setPageCount(group.getPageCount(), true);
			// The page inside a group is the global page minus the group's offset; for page 0 in a
			// group with offset 0 that gives 0.
			stickerListPageIndicatorView.setSelectedPage(0 - group.getOffset(), false);
		}
		PagerAdapter pagesAdapter = new PagerAdapter() {
			@Override
			public int getCount() {
				// Counts pages over all groups, so positions index the whole sequence rather than
				// a single group.
				return groupModel.getRowCount();
			}

			@Override
			public Object instantiateItem(ViewGroup viewGroup, int position) {
				int findGroupIndex = groupAdapter.findGroupIndex(position);
				ImageAsset group = groupAdapter.getGroup(findGroupIndex);
				// Checked groups get a new download card each time they are instantiated. If no
				// recommended sticker matches the group name, the card stays blank and has no
				// download action.
				if (group.isChecked()) {
					MaterialInfo materialInfo = null;
					for (MaterialInfo next : StickerManager.getInstance().getRecommendStickers()) {
						if (group.getName().equals(next.getPath())) {
							materialInfo = next;
							break;
						}
					}
					View inflate = LayoutInflater.from(getContext()).inflate(R.layout.ly_sticker_bar_item_download_style, null, false);
					if (materialInfo != null) {
						ImageView imageView = (ImageView) inflate.findViewById(R.id.rec_icon);
						Glide.with(getContext()).load(materialInfo.getSourceUrl()).into(imageView);
						((TextView) inflate.findViewById(R.id.rec_name)).setText(materialInfo.getPath());
						final MaterialInfo materialInfo2 = materialInfo;
						inflate.findViewById(R.id.rec_download).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								if (!(materialInfo2 == null || listener == null)) {
									listener.onGroupDownload(materialInfo2);
								}
							}
						});
					}
					viewGroup.addView(inflate);
					return inflate;
				}
				// For example, position 7 uses pool slot 2, the same slot as positions 2 and 12.
				int i = position % 5;

				StickerListAdapter gridAdapter = gridAdapters.get(i);


				// Rebinds the shared adapter to this page's group and to the item offset within
				// that group.
				gridAdapter.setGroup(group, groupAdapter.getItemOffset(group, position));
				View view = (View) gridViews.get(i);
				// A pooled grid may still be attached from an earlier position, so it is detached
				// before being added again, because adding a view that already has a parent
				// throws.
				ViewGroup oldParent = (ViewGroup) view.getParent();
				if (oldParent != null) {
					oldParent.removeView(view);
				}
				viewGroup.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
				// Pooled grids stay in place here and are detached when reused, so only download
				// cards are removed.
				if (!gridViews.contains(obj)) {
					viewGroup.removeView((View) obj);
				}
			}

			@Override
			public boolean isViewFromObject(View view, Object obj) {
				// Pages are identified by the view itself, since instantiateItem returns the view
				// it added.
				return view == obj;
			}
		};
		viewPager.setAdapter(pagesAdapter);
		// Clears listeners left from earlier loads so that each page change is handled only once.
		viewPager.clearOnPageChangeListeners();
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(final int i) {
				final int findGroupIndex = groupAdapter.findGroupIndex(i);
				// Swiping drives the strip: the group that owns the page is highlighted and
				// scrolled into view.
				groupAdapter.setSelectedPosition(findGroupIndex);
				handler.post(new Runnable() {
					@Override
					public void run() {
						groupRecyclerView.smoothScrollToPosition(findGroupIndex);
					}
				});
				ImageAsset group = groupAdapter.getGroup(findGroupIndex);
				if (group == null) {
					return;
				}
				if (group.isChecked()) {
					// A download card has no pages, so the indicator count is set to 0 and the
					// indicator is hidden.
					stickerListPageIndicatorView.setPageCount(0, true);
					stickerListPageIndicatorView.setVisibility(GONE);
				} else {
					stickerListPageIndicatorView.setPageCount(group.getPageCount(), true);
					stickerListPageIndicatorView.setVisibility(VISIBLE);
				}
				// For example, page 6 in a group with offset 4 selects indicator page 2.
				stickerListPageIndicatorView.setSelectedPage(i - group.getOffset(), true);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int i) {
			}
		});
	}

	private void notifyStickerClick(ImageResource stickerData) {
		if (listener != null) {
			listener.onStickerClick(stickerData);
		}
	}

	public void setCurrentPage(final int page, boolean smoothScroll) {
		// far jumps switch the scroller to instant mode so intermediate pages are skipped
		if (Math.abs(viewPager.getCurrentItem() - page) > 1) {
			// The instant flag is held only for this setCurrentItem call and cleared right after
			// it, so later swipes animate normally.
			pageScroller.setInstantScroll(true);
			viewPager.setCurrentItem(page, smoothScroll);
			pageScroller.setInstantScroll(false);
			return;
		}
		// Adjacent pages, for example from 3 to 4, scroll with instant mode off.
		pageScroller.setInstantScroll(false);
		viewPager.setCurrentItem(page, smoothScroll);
	}

	private void replaceScroller() {
		pageScroller = new InstantScroller(viewPager.getContext());
		try {
			// Sets ViewPager's private mScroller field by reflection. If that fails, the stack
			// trace is printed and the pager keeps its own scroller, but pageScroller still
			// exists, so setCurrentPage never finds it null.
			Field declaredField = ViewPager.class.getDeclaredField("mScroller");
			declaredField.setAccessible(true);
			declaredField.set(viewPager, pageScroller);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
