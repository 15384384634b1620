/*
 * Loads bitmaps for ImageViews off the UI thread and keeps them in a byte-sized LRU memory cache.
 * displayImage looks up the cache on the UI thread and, on a miss, queueImage adds an ImageRef to
 * mImageQueue. sendRequest lazily starts one loader HandlerThread and passes it a single request
 * at a time, recording it in mRequestQueue. ImageLoaderHandler decodes, resizes and caches the
 * bitmap, then posts MSG_REPLY back. mImageManagerHandler pairs that reply with the head of
 * mRequestQueue, shows the bitmap if the view still wants that url, marks the loader idle and
 * dispatches the next request.
 */
package com.lorvotra.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.lorvotra.LorvotraApplication;
import com.lorvotra.R;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public class ImageManager2 {
	/**
	 * Single shared instance, created on the first from() call and reused after that.
	 */
	private static ImageManager2 imageManager;
	/**
	 * Requests not yet sent to the loader thread; queueImage keeps at most one entry per ImageView
	 * here.
	 */
	private Queue<ImageRef> mImageQueue = new LinkedList<ImageRef>();

	/**
	 * Requests already sent to the loader thread; since only one is in flight at a time, its head
	 * is the request the next reply belongs to.
	 */
	private Queue<ImageRef> mRequestQueue = new LinkedList<ImageRef>();

	private Handler mImageLoaderHandler;
	/**
	 * Set false when sendRequest dispatches a request and true again when a reply is handled, so
	 * the loader never holds more than one request.
	 */
	private boolean mImageLoaderIdle = true;

	private static final int MSG_REQUEST = 1;
	private static final int MSG_REPLY = 2;
	private static final int MSG_STOP = 3;

	/**
	 * The UI thread reads this cache and the loader thread writes it; keys are url_width_height,
	 * or the bare url when the loader gets a zero width or height.
	 */
	public LruCache<String, Bitmap> mMemoryCache;

	private static LorvotraApplication myapp;

	// Reply handler, invoked when the loader thread finished loading an
	// image
	private Handler mImageManagerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg == null) {
			} else {
				switch (msg.what) {
				case MSG_REPLY:
					// Taking the head pairs this reply with the one request sent, because
					// sendRequest never has two outstanding.
					ImageRef imageRef = mRequestQueue.remove();
					if (imageRef != null) {
						// only when the image was decoded and the view is still tagged
						if (imageRef.imageView != null
								&& imageRef.imageView.getTag() != null
								&& imageRef.url != null
								&& msg.obj instanceof Bitmap && msg.obj != null) {
							Bitmap bitmap = (Bitmap) msg.obj;
							// the view has been reused
							if (imageRef.url
									.equals((String) imageRef.imageView.getTag())) {
								// Freshly loaded images fade in; cache hits in displayImage are
								// set without the transition.
								setImageBitmap(imageRef.imageView,
										(Bitmap) bitmap, true);
							}
						}
					}
					break;
				}
			}
			// Runs for every message, so the next queued request is dispatched even when the
			// bitmap was null or the view had moved on.
			mImageLoaderIdle = true;
			if (mImageLoaderHandler != null)
				sendRequest();
		}
	};

	private ImageManager2(Context context) {
		// The memory class is capped at 32 MB before taking an eighth: 64 gives 32*1024*1024/8 =
		// 4,194,304 bytes, and 24 gives 3,145,728.
		final int memClass = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		// Use 8th of the available memory for this memory cache.
		int cacheSize = 1024 * 1024 * (memClass > 32 ? 32 : memClass) / 8;
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			// Row bytes times height gives the pixel storage, e.g. a 100x200 ARGB_8888 bitmap
			// counts 400*200 = 80,000 bytes toward the limit.
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// The cache size will be measured in bytes rather than number
				// of items.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}

		};
	}

	/**
	 * Must run on the main thread so the reply handler gets the main looper; the instance is built
	 * from the application context, not the context passed in.
	 */
	public static ImageManager2 from(Context context) {
		if (Looper.myLooper() != Looper.getMainLooper())
			throw new RuntimeException("Cannot instantiate outside UI thread.");
		if (myapp == null) {
			myapp = (LorvotraApplication) context.getApplicationContext();
		}
		if (imageManager == null) {
			imageManager = new ImageManager2(myapp);
		}
		return imageManager;
	}

	/**
	 * Shows the default background and clears the old bitmap, then tags the view with the url so a
	 * later reply can check it still applies; a null or empty url leaves only the default.
	 */
	public void displayImage(ImageView imageView, String url, int width,
			int height) {
		showDefault(imageView);
		// for caching images
		if (imageView != null) {
			imageView.setImageBitmap(null);
			if (url != null && !url.equals("")) {
				imageView.setTag(url);
				// The key joins the values with a separator. For example, "a.jpg" with
				// 100 and 200 gives "a.jpg_100_200".
				Bitmap bitmap = mMemoryCache.get(url + "_" + width + "_" + height);
				if (bitmap != null) {
					setImageBitmap(imageView, bitmap, false);
				} else {
					queueImage(new ImageRef(imageView, url, width, height));
				}
			}
		}
	}

	// 设置默认图
	private void showDefault(ImageView iv) {
		iv.setBackgroundResource(R.drawable.pic_default);
	}

	// mImageQueue用于缓存所有图片请求
	// mRequestQueue则用于处理后的返回
	public void queueImage(ImageRef imageRef) {

		// Drops any unsent request for the same ImageView (compared by identity), so a recycled
		// view loads only its latest url; a request already sent is not cancelled and is filtered
		// by the tag check on reply.
		Iterator<ImageRef> iterator = mImageQueue.iterator();
		while (iterator.hasNext()) {
			if (iterator.next().imageView == imageRef.imageView) {
				iterator.remove();
			}
		}
		mImageQueue.offer(imageRef);
		sendRequest();
	}

	private void sendRequest() {
		// The loader thread is created on first use and reused for every later request.
		if (mImageLoaderHandler == null) {
			HandlerThread imageLoader = new HandlerThread("image_loader");
			imageLoader.start();
			mImageLoaderHandler = new ImageLoaderHandler(imageLoader.getLooper());
		}

		// Dispatch happens only while idle, so requests are decoded strictly one after another in
		// queue order.
		if (mImageLoaderIdle && mImageQueue.size() > 0) {
			ImageRef imageRef = mImageQueue.poll();
			Message message = mImageLoaderHandler.obtainMessage(MSG_REQUEST,
					imageRef);
			mImageLoaderHandler.sendMessage(message);
			mImageLoaderIdle = false;
			// Recorded so the reply handler can find the view this result belongs to.
			mRequestQueue.add(imageRef);
		}
	}

	private void setImageBitmap(ImageView imageView, Bitmap bitmap,
			boolean isTran) {
		if (isTran) {
			// Cross-fades from transparent to the bitmap over 300 ms.
			TransitionDrawable td = new TransitionDrawable(new Drawable[] {
					new ColorDrawable(Color.TRANSPARENT),
					new BitmapDrawable(bitmap) });
			// 设置渐变特效
			td.setCrossFadeEnabled(true);
			imageView.setImageDrawable(td);
			td.startTransition(300);
		} else {
			imageView.setImageBitmap(bitmap);
		}
	}

	// drops all pending image requests
	public void stop() {
		// Only unsent requests are dropped; a request already on the loader thread still completes
		// and replies.
		mImageQueue.clear();
	}

	// 读取本地存储图片
	class ImageLoaderHandler extends Handler {

		public ImageLoaderHandler(Looper looper) {
			super(looper);
		}

		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			if (msg == null) {

			} else {
				switch (msg.what) {
				case MSG_REQUEST:
					Bitmap bitmap = null;
					if (msg.obj != null && msg.obj instanceof ImageRef) {
						ImageRef imageRef = (ImageRef) msg.obj;

						String url = imageRef.url;

						if (url == null) {
							break;
						}
						// Height is passed before width here, matching the argument order
						// ImageUtils.extractThumbNail receives.
						bitmap = ImageUtils.extractThumbNail(url,
								imageRef.height, imageRef.width);
						if (bitmap != null && imageRef.width != 0
								&& imageRef.height != 0) {
							// 输出指定的期望大小,OPTIONS_RECYCLE_INPUT 是是否回收原图
							bitmap = ThumbnailUtils.extractThumbnail(bitmap,
									imageRef.width, imageRef.height,
									ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
						}

						if (bitmap != null) {
							if (imageRef.width != 0 && imageRef.height != 0) {
								// Puts only when the key is absent, so a bitmap already cached for
								// this size is kept.
								if (mMemoryCache.get(url + "_" + imageRef.width
										+ "_" + imageRef.height) == null) {
									mMemoryCache.put(url + "_" + imageRef.width
											+ "_" + imageRef.height, bitmap);
								}
							} else {
								// A zero width or height means no resizing, so the bitmap is
								// stored under the url alone.
								if (mMemoryCache.get(url) == null) {
									mMemoryCache.put(url, bitmap);
								}
							}
						}
					}
					if (mImageManagerHandler != null) {
						Message message = mImageManagerHandler.obtainMessage(
								MSG_REPLY, bitmap);
						mImageManagerHandler.sendMessage(message);
					}
					break;
				case MSG_STOP:
					Looper.myLooper().quit();
					break;
				}
			}
		}
	}

	class ImageRef {
		String url;
		String filePath;
		/**
		 * Zero width or height means the loader keeps the decoded size and caches under the url
		 * only.
		 */
		int width = 0;
		int height = 0;
		ImageView imageView;
		int resId;

		ImageRef(ImageView imageView, String url, int resId) {
			this.imageView = imageView;
			this.url = url;
			this.resId = resId;
		}

		ImageRef(ImageView imageView, String url, int width, int height) {
			this.imageView = imageView;
			this.url = url;
			this.width = width;
			this.height = height;
		}
	}

}
