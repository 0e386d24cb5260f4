package unnamed;

/**
 * Told on the main thread when a media scan ends; the result is null when the device holds no photo.
 */
public interface OnMediaDbScanListener {
	void onScanFinished(MediaScanResult result);
}
