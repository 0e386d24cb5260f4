/*
 * Android activity for picking photos from the device's media store. On creation it scans the
 * media database, using MediaDbScanner on API 10 and below and otherwise the AsyncMediaDbScanner
 * singleton, then fills an album list from the result. Tapping an album shows a PhotoGridFragment
 * with that album's photos over the list. Photos picked in the grid go into the choose bar, and a
 * counter shows the selected count against maxCount. The back button closes the activity from the
 * album list, or hides the grid and brings the list back.
 */
package org.cyvirix.lib.sysphotoselector;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import org.cyvirix.lib.activity.FragmentActivityTemplate;
import org.cyvirix.lib.service.ImageMediaItem;
import org.cyvirix.lib.view.PhotoChooseBarView;

import unnamed.AlbumListAdapter;
import unnamed.AsyncMediaDbScanner;
import unnamed.MediaDbScanner;
import unnamed.MediaScanConfig;
import unnamed.MediaScanResult;
import unnamed.OnMediaDbScanListener;
import unnamed.PhotoGridFragment;
import unnamed.PhotoSelectorSession;
import unnamed.R;
import unnamed.DensityUtil2;
import unnamed.SupportFragmentTransaction;

public class MultiPhotoSelectorActivity extends FragmentActivityTemplate implements	PhotoGridFragment.OnPhotoSelectListener, PhotoChooseBarView.OnChooseClickListener {

	/**
	 * Built only in showScanResult, once a scan result arrives, and disposed in onDestroy.
	 */
	AlbumListAdapter adapter;
	/**
	 * Created lazily on the first album tap and reused after that; the back handler reaches it
	 * only while the list is hidden, which happens only after that first tap.
	 */
	PhotoGridFragment photoFragment;
	PhotoChooseBarView chooseBar;

	ListView listView;
	TextView countView;

	/**
	 * Format string that gets two arguments, the current count and maxCount.
	 */
	String selectedFormat;

	int maxCount = 9;
	int minSelect = 1;

	ImageView backButton;
	TextView titleView;
	Button okButton;

	/**
	 * Column count and spacing are given to the grid fragment only when it is first created.
	 */
	private int columnCount = 4;

