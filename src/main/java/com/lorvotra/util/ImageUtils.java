package com.lorvotra.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Build;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Bitmap decoding, scaling, rotation, watermarking and saving.
 */
public class ImageUtils {
	private static final String TAG = "ImageUtils";
	/** Longest side kept by recycleBitmap and setBitmap. */
	private static final int MAX_SIDE = 2048;

	/**
	 * Sample size for decoding so the result has at most maxNumOfPixels pixels (-1: no limit)
	 * and its shorter side stays at least minSideLength (-1: no limit). Powers of two up to 8,
	 * multiples of 8 above.
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int minSideLength,
			int maxNumOfPixels) {
		int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}

	private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength,
			int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		int lowerBound = (maxNumOfPixels == -1) ? 1
				: (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		int upperBound = (minSideLength == -1) ? 128
				: (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
		if (upperBound < lowerBound) {
			return lowerBound;
		}
		if (maxNumOfPixels == -1 && minSideLength == -1) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}

	/**
	 * Decodes the file scaled down (keeping the aspect ratio) to fit into w x h; smaller images
	 * keep their size. Null when the path is empty or the file cannot be decoded.
	 */
	public static Bitmap convertToBitmap(String path, int w, int h) {
		if (path == null || path.length() == 0 || !new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int width = opts.outWidth;
		int height = opts.outHeight;
		if (width <= 0 || height <= 0) {
			return null;
		}
		float scale = Math.max((float) width / w, (float) height / h);
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = 1;
		while (scale >= opts.inSampleSize * 2) {
			opts.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			return null;
		}
		float fit = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
		if (fit < 1f) {
			int dw = Math.max(1, Math.round(bitmap.getWidth() * fit));
			int dh = Math.max(1, Math.round(bitmap.getHeight() * fit));
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, dw, dh, true);
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			bitmap = scaled;
		}
		return bitmap;
	}

	/**
	 * Decodes a local image with a sample size that keeps both sides at least height x width
	 * (so it can be cropped to that size). A 0 side means no requested size: the image is only
	 * limited to MAX_SIDE x MAX_SIDE pixels.
	 */
	public static Bitmap extractThumbNail(String path, int height, int width) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		if (height > 0 && width > 0) {
			int sample = 1;
			while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
			opts.inSampleSize = sample;
		} else {
			opts.inSampleSize = computeSampleSize(opts, -1, MAX_SIDE * MAX_SIDE);
		}
		opts.inJustDecodeBounds = false;
		try {
			return BitmapFactory.decodeFile(path, opts);
		} catch (OutOfMemoryError e) {
			Log.e(TAG, "extractThumbNail: " + e);
			return null;
		}
	}

	/** The image file as decoded, or null when it is missing or not an image. */
	public static Bitmap getLoacalBitmap(String path) {
		if (path == null) {
			return null;
		}
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(path);
			return BitmapFactory.decodeStream(fis);
		} catch (FileNotFoundException e) {
			Log.e(TAG, "getLoacalBitmap: " + e);
			return null;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** Rotation in degrees (0, 90, 180, 270) stored in the image's EXIF orientation. */
	public static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			Log.e(TAG, "readPictureDegree: " + e);
			return 0;
		}
	}

	/**
	 * Keeps bitmaps within MAX_SIDE on the longer side: a larger one is replaced by a scaled
	 * copy and recycled. Returns the bitmap to use from now on (null stays null).
	 */
	public static Bitmap recycleBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longer <= MAX_SIDE) {
			return bitmap;
		}
		float scale = (float) MAX_SIDE / longer;
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
				Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}

	/** The bitmap turned clockwise by angle degrees; the bitmap itself when there is nothing to turn. */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		if (bitmap == null || angle % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
				matrix, true);
		if (rotated != bitmap) {
			bitmap.recycle();
		}
		return rotated;
	}

	/** Writes the bitmap to path as JPEG (quality 100), replacing the file. */
	public static void saveDrawableToCache(Bitmap bitmap, String path) {
		if (bitmap == null || path == null) {
			return;
		}
		try {
			writeBitmap(bitmap, path, Bitmap.CompressFormat.JPEG, 100);
		} catch (IOException e) {
			Log.e(TAG, "saveDrawableToCache: " + e);
		}
	}

	/** Writes the bitmap to path, as PNG when the name ends with ".png", JPEG otherwise. */
	public static void savePhotoToSDCard(Bitmap bitmap, String path) {
		if (bitmap == null || path == null) {
			return;
		}
		Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
				? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		try {
			writeBitmap(bitmap, path, format, 100);
		} catch (IOException e) {
			Log.e(TAG, "savePhotoToSDCard: " + e);
		}
	}

	@SuppressWarnings("deprecation")
	public static void setBackgroundOfVersion(View view, Drawable drawable) {
		if (Build.VERSION.SDK_INT >= 16) {
			view.setBackground(drawable);
		} else {
			view.setBackgroundDrawable(drawable);
		}
	}

	/**
	 * Decodes a camera picture, sampled down so neither side exceeds MAX_SIDE.
	 * Throws FileNotFoundException when the file is missing and IOException when it is not an image.
	 */
	public static Bitmap setBitmap(String path) throws IOException {
		File file = new File(path);
		if (!file.exists()) {
			throw new FileNotFoundException(path);
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		while (opts.outWidth / sample > MAX_SIDE || opts.outHeight / sample > MAX_SIDE) {
			sample *= 2;
		}
		opts.inSampleSize = sample;
		opts.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			throw new IOException("cannot decode " + path);
		}
		return bitmap;
	}

	/**
	 * A copy of src with text written in its lower right corner (white with a dark shadow, size
	 * relative to the picture width, so it looks the same whatever sample size the picture was
	 * decoded with). The source is recycled. Null src gives null.
	 */
	public static Bitmap watermarkBitmap(Bitmap src, String text, Context context,
			BitmapFactory.Options options) {
		if (src == null) {
			return null;
		}
		int w = src.getWidth();
		int h = src.getHeight();
		Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newb);
		canvas.drawBitmap(src, 0, 0, null);
		if (text != null && text.length() > 0) {
			float density = context != null ? context.getResources().getDisplayMetrics().density : 1f;
			float textSize = Math.max(12 * density, w / 28f);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.WHITE);
			paint.setTextSize(textSize);
			paint.setShadowLayer(2f, 1f, 1f, Color.argb(160, 0, 0, 0));
			Rect bounds = new Rect();
			paint.getTextBounds(text, 0, text.length(), bounds);
			float margin = textSize / 2;
			float x = Math.max(0, w - bounds.width() - margin);
			float y = Math.max(bounds.height(), h - margin);
			canvas.drawText(text, x, y, paint);
		}
		if (newb != src) {
			src.recycle();
		}
		return newb;
	}

	private static void writeBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format,
			int quality) throws IOException {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		OutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(format, quality, out);
			out.flush();
		} finally {
			out.close();
		}
	}
}
