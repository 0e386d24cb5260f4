package org.cyvirix.lib.service;

import android.net.Uri;

/**
 * One photo of the device's media store: its content Uri, file path and album (bucket).
 */
public class ImageMediaItem {
	private final long id;
	private final String path;
	private final String bucketName;
	private final Uri uri;

	public ImageMediaItem(long id, String path, String bucketName, Uri uri) {
		this.id = id;
		this.path = path;
		this.bucketName = bucketName;
		this.uri = uri;
	}

	public long getId() {
		return id;
	}

	public String getPath() {
		return path;
	}

	public String getBucketName() {
		return bucketName;
	}

	public Uri getUri() {
		return uri;
	}
}
