/*
 * Builds storage paths for cache files, downloads and cropped photos. The cache and download paths
 * are strings under DevicesUtils' root path, while crop photos go under FileUtil's root path in a
 * directory that is created when needed.
 */
package com.lorvotra.util;

import java.io.File;

/*几种文件管理操作*/
public class FileManager {
	static public String getCacheFileSavePath(){
		String path;
		if (DevicesUtils.hasSDCard()) {
			path = DevicesUtils.getRootFilePath() + "com.lorvotra/cache/";
		} else {
			path = DevicesUtils.getRootFilePath() + "com.lorvotra/cache/";
		}
		return path;
	}

	static public String getDownloadFileSavePath(){
		String path;
		if (DevicesUtils.hasSDCard()) {
			path = DevicesUtils.getRootFilePath() + "com.lorvotra/files/";
		} else {
			path = DevicesUtils.getRootFilePath() + "com.lorvotra/files/";
		}
		return path;
	}
	/**
	 * 获得裁剪照片的文件
	 * @return
	 */
	public static File getCropPhotoPath() {
		// Names the file after the current time in milliseconds with a .jpeg suffix. Only the path
		// is built here, and no file is created.
		File file = new File(getCropPhotoDir().getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpeg");
		return file;
	}
	/**
	 * 获得文件目录
	 * @return
	 */
	public static File getCropPhotoDir() {
		String dir = FileUtil.getRootPath() + "/lorvotra/suishen/crop/";
		File file = new File(dir);
		if (!file.exists()) {//如果目录不存在，就创建目录
			// Also creates any missing parent directories.
			file.mkdirs();
		}
		return file;
	}
}
