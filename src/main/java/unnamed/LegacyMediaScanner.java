/*
 * Queries the external image table with the options' sort order and turns each row into an item
 * with its id, file path, bucket name and content URI. scan runs that query synchronously and
 * passes the grouped result to whatever listener was set beforehand.
 */
package unnamed;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.cyvirix.lib.service.ImageMediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the photos of the media store on the calling thread and reports them at once.
 */
public class LegacyMediaScanner {
	protected final Context context;
	protected final MediaScanOptions options;
	protected OnMediaDbScanListener listener;

	public LegacyMediaScanner(Context context, MediaScanOptions options) {
		this.context = context;
		this.options = options;
	}

	public void setOnMediaDbScanListener(OnMediaDbScanListener listener) {
		this.listener = listener;
	}

	public void scan() {
		MediaScanResult result = query();
		if (listener != null) {
			listener.onScanFinished(result);
		}
	}

	/** Null when no photo is found. */
	protected MediaScanResult query() {
		List<ImageMediaItem> items = new ArrayList<>();
		String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
		Uri base = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		Cursor c = null;
		try {
			// A null selection reads every image row; a null cursor ends the loop at once and
			// leaves the list empty.
			c = context.getContentResolver().query(base, columns, null, null, options.sortOrder);
			while (c != null && c.moveToNext()) {
				// Column indexes follow the projection order: 0 is the id, 1 the path, 2 the
				// bucket name.
				long id = c.getLong(0);
				items.add(new ImageMediaItem(id, c.getString(1), c.getString(2),
						ContentUris.withAppendedId(base, id)));
			}
		} catch (Exception e) {
			// A failure is only logged; rows read before it are kept and still returned.
			Logger.error("media scan failed: " + e);
		} finally {
			if (c != null) c.close();
		}
		return items.isEmpty() ? null : new MediaScanResult(items);
	}
}
