package com.lorvotra.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lorvotra.image.ImageLoaderConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;

/**
 * Per-adapter image loader for icons and avatars: shows a default picture, then the image from
 * a URL or a local path, decoded no larger than the scale size. It runs on the app's
 * universal-image-loader instance (its caches and threads).
 */
public class ImageLoader {
	private Context mContext;
	private Drawable mDefaultDrawable;
	private boolean mLoadLocalBitmapQuick;
	private int mScaleSize;

	public ImageLoader(Context context) {
		mContext = context.getApplicationContext();
	}

	/** Picture shown while loading and when there is no image or it fails. */
	public void setDefaultBitmap(Drawable drawable) {
		mDefaultDrawable = drawable;
	}

	/** Local files are decoded straight from the file, without a copy in the disk cache. */
	public void setLoadLocalBitmapQuick(boolean quick) {
		mLoadLocalBitmapQuick = quick;
	}

	/** Largest width and height images are decoded to (0: the size of the view). */
	public void setScaleParam(int size) {
		mScaleSize = size;
	}

	/**
	 * Shows url (http(s), file://, or a plain local path) in imageView. With isLoadOnlyFromCache
	 * the image is only taken from the memory or disk cache; when it is in neither, the default
	 * picture stays.
	 */
	public void DisplayImage(String url, ImageView imageView, boolean isLoadOnlyFromCache) {
		if (imageView == null) {
			return;
		}
		com.nostra13.universalimageloader.core.ImageLoader loader =
				com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		if (!loader.isInited()) {
			ImageLoaderConfig.initImageLoader(mContext);
		}
		String uri = url;
		boolean local = false;
		if (uri != null && uri.startsWith("/")) {
			uri = "file://" + uri;
		}
		if (uri != null && uri.startsWith("file://")) {
			local = true;
		}
		if (isLoadOnlyFromCache && uri != null && uri.length() > 0 && !local) {
			boolean inMemory = !MemoryCacheUtils.findCachedBitmapsForImageUri(uri,
					loader.getMemoryCache()).isEmpty();
			File onDisk = DiskCacheUtils.findInCache(uri, loader.getDiskCache());
			if (!inMemory && onDisk == null) {
				loader.cancelDisplayTask(imageView);
				imageView.setImageDrawable(mDefaultDrawable);
				return;
			}
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(mDefaultDrawable)
				.showImageForEmptyUri(mDefaultDrawable)
				.showImageOnFail(mDefaultDrawable)
				.cacheInMemory(true)
				.cacheOnDisk(!(local && mLoadLocalBitmapQuick))
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		ImageSize size = mScaleSize > 0 ? new ImageSize(mScaleSize, mScaleSize) : null;
		loader.displayImage(uri, new ImageViewAware(imageView), options, size,
				new SimpleImageLoadingListener(), null);
	}
}
