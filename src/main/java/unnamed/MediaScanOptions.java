package unnamed;

import android.provider.MediaStore;

/**
 * What a media scan reads: image rows, newest first.
 */
public class MediaScanOptions {
	public String sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " DESC";
}
