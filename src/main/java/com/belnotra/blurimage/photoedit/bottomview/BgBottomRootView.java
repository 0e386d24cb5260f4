/*
 * Builds a one-row strip of background choices inside a horizontal scroll view: a none entry
 * followed by five groups whose children stay hidden until the group is tapped. The items list
 * feeds both the adapter and the grid sizing, so every change to it is followed by updateGridWidth
 * and adapter.replaceItems. Tapping a group inserts or removes its children in place, and
 * expanding also schedules a smooth scroll that the layout listener performs after the wider grid
 * is laid out. Tapping any other item highlights it and reports its position, with the list, to
 * itemListener.
 */
package com.belnotra.blurimage.photoedit.bottomview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.belnotra.blurimage.R;
import com.belnotra.blurimage.photoedit.adapter.BgBottomAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.ListItem;
import unnamed.DensityUtil2;
import unnamed.ItemClickListener;

public class BgBottomRootView extends LinearLayout {

	private Context context;
	private HorizontalScrollView scrollView;
	private GridView gridView;
	/**
	 * Holds the top-level entries plus the children of expanded groups, in display order. The same
	 * child objects are in both this list and their group's child list.
	 */
	private List<ListItem> items;
	private BgBottomAdapter adapter;
	/**
	 * Cell width and gap between cells in pixels, converted from 60 and 16 dip. Both must be set
	 * before updateGridWidth runs, or the width comes out as 0.
	 */
	private int itemWidth;
	private int itemSpacing;
	
	// The position to scroll to when a group is expanded
	private int scrollTargetX;

	// True if the scroll view needs scrolling after the layout pass
	private boolean scrollPending;
	
	/**
	 * Receives taps on non-group items only; group taps are handled inside this view.
	 */
	private ItemClickListener<ListItem> itemListener;

	public void setItemListener(ItemClickListener<ListItem> itemListener) {
		this.itemListener = itemListener;
	}

	public BgBottomRootView(Context context) {
		this(context, null);
	}