	private int spacingX = 0;
	private int spacingY = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_ps_multi_selector);

		// The session is begun here and in onStart, and ended in onStop and onDestroy.
		PhotoSelectorSession.begin();

		listView = (ListView) findViewById(R.id.listView1);
		okButton = (Button) findViewById(R.id.btOK);
		selectedFormat = getResources().getString(R.string.photo_selected);
		countView = (TextView) findViewById(R.id.tx_middle);

		// The counter starts at zero of maxCount, so with the defaults it is formatted with 0 and
		// 9.
		String format = String.format(selectedFormat, 0, maxCount);
		countView.setText(format);

		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The OK button only forwards to the choose bar; results come back through the
				// listener methods registered at 143-144.
				chooseBar.performChoose();
			}

		});

		// Pick the media scanner by platform version
		if (Build.VERSION.SDK_INT <= 10) {
			MediaScanConfig dataSource = new MediaScanConfig();
			MediaDbScanner media = new MediaDbScanner(getContext(), dataSource);
			media.setOnMediaDbScanListener(new OnMediaDbScanListener() {

				@Override
				public void onScanFinished(MediaScanResult result) {
					// The album list is filled before the progress indicator is hidden.
					showScanResult(result);
					hideProgress();
				}
			});
			media.scan();
		} else {
			// init must run before getInstance; the singleton is released in the callback, after
			// its result has been shown.
			AsyncMediaDbScanner.init(this,
					new MediaScanConfig());
			AsyncMediaDbScanner scanner = AsyncMediaDbScanner.getInstance();
			scanner.setOnMediaDbScanListener(new OnMediaDbScanListener() {

				@Override
				public void onScanFinished(MediaScanResult result) {
					showScanResult(result);
					AsyncMediaDbScanner.release();
					hideProgress();
				}

			});
			scanner.scan();
		}

		titleView = (TextView) findViewById(R.id.tx_title);
		backButton = (ImageView) findViewById(R.id.btBack);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A visible album list means the user is at the top level, so back leaves;
				// otherwise the grid is showing and back returns to the list.
				if (listView.getVisibility() == View.VISIBLE) {
					closeActivity();
				} else {
					if (!photoFragment.isHidden()) {
						titleView.setText(getResources().getString(R.string.lib_album));
						SupportFragmentTransaction ft = getSupportFragmentManager()
								.beginTransaction();
						photoFragment.reset();
						photoFragment.setContext(MultiPhotoSelectorActivity.this);
						ft.hide(photoFragment);
						ft.commit();
						listView.setVisibility(View.VISIBLE);
					}

				}
			}
		});

		chooseBar = (PhotoChooseBarView) findViewById(R.id.photoChooseBarView1);
		chooseBar.setOnChooseClickListener(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each adapter item is the list of photos in one album.
				List<ImageMediaItem> newMediaList = (List<ImageMediaItem>) adapter
						.getItem(position);

				if (photoFragment == null) {
					// The width argument is a quarter of the screen width, for example 1080 px
					// gives 270; it is fixed at 4 and does not follow columnCount.
					photoFragment = PhotoGridFragment.newInstance(DensityUtil2.getScreenWidth(MultiPhotoSelectorActivity.this) / 4);
					photoFragment.setSpacing(spacingX,spacingY);
					photoFragment.setColumnCount(columnCount);
					photoFragment.setContext(MultiPhotoSelectorActivity.this);
					photoFragment.setOnPhotoSelectListener(
							MultiPhotoSelectorActivity.this);
					// The second argument is false on the first fill and true when an existing
					// fragment is refilled at 170.
					photoFragment.setItems(newMediaList,
							false);

					getSupportFragmentManager().beginTransaction()
							.add(R.id.container, photoFragment)
							.commit();
				} else {
					photoFragment.reset();
					photoFragment.setContext(MultiPhotoSelectorActivity.this);
					photoFragment.setItems(newMediaList, true);
					SupportFragmentTransaction ft = getSupportFragmentManager()
							.beginTransaction();
					ft.show(photoFragment);
					ft.commit();
				}
				String title = adapter.getAlbumName(position);
				titleView.setText(title);
				listView.setVisibility(View.INVISIBLE);
			}

		});
	}

	/**
	 * A null result shows a toast and leaves the list without an adapter; otherwise a new adapter
	 * replaces any earlier one.
	 */
	private void showScanResult(MediaScanResult result) {
		if (result != null) {
			List<List<ImageMediaItem>> allList = result
					.getItemGroups();
			Log.v("lb", String.valueOf(allList.size()));
			adapter = new AlbumListAdapter(MultiPhotoSelectorActivity.this);
			if (listView != null) {
				adapter.setListView(listView);
			}
			adapter.setData(result, allList);
			listView.setAdapter(adapter);
		} else {
			Toast.makeText(this, "No picture!", Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onDestroy() {
		// Ends the session, then disposes and nulls the adapter, fragment and choose bar before
		// the superclass teardown.
		PhotoSelectorSession.end();

		if (adapter != null) {
			adapter.dispose();
		}
		adapter = null;
		if (photoFragment != null) {
			photoFragment.reset();
		}
		photoFragment = null;

		if (chooseBar != null) {
			chooseBar.dispose();
		}
		chooseBar = null;

		super.onDestroy();
	}

	@Override
	public void onStart() {
		PhotoSelectorSession.begin();
        super.onStart();
	}

	@Override
	public void onStop() {
		PhotoSelectorSession.end();
		super.onStop();
	}

	@Override
	public void onPhotoSelected(ImageMediaItem info, View view) {
		// The count is read back from the bar rather than kept here, so additions and removals at
		// 250 stay consistent.
		chooseBar.addItem(info);
		String format = String.format(selectedFormat,
				chooseBar.getItemCount(), maxCount);
		countView.setText(format);
		
	}

	@Override
	public void onChooseItemRemoved(ImageMediaItem info) {
		String format = String.format(selectedFormat, chooseBar.getItemCount(),
				maxCount);
		countView.setText(format);
	}

	public void closeActivity() {
		finish();
	}

	/**
	 * Returns the activity itself, which is passed to MediaDbScanner on old platforms.
	 */
	public Context getContext() {
		return this;
	}

	@Override
	public void onUrisChosen(List<Uri> list) {
	}

	@Override
	public void onItemsChosen(List<Uri> list, List<ImageMediaItem> itemList) {
		
	}

	
}
