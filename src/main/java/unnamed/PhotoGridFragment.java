/*
 * Shows a list of media items as a GridView of square ImageViews of side cellWidth, filled by
 * ImageLoadManager, and reports a tapped item with its view. The spacing, column count and context
 * setters only take effect when called before onCreateView, which reads them once while building
 * the grid; setItems and release can swap the list at any time.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import org.cyvirix.lib.service.ImageMediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos of one album as a grid of square thumbnails; a tap reports the photo.
 */
public class PhotoGridFragment extends Fragment {

	public interface OnPhotoSelectedListener {
		void onPhotoSelected(ImageMediaItem item, View view);
	}

	private int cellWidth;
	private int horizontalSpacing;
	private int verticalSpacing;
	private int columnCount = 4;
	private Context context;
	private OnPhotoSelectedListener listener;
	private List<ImageMediaItem> items = new ArrayList<>();
	private GridView grid;

	/**
	 * The adapter reads the items field on every call, so replacing the list only needs
	 * notifyDataSetChanged.
	 */
	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Recycled cells are reused as they are; only a new cell gets the crop scale type and
			// its cellWidth square size.
			ImageView cell = (ImageView) view;
			if (cell == null) {
				cell = new ImageView(context);
				cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
				cell.setLayoutParams(new AbsListView.LayoutParams(cellWidth, cellWidth));
			}
			ImageLoadManager.load(cell, items.get(position).getPath(), cellWidth);
			return cell;
		}
	};

	/** cellWidth: the side of a thumbnail in pixels. */
	public static PhotoGridFragment newInstance(int cellWidth) {
		PhotoGridFragment fragment = new PhotoGridFragment();
		// The size is kept both in the field and in the arguments, so a fragment recreated by the
		// system without newInstance still gets it.
		fragment.cellWidth = cellWidth;
		Bundle args = new Bundle();
		args.putInt("cellWidth", cellWidth);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Sets the gaps between columns and between rows that onCreateView gives the grid.
	 */
	public void setThumbSize(int horizontalSpacing, int verticalSpacing) {
		this.horizontalSpacing = horizontalSpacing;
		this.verticalSpacing = verticalSpacing;
	}

	public void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setOnPhotoSelectedListener(OnPhotoSelectedListener listener) {
		this.listener = listener;
	}

	/** refresh: scroll back to the top for a new album. */
	public void setItems(List<ImageMediaItem> items, boolean refresh) {
		this.items = items;
		adapter.notifyDataSetChanged();
		if (refresh && grid != null) {
			grid.setSelection(0);
		}
	}

	public void release() {
		items = new ArrayList<>();
		adapter.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A context given through setContext wins; otherwise the hosting activity is used.
		if (context == null) {
			context = getActivity();
		}
		if (getArguments() != null) {
			cellWidth = getArguments().getInt("cellWidth", cellWidth);
		}
		grid = new GridView(context);
		grid.setNumColumns(columnCount);
		grid.setHorizontalSpacing(horizontalSpacing);
		grid.setVerticalSpacing(verticalSpacing);
		grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					listener.onPhotoSelected(items.get(position), view);
				}
			}
		});
		return grid;
	}
}
