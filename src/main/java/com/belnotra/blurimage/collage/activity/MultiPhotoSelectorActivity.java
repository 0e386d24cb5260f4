/*
 * Lets the user pick several photos: onCreate scans device media into albums shown in a list, and
 * tapping an album swaps the list for a PhotoGridFragment of that album, while back returns to the
 * list or closes the screen. Grid selections go to PhotoChooseBarView through onPhotoSelected, and
 * the counter text is rebuilt from the bar's item count and maxCount. The OK button asks the bar
 * to perform its choice, which comes back through onUrisChosen to launchTemplate, an empty hook
 * here. ImageLoadManager is resumed on create and start and paused on stop and destroy.
 */
package com.belnotra.blurimage.collage.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.belnotra.blurimage.R;

import java.util.List;

import org.cyvirix.lib.service.ImageMediaItem;
import org.cyvirix.lib.view.PhotoChooseBarView;

import unnamed.AlbumListAdapter;
import unnamed.ImageLoadManager;
import unnamed.LegacyMediaScanner;
import unnamed.MediaScanOptions;
import unnamed.MediaScanResult;
import unnamed.MediaScanner;
import unnamed.OnMediaDbScanListener;
import unnamed.PhotoGridFragment;
import unnamed.DensityUtil2;

/**
 * 图片多选页面
 */
