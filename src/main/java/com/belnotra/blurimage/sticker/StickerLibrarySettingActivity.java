/*
 * Lets the user reorder and delete sticker groups in a vertical list, and saves the order as a
 * JSON array of group names in shared preferences. Groups come from StickerStore.loadConfig and
 * are sorted by history before StickerAdapter receives them. A drag handle on each row starts an
 * ItemTouchHelper drag, and each move swaps two entries and saves the order again. Deleting
 * through the confirm dialog removes the row, saves the order and asks the store to remove that
 * group by name. The empty-state tip appears when loading returns nothing, loading fails, or the
 * last group is deleted.
 */
package com.belnotra.blurimage.sticker;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.blurimage.R;
import com.belnotra.blurimage.base.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

import unnamed.MaterialPack;
import unnamed.StickerStore;
import unnamed.TaskExecutor;
import androidx.recyclerview.widget.ItemTouchHelper;
import unnamed.SharedPrefsUtils;
import com.bumptech.glide.Glide;

public class StickerLibrarySettingActivity extends BaseActivity {
	/**
	 * Created in setupRecyclerView and also used by the delete dialog, so it exists before any row
	 * can be shown or deleted.
	 */
	private StickerStore repository;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(1);
		getWindow().setFlags(1024, 1024);
		setContentView(R.layout.activity_sticker_library_setting);

