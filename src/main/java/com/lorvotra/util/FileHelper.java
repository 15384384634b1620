package com.lorvotra.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File copy used when a picture is saved to the gallery folders.
 */
public class FileHelper {
	private static final String TAG = "FileHelper";

	public static boolean copyFile(String srcPath, String destPath) {
		if (srcPath == null) {
			return false;
		}
		return copyFile(new File(srcPath), destPath);
	}

	/**
	 * Copies src to destPath (creating its directory), replacing what is there. False when src
	 * is not a readable file or the copy fails.
	 */
	public static boolean copyFile(File src, String destPath) {
		if (src == null || destPath == null || !src.isFile()) {
			return false;
		}
		File dest = new File(destPath);
		if (dest.getAbsoluteFile().equals(src.getAbsoluteFile())) {
			return true;
		}
		File parent = dest.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dest);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
			return true;
		} catch (IOException e) {
			Log.e(TAG, "copyFile " + src + " -> " + destPath + ": " + e);
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
	}
}
