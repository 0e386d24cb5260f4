/*
 * Backs the photo selector's album list. setData supplies a scan result, which gives album names
 * by position, and a matching list of albums, each a list of photos. getView fills a row with the
 * album's name, its photo count and a cover loaded from its first photo. release detaches the
 * adapter from the list view given by setListView and empties the data, so getCount is 0
 * afterwards.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnotra.blurimage.R;

import org.cyvirix.lib.service.ImageMediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The album list of the photo selector: a row per album with its newest photo, name and count.
 * getItem gives the album's photos.
 */
public class AlbumListAdapter extends BaseAdapter {
	private final Context context;
	private ListView listView;
	private MediaScanResult result;
	private List<List<ImageMediaItem>> albums = new ArrayList<>();

	public AlbumListAdapter(Context context) {
		this.context = context;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	/**
	 * The two arguments are matched by position, so album i of the list must be the album the
	 * result names at i.
	 */
	public void setData(MediaScanResult result, List<List<ImageMediaItem>> albums) {
		this.result = result;
		this.albums = albums;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return albums.size();
	}

	@Override
	public Object getItem(int position) {
		return albums.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public String getAlbumName(int position) {
		return result.getAlbumName(position);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_ps_album, parent, false);
		}
		List<ImageMediaItem> album = albums.get(position);
		((TextView) view.findViewById(R.id.album_name)).setText(getAlbumName(position));
		((TextView) view.findViewById(R.id.album_count)).setText(String.valueOf(album.size()));
		// The cover is the album's first photo, so each album must hold at least one photo.
		ImageLoadManager.load((ImageView) view.findViewById(R.id.album_cover), album.get(0).getPath(), 120);
		return view;
	}

	public void release() {
		if (listView != null) {
			listView.setAdapter(null);
		}
		albums = new ArrayList<>();
		listView = null;
	}
}
