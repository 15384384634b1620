package com.lorvotra.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.lorvotra.listener.OnLocalAlbumListener;
import com.lorvotra.listener.OnLocalReccentListener;
import com.lorvotra.model.AlbumModel;
import com.lorvotra.model.PhotoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the phone's pictures for the photo picker from the media store. Every query runs on a
 * worker thread; the listener is called on the main thread with a list it may change.
 */
public class PhotoSelectorDomain {
	private static final String TAG = "PhotoSelectorDomain";
	/** Name of the album of recent pictures (the picker's first album). */
	private static final String RECCENT_PHOTO = "最近照片";
	/** How many of the newest pictures make up the recent album. */
	private static final int RECCENT_SIZE = 100;

	private static final String SELECTION_MIME = "(" + MediaStore.Images.Media.MIME_TYPE + "=? or "
			+ MediaStore.Images.Media.MIME_TYPE + "=?)";
	private static final String[] MIME_ARGS = { "image/jpeg", "image/png" };
	private static final String ORDER = MediaStore.Images.Media.DATE_ADDED + " DESC";

	private ContentResolver mResolver;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public PhotoSelectorDomain(Context context) {
		mResolver = context.getContentResolver();
	}

	/** The newest pictures, newest first. */
	public void getReccent(final OnLocalReccentListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<PhotoModel> photos = query(SELECTION_MIME, MIME_ARGS, RECCENT_SIZE);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onPhotoLoaded(photos);
					}
				});
			}
		}).start();
	}

	/** The pictures of the album (folder) with this name, newest first; none for a null name. */
	public void getAlbum(final String name, final OnLocalReccentListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<PhotoModel> photos;
				if (name == null) {
					photos = new ArrayList<PhotoModel>();
				} else {
					photos = query(MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=? and "
							+ SELECTION_MIME, new String[] { name, MIME_ARGS[0], MIME_ARGS[1] }, -1);
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onPhotoLoaded(photos);
					}
				});
			}
		}).start();
	}

	/**
	 * The album list: first the recent pictures (checked), then every folder holding pictures,
	 * in the order of their newest picture, each with its picture count and newest picture.
	 */
	public void updateAlbum(final OnLocalAlbumListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<AlbumModel> albums = new ArrayList<AlbumModel>();
				Map<String, int[]> counts = new LinkedHashMap<String, int[]>();
				Map<String, String> covers = new LinkedHashMap<String, String>();
				int total = 0;
				String newest = null;
				Cursor cursor = null;
				try {
					cursor = mResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[] { MediaStore.Images.Media.DATA,
									MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
							SELECTION_MIME, MIME_ARGS, ORDER);
					while (cursor != null && cursor.moveToNext()) {
						String path = cursor.getString(0);
						String bucket = cursor.getString(1);
						if (path == null || !new File(path).exists()) {
							continue;
						}
						if (newest == null) {
							newest = path;
						}
						total++;
						if (bucket == null) {
							continue;
						}
						int[] count = counts.get(bucket);
						if (count == null) {
							counts.put(bucket, new int[] { 1 });
							covers.put(bucket, path);
						} else {
							count[0]++;
						}
					}
				} catch (Exception e) {
					Log.e(TAG, "updateAlbum: " + e);
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				AlbumModel recent = new AlbumModel(RECCENT_PHOTO, Math.min(total, RECCENT_SIZE),
						newest);
				recent.setCheck(true);
				albums.add(recent);
				for (Map.Entry<String, int[]> entry : counts.entrySet()) {
					albums.add(new AlbumModel(entry.getKey(), entry.getValue()[0],
							covers.get(entry.getKey())));
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onAlbumLoaded(albums);
					}
				});
			}
		}).start();
	}

	/** Picture files matching the selection, newest first, at most limit of them (-1: all). */
	private List<PhotoModel> query(String selection, String[] args, int limit) {
		List<PhotoModel> photos = new ArrayList<PhotoModel>();
		Cursor cursor = null;
		try {
			cursor = mResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, selection, args, ORDER);
			while (cursor != null && cursor.moveToNext()
					&& (limit < 0 || photos.size() < limit)) {
				String path = cursor.getString(0);
				if (path != null && new File(path).exists()) {
					photos.add(new PhotoModel(path));
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "query: " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return photos;
	}
}
