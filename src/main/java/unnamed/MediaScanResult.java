/*
 * Groups scanned items by bucket name into two parallel lists that share indexes, so
 * getAlbumName(i) names getAlbumLists().get(i); a null bucket becomes the empty-string album.
 */
package unnamed;

import org.cyvirix.lib.service.ImageMediaItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The photos of a scan grouped into albums (one list per bucket, in the order first met).
 */
public class MediaScanResult {
	private final List<List<ImageMediaItem>> albums = new ArrayList<>();
	private final List<String> names = new ArrayList<>();

	public MediaScanResult(List<ImageMediaItem> items) {
		// LinkedHashMap keeps albums in first-seen order, so under the newest-first sort the album
		// holding the newest photo comes first, and items keep scan order.
		Map<String, List<ImageMediaItem>> byBucket = new LinkedHashMap<>();
		for (ImageMediaItem item : items) {
			String name = item.getBucketName() == null ? "" : item.getBucketName();
			List<ImageMediaItem> album = byBucket.get(name);
			if (album == null) {
				album = new ArrayList<>();
				byBucket.put(name, album);
			}
			album.add(item);
		}
		for (Map.Entry<String, List<ImageMediaItem>> e : byBucket.entrySet()) {
			names.add(e.getKey());
			albums.add(e.getValue());
		}
	}

	public List<List<ImageMediaItem>> getAlbumLists() {
		return albums;
	}

	public String getAlbumName(int position) {
		return names.get(position);
	}
}