		findViewById(R.id.sticker_lib_top_back).setOnClickListener(new
				View.OnClickListener() {
					@Override
					public void onClick(View view) {
						closeActivity();
					}
				});
		setupRecyclerView((RecyclerView)findViewById(R.id.rv_data));
	}

	@Override
	public void onResume() {
		super.onResume();
	}


	@Override
	public void onPause() {
		super.onPause();
	}




	@Override
	public void onBackPressed() {
		closeActivity();
		super.onBackPressed();
	}

	void closeActivity() {
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code leaves this screen open.
		if (resultCode == 1641) {
			closeActivity();
		}
	}

	class StickerAdapter extends RecyclerView.Adapter {
		/**
		 * Display order of the rows. saveOrder writes exactly this order, so list positions and
		 * adapter positions must stay in step.
		 */
		private List<MaterialPack> stickers;

		private StickerAdapter() {
			this.stickers = new ArrayList();
		}

		class StickerViewHolder extends RecyclerView.ViewHolder {
			private TextView nameView;
			private ImageView iconView;
			private ImageView dragView;
			private ImageView deleteView;

			public StickerViewHolder(View view) {
				super(view);
				this.nameView = (TextView) view.findViewById(R.id.sticker_lib_setting_name_textview);
				this.iconView = (ImageView) view.findViewById(R.id.sticker_lib_setting_item_icon);
				this.dragView = (ImageView) view.findViewById(R.id.sticker_lib_setting_drag_imgview);
				this.deleteView = (ImageView) view.findViewById(R.id.sticker_lib_setting_delete_imgview);
				// Any touch on the handle starts the drag, not only a press. Returning true
				// consumes the event so the row itself does not react.
				this.dragView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent motionEvent) {
						StickerLibrarySettingActivity.this.startDrag(StickerViewHolder.this);
						return true;
					}
				});
				this.deleteView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						showDeleteDialog();
					}

					private void showDeleteDialog() {
						final AlertDialog alertDialog = new AlertDialog.Builder(StickerLibrarySettingActivity.this).create();
						View view = View.inflate(StickerLibrarySettingActivity.this, R.layout.ly_sticker_setting_delete_group_dialog, null);
						view.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								alertDialog.dismiss();
							}
						});
						view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// The removed pack is kept so its name can still be passed to
								// removeGroup below.
								MaterialPack removed = (MaterialPack) StickerAdapter.this.stickers.remove(StickerViewHolder.this.getAdapterPosition());
								StickerAdapter.this.notifyItemRemoved(StickerViewHolder.this.getAdapterPosition());
								StickerAdapter.this.notifyItemChanged(0, Integer.valueOf(StickerAdapter.this.stickers.size() - 2));
								// The order is rewritten before the store removal, so the saved
								// list no longer holds the deleted name.
								StickerAdapter.this.saveOrder();
								repository.removeGroup(removed.getName(), false);

								if (StickerAdapter.this.stickers.size() == 0) {
									findViewById(R.id.no_data_tips).setVisibility(View.VISIBLE);
								}
								alertDialog.dismiss();
							}
						});
						// The custom layout is set after show() because AlertDialog builds its own
						// content when it is first shown, and that would replace a view set
						// earlier.
						alertDialog.show();
						alertDialog.getWindow().setContentView(view);
					}
				});
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			return new StickerViewHolder(View.inflate(StickerLibrarySettingActivity.this, R.layout.ly_sticker_setting_item, null));
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
			StickerViewHolder holder = (StickerViewHolder) viewHolder;
			holder.nameView.setText(this.stickers.get(i).getName());
			Glide.with(StickerLibrarySettingActivity.this).load(this.stickers.get(i).getPath()).into(holder.iconView);
		}

		@Override
		public int getItemCount() {
			return this.stickers.size();
		}

		public void addStickers(List<MaterialPack> list) {
			// Adds to the existing rows rather than replacing them, so a second call would add
			// every pack again.
			this.stickers.addAll(list);
			notifyDataSetChanged();
		}

		public void moveSticker(int from, int to) {
			// Out-of-range positions are ignored so the swap cannot throw, for example -1 from
			// getAdapterPosition on a row that is no longer laid out. Moving from 2 to 1 swaps
			// those two entries and saves.
			if (from >= 0 && to >= 0 && from < this.stickers.size() && to < this.stickers.size()) {
				Collections.swap(this.stickers, from, to);
				saveOrder();
			}
		}

		private void saveOrder() {
			try {
				// Names are copied into the JSONArray on this thread, so the background write
				// never reads the live list while the UI keeps changing it.
				List names = new ArrayList();
				for (MaterialPack pack : this.stickers) {
					names.add(pack.getName());
				}

				final JSONArray jsonArray = new JSONArray(names);

				// The write runs on TaskExecutor off the UI thread. Each save writes the full list
				// under the same key, so the last write to run is the one kept.
				TaskExecutor.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						SharedPrefsUtils.putString(getApplicationContext(), "sp_sticker_store", "key_sticker_store", jsonArray.toString());
					}
				});
			} catch (Exception e) {
				// The error is only logged, and the on-screen order stays as it is even though it
				// was not saved.
				e.printStackTrace();
				Log.e("tag", "c3");
			}
		}
	}

	/**
	 * Kept as a field so that row holders can start drags through startDrag.
	 */
	ItemTouchHelper itemTouchHelper;

	private void setupRecyclerView(RecyclerView recyclerView) {
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		StickerAdapter adapter =new StickerAdapter();
		final StickerAdapter finalAdapter = adapter;
		recyclerView.setAdapter(adapter);
		itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
			@Override
			public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
				// Swipe flags are 0, so rows can only be dragged and never swiped, which is why
				// onSwiped is empty.
				return makeMovementFlags(3, 0);
			}

			@Override
			public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
				// Returning true tells ItemTouchHelper the move was applied, so it keeps tracking
				// the dragged row at its new position.
				finalAdapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
				finalAdapter.moveSticker(viewHolder.getAdapterPosition(), target.getAdapterPosition());
				return true;
			}

			@Override
			public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
			}
		});
		itemTouchHelper.attachToRecyclerView(recyclerView);

		repository = new StickerStore(this, 5);
		repository.loadConfig(new StickerStore.ConfigCallback() {
			@Override
			public void onLoaded(List<MaterialPack> list) {
				// A null or empty list shows the empty-state tip instead of an empty list.
				if (list != null && list.size() != 0) {
					// StickerStore.sortByHistory sorts the list in place before it is added, so
					// rows appear in that sorted order rather than in load order.
					StickerStore.sortByHistory(StickerLibrarySettingActivity.this, list);
					adapter.addStickers(list);
				} else {
					findViewById(R.id.no_data_tips).setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onStatus(int errorCode) {
				// A load error shows the same empty-state tip as an empty result.
				findViewById(R.id.no_data_tips).setVisibility(View.VISIBLE);
			}
		});
	}

	private void startDrag(StickerAdapter.StickerViewHolder viewHolder) {
		itemTouchHelper.startDrag(viewHolder);
	}


}
