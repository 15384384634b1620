package com.lorvotra.util;

import android.graphics.Bitmap;
import android.os.Environment;

import com.lorvotra.LorvotraApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Directories and files of the app on the storage.
 */
public class FileUtil {
	private static final String TAG = "FileUtil";
	/** App directory under the storage root; Constants.CACHEPATH points here. */
	private static final String APP_DIR = "lorvotra";
	/** Pictures scaled for sending live here until they are uploaded. */
	private static final String SEND_IMAGE_DIR = "sendimage";

	/**
	 * Creates dir (with its parents) and the empty file fileName in it unless it exists already.
	 * The file is returned even when it could not be created.
	 */
	public static File createFile(String dir, String fileName) {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		File file = new File(folder, fileName);
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
		} catch (IOException e) {
			Log.e(TAG, "createFile " + file + ": " + e);
		}
		return file;
	}

	/**
	 * Deletes a file. A relative path is taken from the storage root, where the camera pictures
	 * are written.
	 */
	public static boolean deleteFile(String path) {
		if (path == null || path.length() == 0) {
			return false;
		}
		File file = new File(path);
		if (!file.isAbsolute()) {
			file = new File(Environment.getExternalStorageDirectory(), path);
		}
		return file.isFile() && file.delete();
	}

	/**
	 * Last part of a path or URL, without query or fragment ("http://h/a/b.jpg?x=1" gives
	 * "b.jpg"). A name without extension gets ".jpg"; an empty name is made from the hash of
	 * the whole text, so the same source always gives the same name.
	 */
	public static String getFileName(String pathOrUrl) {
		if (pathOrUrl == null) {
			return System.currentTimeMillis() + ".jpg";
		}
		String s = pathOrUrl;
		int cut = s.indexOf('?');
		if (cut >= 0) {
			s = s.substring(0, cut);
		}
		cut = s.indexOf('#');
		if (cut >= 0) {
			s = s.substring(0, cut);
		}
		String name = s.substring(s.lastIndexOf('/') + 1);
		if (name.length() == 0) {
			name = Integer.toHexString(pathOrUrl.hashCode());
		}
		if (name.indexOf('.') < 0) {
			name = name + ".jpg";
		}
		return name;
	}

	/**
	 * Storage root without a trailing separator: the external storage when mounted, otherwise
	 * the app's own files directory.
	 */
	public static String getRootPath() {
		if (DevicesUtils.hasSDCard()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		LorvotraApplication app = LorvotraApplication.getInstance();
		if (app != null) {
			return app.getFilesDir().getAbsolutePath();
		}
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/** Directory (created if needed, ending with a separator) for pictures about to be sent. */
	public static String getSendImageCacheDir() {
		File dir = new File(makeAppDir(), SEND_IMAGE_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath() + File.separator;
	}

	/** Creates the app directory if needed and returns its path, without a trailing separator. */
	public static String makeAppDir() {
		File dir = new File(getRootPath(), APP_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * Saves the bitmap as dir/name.jpg (JPEG, quality 90) and returns the file's path.
	 * Throws IOException when there is no bitmap or the file cannot be written.
	 */
	public static String saveMyBitmap(Bitmap bitmap, String dir, String name) throws IOException {
		if (bitmap == null) {
			throw new IOException("no bitmap to save as " + name);
		}
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		File file = new File(folder, name + ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		try {
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
				throw new IOException("cannot encode " + file);
			}
			out.flush();
		} finally {
			out.close();
		}
		return file.getAbsolutePath();
	}
}