	public BgBottomRootView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BgBottomRootView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) { 
		this.context = context;
		LayoutInflater.from(this.context).inflate(R.layout.bg_bottom_root, this);
		scrollView = (HorizontalScrollView) findViewById(R.id.bg_h_scroll);
		gridView = (GridView) findViewById(R.id.bg_grid);
		
		// The items must exist before the adapter and the width calculation read them.
		populateItems();
		adapter = new BgBottomAdapter(this.context);
		gridView.setAdapter(adapter);
		itemWidth = DensityUtil2.dip2px(this.context, 60.0F);
		itemSpacing = DensityUtil2.dip2px(this.context, 16.0F);

		updateGridWidth();

		adapter.replaceItems(items);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Only the group items built in populateItems are marked as groups, so this branch
				// toggles a group. If all its children are shown they are removed; otherwise they
				// are inserted right after the group.
				if (items.get(position).isGroup()) {
					// containsAll of an empty list is true, so a group with no children counts as
					// shown and tapping it changes nothing visible.
					List<ListItem> children = items.get(position).getChildren();
					if (items.containsAll(children)) {
						items.removeAll(children);
					} else {
						// Children go right after their group, shifting later items. Example:
						// tapping the colour group at position 1 inserts its 39 colours at
						// positions 2 to 40, and the gradient group moves from 2 to 41.
						items.addAll(position + 1, children);
						scrollPending = true;
						// Taken from the tapped cell before the list changes. The group keeps its
						// position because children are inserted after it, so this x stays valid.
						scrollTargetX = (int) view.getX();
					}
					// Resizing runs on collapse too, so the strip shrinks back; collapsing the
					// colour group takes 45 items back to 6.
					updateGridWidth();
					adapter.replaceItems(items);
				} else {
					// Highlighting lives on the views, not the items. Every child view of the grid
					// is cleared first, so only the tapped one stays selected.
					for (int i = 0; i < parent.getChildCount(); i++) {
						parent.getChildAt(i).setSelected(false);
					}
					// Position 0 is the none entry, which is reported but never highlighted.
					if (position != 0) {
						view.setSelected(true);
					}
					if (itemListener != null) {
						// The live list is passed, so positions in it hold only until the next
						// expand or collapse tap shifts them.
						itemListener.onMyItemClick(position, items);
					}
				}
			}
		});
		gridView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right,
									   int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				// Scroll once the grid has been laid out with the expanded items
				if (scrollPending) {
					scrollView.smoothScrollTo(scrollTargetX, 0);
					scrollPending = false;
				}
			}
		});
	}
	
	/**
	 * Puts every item in its own column so the grid is a single row, and sizes it to n cells with
	 * n-1 gaps. Example: with 60 px cells and 16 px gaps, the six starting items give 6*76-16 =
	 * 440 px, and expanding the 39 colours makes 45 items, 45*76-16 = 3404 px.
	 */
	private void updateGridWidth() {
		gridView.setNumColumns(items.size());
		gridView.getLayoutParams().width = items.size()
				* (itemWidth + itemSpacing) - itemSpacing;
	}

	/**
	 * Builds six top-level entries in this order: none, then the colour (39 children), gradient
	 * (23), plant (9), cartoon (9) and texture (10) groups.
	 */
	private void populateItems() {
		items = new ArrayList<ListItem>();

		items.add(new ListItem(R.drawable.bg_none));

		ListItem bg_color_group = new ListItem(R.drawable.bg_color_group);
		bg_color_group.setGroup(true);
		ArrayList<ListItem> temp = new ArrayList<ListItem>();
		temp.add(new ListItem(R.drawable.bg_color_0));
		temp.add(new ListItem(R.drawable.bg_color_1));
		temp.add(new ListItem(R.drawable.bg_color_2));
		temp.add(new ListItem(R.drawable.bg_color_3));
		temp.add(new ListItem(R.drawable.bg_color_4));
		temp.add(new ListItem(R.drawable.bg_color_5));
		temp.add(new ListItem(R.drawable.bg_color_6));
		temp.add(new ListItem(R.drawable.bg_color_7));
		temp.add(new ListItem(R.drawable.bg_color_8));
		temp.add(new ListItem(R.drawable.bg_color_9));
		temp.add(new ListItem(R.drawable.bg_color_10));
		temp.add(new ListItem(R.drawable.bg_color_11));
		temp.add(new ListItem(R.drawable.bg_color_12));
		temp.add(new ListItem(R.drawable.bg_color_13));
		temp.add(new ListItem(R.drawable.bg_color_14));

		temp.add(new ListItem(R.drawable.bg_color_15));
		temp.add(new ListItem(R.drawable.bg_color_16));
		temp.add(new ListItem(R.drawable.bg_color_17));
		temp.add(new ListItem(R.drawable.bg_color_18));
		temp.add(new ListItem(R.drawable.bg_color_19));
		temp.add(new ListItem(R.drawable.bg_color_20));
		temp.add(new ListItem(R.drawable.bg_color_21));
		temp.add(new ListItem(R.drawable.bg_color_22));
		temp.add(new ListItem(R.drawable.bg_color_23));
		temp.add(new ListItem(R.drawable.bg_color_24));
		temp.add(new ListItem(R.drawable.bg_color_25));
		temp.add(new ListItem(R.drawable.bg_color_26));
		temp.add(new ListItem(R.drawable.bg_color_27));
		temp.add(new ListItem(R.drawable.bg_color_28));
		temp.add(new ListItem(R.drawable.bg_color_29));
		temp.add(new ListItem(R.drawable.bg_color_30));
		temp.add(new ListItem(R.drawable.bg_color_31));
		temp.add(new ListItem(R.drawable.bg_color_32));
		temp.add(new ListItem(R.drawable.bg_color_33));
		temp.add(new ListItem(R.drawable.bg_color_34));
		temp.add(new ListItem(R.drawable.bg_color_35));
		temp.add(new ListItem(R.drawable.bg_color_36));
		temp.add(new ListItem(R.drawable.bg_color_37));
		temp.add(new ListItem(R.drawable.bg_color_38));
		bg_color_group.setChildren(temp);
		items.add(bg_color_group);

		ListItem bg_gradinet_group = new ListItem();
		// Built with setDrawableRes instead of the constructor; it still needs setGroup(true) so that
		// tapping it expands it.
		bg_gradinet_group.setDrawableRes(R.drawable.bg_gradinet_group);
		bg_gradinet_group.setGroup(true);
		ArrayList<ListItem> gradients = new ArrayList<ListItem>();
		gradients.add(new ListItem(R.drawable.bg_gradinet_1));
		gradients.add(new ListItem(R.drawable.bg_gradinet_2));
		gradients.add(new ListItem(R.drawable.bg_gradinet_3));
		gradients.add(new ListItem(R.drawable.bg_gradinet_4));
		gradients.add(new ListItem(R.drawable.bg_gradinet_5));
		gradients.add(new ListItem(R.drawable.bg_gradinet_6));
		gradients.add(new ListItem(R.drawable.bg_gradinet_7));
		gradients.add(new ListItem(R.drawable.bg_gradinet_8));
		gradients.add(new ListItem(R.drawable.bg_gradinet_9));
		gradients.add(new ListItem(R.drawable.bg_gradinet_10));
		gradients.add(new ListItem(R.drawable.bg_gradinet_11));
		gradients.add(new ListItem(R.drawable.bg_gradinet_12));
		gradients.add(new ListItem(R.drawable.bg_gradinet_13));
		gradients.add(new ListItem(R.drawable.bg_gradinet_14));
		gradients.add(new ListItem(R.drawable.bg_gradinet_15));
		gradients.add(new ListItem(R.drawable.bg_gradinet_16));
		gradients.add(new ListItem(R.drawable.bg_gradinet_17));
		gradients.add(new ListItem(R.drawable.bg_gradinet_18));
		gradients.add(new ListItem(R.drawable.bg_gradinet_19));
		gradients.add(new ListItem(R.drawable.bg_gradinet_20));
		gradients.add(new ListItem(R.drawable.bg_gradinet_21));
		gradients.add(new ListItem(R.drawable.bg_gradinet_22));
		gradients.add(new ListItem(R.drawable.bg_gradinet_23));


		bg_gradinet_group.setChildren(gradients);
		items.add(bg_gradinet_group);

		
		ListItem bg_plant = new ListItem(R.drawable.bg_plant_group);
		bg_plant.setGroup(true);
		ArrayList<ListItem> plant_items = new ArrayList<ListItem>();
		// Plant, cartoon and texture children use the three-argument constructor with true and a
		// second _repeat drawable, unlike the single-drawable colour and gradient children.
		plant_items.add(new ListItem(R.drawable.bg_plant_1, true,
				R.drawable.bg_plant_1_repeat));
		plant_items.add(new ListItem(R.drawable.bg_plant_2, true,
				R.drawable.bg_plant_2_repeat));
		plant_items.add(new ListItem(R.drawable.bg_plant_3, true,
				R.drawable.bg_plant_3_repeat));
		plant_items.add(new ListItem(R.drawable.bg_plant_4, true,
				R.drawable.bg_plant_4_repeat));
		plant_items.add(new ListItem(R.drawable.bg_plant_5, true,
				R.drawable.bg_plant_5_repeat));
		plant_items.add(new ListItem(R.drawable.bg_plant_6, true,
				R.drawable.bg_plant_6_repeat));
		plant_items.add(new ListItem(R.drawable.bg_plant_7, true,
				R.drawable.bg_plant_7_repeat));
		plant_items.add(new ListItem(R.drawable.bg_plant_8, true,
				R.drawable.bg_plant_8_repeat));
		plant_items.add(new ListItem(R.drawable.bg_plant_9, true,
				R.drawable.bg_plant_9_repeat));
		bg_plant.setChildren(plant_items);
		items.add(bg_plant);

		ListItem bg_cartoon = new ListItem(R.drawable.bg_cartton_group);
		bg_cartoon.setGroup(true);
		ArrayList<ListItem> cartoon_items = new ArrayList<ListItem>();
		cartoon_items.add(new ListItem(R.drawable.bg_cartoon_1, true,
				R.drawable.bg_cartoon_1_repeat));
		cartoon_items.add(new ListItem(R.drawable.bg_cartoon_2, true,
				R.drawable.bg_cartoon_2_repeat));
		cartoon_items.add(new ListItem(R.drawable.bg_cartoon_3, true,
				R.drawable.bg_cartoon_3_repeat));
		cartoon_items.add(new ListItem(R.drawable.bg_cartoon_4, true,
				R.drawable.bg_cartoon_4_repeat));
		cartoon_items.add(new ListItem(R.drawable.bg_cartoon_5, true,
				R.drawable.bg_cartoon_5_repeat));
		cartoon_items.add(new ListItem(R.drawable.bg_cartoon_6, true,
				R.drawable.bg_cartoon_6_repeat));
		cartoon_items.add(new ListItem(R.drawable.bg_cartoon_7, true,
				R.drawable.bg_cartoon_7_repeat));
		cartoon_items.add(new ListItem(R.drawable.bg_cartoon_8, true,
				R.drawable.bg_cartoon_8_repeat));
		cartoon_items.add(new ListItem(R.drawable.bg_cartoon_9, true,
				R.drawable.bg_cartoon_9_repeat));
		bg_cartoon.setChildren(cartoon_items);
		items.add(bg_cartoon);

		ListItem bg_texture = new ListItem(R.drawable.bg_texture_group);
		bg_texture.setGroup(true);
		ArrayList<ListItem> texture_items = new ArrayList<ListItem>();
		texture_items.add(new ListItem(R.drawable.bg_texture_1, true,
				R.drawable.bg_texture_1_repeat));
		texture_items.add(new ListItem(R.drawable.bg_texture_2, true,
				R.drawable.bg_texture_2_repeat));
		texture_items.add(new ListItem(R.drawable.bg_texture_3, true,
				R.drawable.bg_texture_3_repeat));
		texture_items.add(new ListItem(R.drawable.bg_texture_4, true,
				R.drawable.bg_texture_4_repeat));
		texture_items.add(new ListItem(R.drawable.bg_texture_5, true,
				R.drawable.bg_texture_5_repeat));
		texture_items.add(new ListItem(R.drawable.bg_texture_6, true,
				R.drawable.bg_texture_6_repeat));
		texture_items.add(new ListItem(R.drawable.bg_texture_7, true,
				R.drawable.bg_texture_7_repeat));
		texture_items.add(new ListItem(R.drawable.bg_texture_8, true,
				R.drawable.bg_texture_8_repeat));
		texture_items.add(new ListItem(R.drawable.bg_texture_9, true,
				R.drawable.bg_texture_9_repeat));
		texture_items.add(new ListItem(R.drawable.bg_texture_10, true,
				R.drawable.bg_texture_10_repeat));
		bg_texture.setChildren(texture_items);
		items.add(bg_texture);
		
	}


}