public class MultiPhotoSelectorActivity extends FragmentActivityTemplate
		implements PhotoGridFragment.OnPhotoSelectedListener,
		PhotoChooseBarView.OnChooseClickListener {

	AlbumListAdapter adapter;
	ListView listView;
	TextView titleView;
	ImageView backButton;
	Button okButton;
	TextView counterView;

	/**
	 * Format filled with two numbers: how many photos are selected and the current maximum.
	 */
	String selectedFormat;

	PhotoChooseBarView chooseBarView;

	/**
	 * Limit shown in the counter; setMaxCount replaces it and passes the same value to the choose
	 * bar.
	 */
	int maxCount = 9;
	int minCount = 1;

	PhotoGridFragment photoGridFragment;

	/**
	 * Grid settings applied only when the fragment is first created.
	 */
	private int columnCount = 4;
	private int thumbWidth = 20;
	private int thumbHeight = 20;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ps_multi_selector);

		ImageLoadManager.resume();

		listView = (ListView) findViewById(R.id.listView1);
		okButton = (Button) findViewById(R.id.btOK);
		selectedFormat = getResources().getString(R.string.photo_selected);
		counterView = (TextView) findViewById(R.id.tx_middle);
		// With the default maxCount of 9 the counter starts as the format filled with 0 and 9.
		String text = String.format(selectedFormat, 0, maxCount);
		counterView.setText(text);

		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				chooseBarView.performChoose();
			}
		});
		// SDK 10 and below use LegacyMediaScanner; newer versions use the shared MediaScanner,
		// which is released in its callback after the albums are shown.
		if (Build.VERSION.SDK_INT <= 10) {
			final MediaScanOptions mediaSource = new MediaScanOptions();
			LegacyMediaScanner mediaScanner = new LegacyMediaScanner(
					getActivityContext(), mediaSource);
			mediaScanner.setOnMediaDbScanListener(new OnMediaDbScanListener() {

				@Override
				public void onScanFinished(MediaScanResult imageSource) {
					showAlbums(imageSource);
					dismissDialogFragment();
				}
			});
			mediaScanner.scan();
		} else {
			// init has to run before getInstance so the shared scanner exists with these options.
			MediaScanner.init(this, new MediaScanOptions());
			MediaScanner mediaScanner = MediaScanner.getInstance();
			mediaScanner.setOnMediaDbScanListener(new OnMediaDbScanListener() {

				@Override
				public void onScanFinished(MediaScanResult imageSource) {
					showAlbums(imageSource);
					MediaScanner.release();
					dismissDialogFragment();
				}
			});
			mediaScanner.scan();
		}

		titleView = (TextView) findViewById(R.id.tx_title);
		backButton = (ImageView) findViewById(R.id.btBack);
		backButton.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("WrongConstant")
			@Override
			public void onClick(View view) {
				// List visibility decides what back means: visible list closes the screen,
				// otherwise the grid is hidden and the album list returns.
				if (listView.getVisibility() == View.VISIBLE) {
					closeActivity();
				} else {
					if (!photoGridFragment.isHidden()) {
						titleView.setText(getResources().getString(
								R.string.lib_album));
						final FragmentTransaction ft = getSupportFragmentManager()
								.beginTransaction();

						// The grid's contents are released but the fragment is kept and only
						// hidden, so the next album tap reuses it.
						photoGridFragment.release();
						photoGridFragment.setContext(MultiPhotoSelectorActivity.this);
						ft.hide(photoGridFragment);
						ft.commitAllowingStateLoss();
						listView.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		chooseBarView = (PhotoChooseBarView) findViewById(R.id.photoChooseBarView1);
		chooseBarView.setOnChooseClickListener(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressLint("WrongConstant")
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {
				List album = (List) adapter
						.getItem(position);

				// First tap creates the grid with a quarter of the screen width, e.g. 1080 gives
				// 270; later taps reload the same fragment and show it again.
				if (photoGridFragment == null) {
					photoGridFragment = PhotoGridFragment.newInstance(DensityUtil2
							.getScreenWidth(MultiPhotoSelectorActivity.this) / 4);
					photoGridFragment.setThumbSize(thumbWidth, thumbHeight);
					photoGridFragment.setColumnCount(columnCount);
					photoGridFragment.setContext(MultiPhotoSelectorActivity.this);
					photoGridFragment
							.setOnPhotoSelectedListener(MultiPhotoSelectorActivity.this);
					photoGridFragment
							.setItems(album, false);
					getSupportFragmentManager().beginTransaction()
							.add(R.id.container, photoGridFragment)
							.commitAllowingStateLoss();
				} else {
					photoGridFragment.release();
					photoGridFragment.setContext(MultiPhotoSelectorActivity.this);
					photoGridFragment
							.setItems(album, true);
					final FragmentTransaction ft = getSupportFragmentManager()
							.beginTransaction();
					ft.show(photoGridFragment);
					ft.commitAllowingStateLoss();
				}
				titleView.setText(adapter.getAlbumName(position));
				// Hidden with INVISIBLE, which the back handler reads as not VISIBLE and so treats
				// as grid mode.
				listView.setVisibility(View.INVISIBLE);
			}
		});
	}

	@SuppressLint("WrongConstant")
	private void showAlbums(MediaScanResult imageSource) {
		// A null scan result leaves the list without an adapter and only shows a toast.
		if (null != imageSource) {
			List<List<ImageMediaItem>> lists = imageSource
					.getAlbumLists();

			Log.v("lb", String.valueOf(lists.size()));
			adapter = new AlbumListAdapter(this);
			if (listView != null) {
				adapter.setListView(listView);
			}
			adapter.setData(imageSource, lists);
			listView.setAdapter(adapter);
		} else {
			Toast.makeText(this, "No picture!", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onDestroy() {
		// Pauses image loading and releases adapter, grid and choose bar, nulling each before the
		// superclass teardown.
		ImageLoadManager.pause();
		if (adapter != null) {
			adapter.release();
		}
		adapter = null;
		if (photoGridFragment != null) {
			photoGridFragment.release();
		}
		photoGridFragment = null;

		if (chooseBarView != null) {
			chooseBarView.release();
		}
		chooseBarView = null;
		super.onDestroy();
	}

	@Override
	public void onStart() {
		ImageLoadManager.resume();
		super.onStart();
	}

	@Override
	public void onStop() {

		ImageLoadManager.pause();
		super.onStop();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * 设置最大可选图片数量
	 */
	public void setMaxCount(int count) {
		// Resets the counter to zero of count whatever is already selected; it needs counterView
		// and chooseBarView, so call it only after onCreate.
		String text = String.format(selectedFormat, 0, count);
		counterView.setText(text);
		chooseBarView.setMax(count);
		maxCount = count;
	}

	@Override
	public void onPhotoSelected(ImageMediaItem imageDataItem, View view) {
		// The count is read after addItem, so it includes the new photo, e.g. two already chosen
		// gives 3 of 9.
		chooseBarView.addItem(imageDataItem);
		String text = String.format(selectedFormat,
				chooseBarView.getItemCount(), maxCount);
		counterView.setText(text);
	}

	@Override
	public void onPhotoRemoved(ImageMediaItem item) {
		// Only the text is refreshed here; the count comes from the choose bar as it stands.
		String text = String.format(selectedFormat,
				chooseBarView.getItemCount(), maxCount);
		counterView.setText(text);
	}

	public void closeActivity() {
		finish();
	}

	/**
	 * The chosen photos go on to launchTemplate.
	 */
	@Override
	public void onUrisChosen(List<Uri> uris) {
		launchTemplate(uris);
	}

	/**
	 * Does nothing here; a subclass override receives the URIs chosen through the OK button.
	 */
	public void launchTemplate(List<Uri> uris) {
	}

	@Override
	public void onItemsChosen(List<Uri> uris, List<ImageMediaItem> items) {
	}

	public Context getActivityContext(){
		return this;
	}
}
