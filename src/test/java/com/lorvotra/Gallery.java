/*
 * Writes count solid 64x48 PNG images to a new temp directory. It then registers a content
 * provider under the "media" authority that answers every query with one row per image. The
 * provider's query reads the paths array filled by the loop, so the files exist before anything
 * can ask for them. With count 0, no file is written and each query returns an empty cursor.
 */
package com.lorvotra;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.robolectric.shadows.ShadowContentResolver;

/** The phone's pictures: PNG files, offered through the media store the photo pickers query. */
public final class Gallery {
	private Gallery() {
	}

	/** Puts count pictures of distinct colours into the media store and returns their paths. */
	public static String[] put(int count) {
		final String[] paths = new String[count];
		try {
			File dir = Files.createTempDirectory("gallery").toFile();
			for (int i = 0; i < count; i++) {
				BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
				java.awt.Graphics g = img.getGraphics();
				// Hues are spread evenly by i/count. For example, count 4 gives hues 0, 0.25, 0.5
				// and 0.75, so no two pictures share a colour.
				g.setColor(Color.getHSBColor(i / (float) count, 0.8f, 0.9f));
				g.fillRect(0, 0, 64, 48);
				File f = new File(dir, "photo" + i + ".png");
				ImageIO.write(img, "png", f);
				paths[i] = f.getAbsolutePath();
			}
		} catch (IOException e) {
			// Wrapped so callers need not declare IOException.
			throw new UncheckedIOException(e);
		}
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			@Override
			public boolean onCreate() {
				return true;
			}

			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				// The cursor's columns are exactly the requested projection. The uri, selection,
				// args and order are ignored, so every query returns all pictures in the order
				// they were written.
				MatrixCursor c = new MatrixCursor(projection);
				for (String p : paths) {
					Object[] row = new Object[projection.length];
					for (int i = 0; i < projection.length; i++) {
						// Only the "_data" column carries the file path. Every other requested
						// column is filled with "Camera".
						row[i] = "_data".equals(projection[i]) ? p : "Camera";
					}
					c.addRow(row);
				}
				return c;
			}

			@Override
			public String getType(Uri uri) {
				return "image/png";
			}

			@Override
			public Uri insert(Uri uri, ContentValues values) {
				// Writes are not supported: insert returns null, and delete and update report 0
				// rows.
				return null;
			}

			@Override
			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			@Override
			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		});
		return paths;
	}
}
